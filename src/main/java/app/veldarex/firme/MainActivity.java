package app.veldarex.firme;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/** Arranque de la app: registra los plugins propios y sabe si la app esta a la vista. */
public class MainActivity extends BridgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Los plugins se registran antes de crear el puente.
        registerPlugin(Huella.class);
        registerPlugin(CronometroFlotante.class);
        registerPlugin(IconoCara.class);
        registerPlugin(Cierres.class);
        registerPlugin(Dictado.class);
        super.onCreate(savedInstanceState);
        Cierres.instalarCaptura(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IconoCara.enPrimerPlano = true;
    }

    // Al salir, el icono vuelve a la cara normal un rato despues.
    @Override
    protected void onPause() {
        super.onPause();
        IconoCara.enPrimerPlano = false;
        IconoCara.aplicarLuego(this);
    }

    // Cierra la ventanita flotante mandando la tarea al fondo.
    public void cerrarVentanita() {
        if (isInPictureInPictureMode()) moveTaskToBack(true);
    }

    // Refresca la ventanita flotante con parametros nuevos.
    public void actualizarFlotante() {
        setPictureInPictureParams(CanalesNotificacion.nuevoBuilderPictureInPicture().build());
    }
}
