package app.veldarex.firme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recibe el pedido de cambiar la cara del ícono, lo guarda y lo aplica si se puede.
 */
public class ReceptorCara extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        // A null extra keeps the stored face and only reapplies and refreshes. apply() updates the
        // in-memory prefs at once, so the read below already sees the new face.
        String cara = intent.getStringExtra("cara");
        if (cara != null) {
            // guarda la cara pedida
            IconoCara.prefs(app).edit()
                    .putString("deseada", IconoCara.valida(cara))
                    .apply();
        }
        IconoCara.aplicarSiSePuede(app);
        // refleja el ícono nuevo en lo visible: racha en los widgets + número en el ícono
        WidgetRacha.refrescarTodos(app);
        NumeroEnIcono.actualizar(app);
    }
}
