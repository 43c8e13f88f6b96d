package apicompat;

import android.content.Context;
import android.content.Intent;

/** Arranque de servicios en primer plano. */
public final class ForegroundServiceStarter {

    // Desde Android 8 el arranque en segundo plano pasa por el camino de primer plano.
    public static void iniciarFg(Context ctx, Intent i) {
        ctx.startForegroundService(i);
    }
}
