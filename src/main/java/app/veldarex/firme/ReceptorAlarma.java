package app.veldarex.firme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Recibe la alarma exacta que arma AlarmaExacta y la hace sonar con ServicioAlarma.
 * Como último recurso, un rato después la calla aunque nadie la haya apagado.
 */
public class ReceptorAlarma extends BroadcastReceiver {

    /** 10 minutes, longer than ServicioAlarma's own ring time. */
    static final long ULTIMO_RECURSO_MS = 10 * 60_000L;

    // El último recurso pendiente; una alarma nueva lo reemplaza, así no corta a la nueva.
    private static Handler manos;
    private static TareaReceptor pendiente;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String titulo = intent == null ? null : intent.getStringExtra("titulo");
        Intent i = new Intent(ctx, ServicioAlarma.class).putExtra("titulo", titulo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(i);
        else ctx.startService(i);
        if (manos != null && pendiente != null) manos.removeCallbacks(pendiente);
        manos = new Handler(Looper.getMainLooper());
        pendiente = new TareaReceptor(0);
        manos.postDelayed(pendiente, ULTIMO_RECURSO_MS);
    }

    /** Calla la alarma que siga sonando, si hay alguna. */
    public static void callarUltimoRecurso() {
        ServicioAlarma s = ServicioAlarma.enCurso;
        if (s != null) ServicioAlarma.tareaSecundaria(s);
    }
}
