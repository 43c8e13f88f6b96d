package app.veldarex.firme;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Las alarmas guardadas (prefs "firme.alarmas", clave "alarmas": [{cuando, titulo}, ...]) se
 * arman como alarmas exactas; al sonar, ReceptorAlarma las hace repicar con ServicioAlarma.
 */
public final class AlarmaExacta {

    private static final String PREFS = "firme.alarmas";
    private static final String PREF_ALARMAS = "alarmas";
    /**
     * One request code per entry: BASE_ID + its index in the stored array. 880000 and up is used
     * by nobody else.
     */
    private static final int BASE_ID = 880000;

    private AlarmaExacta() {}

    /** Crea el canal de la alarma mientras suena. */
    public static void crearCanal(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm == null) return;
        NotificationChannel c = CanalesNotificacion.canalAlarmaSonando();
        CanalesNotificacion.describirCanalAlarma(c);
        nm.createNotificationChannel(c);
    }

    /** Arma exactas las alarmas guardadas que todavía no pasaron. */
    public static void armarLasProximas(Context ctx) throws JSONException {
        AlarmManager am = ctx.getSystemService(AlarmManager.class);
        if (am == null) return;
        JSONArray alarmas = new JSONArray(
                ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_ALARMAS, "[]"));
        long ahora = System.currentTimeMillis();
        for (int i = 0; i < alarmas.length(); i++) {
            JSONObject a = alarmas.getJSONObject(i);
            long cuando = a.getLong("cuando");
            // Las que ya pasaron no se arman.
            if (cuando <= ahora) continue;
            PendingIntent pi = PendingIntent.getBroadcast(ctx, BASE_ID + i,
                    new Intent(ctx, ReceptorAlarma.class).putExtra("titulo", a.optString("titulo", "")),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Exact, and it also fires during Doze.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cuando, pi);
        }
    }
}
