package app.veldarex.firme;

import android.app.ActivityManager;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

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
        registerPlugin(Biblia.class);
        super.onCreate(savedInstanceState);
        Cierres.instalarCaptura(this);
        // Si el proceso de la parte web se va, se anota y se recarga; a la tercera en un minuto,
        // se cierra la app.
        getBridge().addWebViewListener(new WebViewListener() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                boolean otra = Cierres.otraRecargaWeb(MainActivity.this);
                ActivityManager.RunningAppProcessInfo yo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(yo);
                Cierres.anotarWebCaida(MainActivity.this, detail.didCrash(), detail.rendererPriorityAtExit(), otra,
                        Cierres.importancia(yo.importance));
                if (otra) recreate();
                else finishAndRemoveTask();
                return true;
            }
        });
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
