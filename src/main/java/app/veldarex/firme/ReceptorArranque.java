package app.veldarex.firme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.capacitorjs.plugins.localnotifications.LocalNotificationRestoreReceiver;

/**
 * Al arrancar el celular (o al actualizarse la app) vuelve a armar las próximas
 * alarmas exactas, los avisos fijos, el ícono de la cara y el número en el ícono.
 *
 * El trabajo va en un Thread aparte, con goAsync() para mantener vivo el broadcast
 * hasta que termina.
 */
public class ReceptorArranque extends BroadcastReceiver {

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        Cierres.instalarCaptura(ctx);

        String accion = intent.getAction();
        // Only boot, quick-boot power-on and replacement of this app's own package get through. A
        // null or any other action returns before any work is started.
        if (accion == null ||
                (!Intent.ACTION_BOOT_COMPLETED.equals(accion) &&
                        !"android.intent.action.QUICKBOOT_POWERON".equals(accion) &&
                        !Intent.ACTION_MY_PACKAGE_REPLACED.equals(accion))) {
            return;
        }

        // Los avisos programados del plugin de notificaciones locales solo se
        // reponen tras un arranque del celular, no al actualizarse la app.
        final boolean restaurarProgramados = !Intent.ACTION_MY_PACKAGE_REPLACED.equals(accion);

        // The background thread holds the application context, not the receiver's short-lived one.
        final Context app = ctx.getApplicationContext();
        AlarmaExacta.crearCanal(app);

        // goAsync() keeps the broadcast alive past onReceive; finish() must run exactly once, so
        // it sits in the finally below.
        final PendingResult resultado = goAsync();
        new Thread(() -> {
            try {
                try {
                    // If one step throws, the steps after it are skipped, but the plugin restore
                    // still runs.
                    AlarmaExacta.armarLasProximas(app);
                    AvisoFijo.reponerTodos(app);
                    // Re-arma y re-aplica el ícono de la cara.
                    IconoCara.armar(app);
                    IconoCara.aplicarSiSePuede(app);
                    NumeroEnIcono.actualizar(app);
                    TrabajoRearmar.asegurar(app);
                } catch (Exception ignored) {
                }
                // Primero el código nuestro; recién después los avisos del plugin.
                if (restaurarProgramados) {
                    try {
                        // Gets the same boot intent, so the plugin sees the original action.
                        new LocalNotificationRestoreReceiver().onReceive(app, intent);
                    } catch (Throwable ignored) {
                        // un fallo del plugin no debe impedir el finish() de abajo
                    }
                }
            } finally {
                try {
                    resultado.finish();
                } catch (Exception ignored) {
                }
            }
        }, "veldarex-arranque").start();
    }
}
