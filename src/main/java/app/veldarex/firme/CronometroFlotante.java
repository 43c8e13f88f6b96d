package app.veldarex.firme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONObject;

import apicompat.ForegroundServiceStarter;

@CapacitorPlugin(name = "CronometroFlotante")
public class CronometroFlotante extends Plugin {

    // JS manda la hora objetivo y el título. Prendemos el servicio.
    @PluginMethod
    public void mostrar(PluginCall call) {
        // The target is epoch milliseconds. A missing value, or one not later than now, is
        // rejected before any service starts.
        Long objetivo = call.getLong("objetivo");
        String titulo = call.getString("titulo", "");
        if (objetivo == null || objetivo <= System.currentTimeMillis()) {
            call.reject("La hora ya pasó.");
            return;
        }
        Intent i = new Intent(getContext(), ServicioCronometro.class)
            .setAction("app.veldarex.firme.CRONO_MOSTRAR")
            .putExtra("objetivo", objetivo.longValue())
            .putExtra("titulo", titulo);
        try {
            // From Android O a background start of the service goes through the foreground path.
            // Older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ForegroundServiceStarter.iniciarFg(getContext(), i);
            else getContext().startService(i);
            JSObject r = new JSObject();
            // "encima" reports whether drawing over other apps is allowed, so JS can ask for the
            // permission when it is false.
            r.put("encima", ServicioCronometro.puedeDibujar(getContext()));
            call.resolve(r);
        } catch (Exception e) {
            call.reject("No se pudo mostrar: " + e.getMessage());
        }
    }

    @PluginMethod
    public void ocultar(PluginCall call) {
        // stopService sirve también para detener un foreground service.
        getContext().stopService(new Intent(getContext(), ServicioCronometro.class));
        call.resolve();
    }

    // Abre la pantalla del sistema para "mostrar sobre otras apps".
    @PluginMethod
    public void pedirPermiso(PluginCall call) {
        try {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getContext().getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
            call.resolve();
        } catch (Exception e) {
            call.reject("No se pudo abrir el ajuste: " + e.getMessage());
        }
    }

    @PluginMethod
    public void permiso(PluginCall call) {
        JSObject r = new JSObject();
        r.put("encima", ServicioCronometro.puedeDibujar(getContext()));
        call.resolve(r);
    }

    // Programa una alarma por cada oferta futura (hasta 30); al sonar, el
    // ReceptorCronometro recibe la hora objetivo y el título.
    @PluginMethod
    public void programarOfertas(PluginCall call) {
        Context ctx = getContext();
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences p = ctx.getSharedPreferences("firme.alarmas", Context.MODE_PRIVATE);

        // Primero limpio las alarmas de la tanda anterior.
        int viejas = p.getInt(PREF_OFERTAS, 0);
        // Request codes run from BASE_ID to BASE_ID + viejas - 1. FLAG_NO_CREATE returns null for
        // a slot with no live PendingIntent, so this lookup never creates one.
        for (int i = 0; i < viejas; i++) {
            PendingIntent anterior = PendingIntent.getBroadcast(ctx, BASE_ID + i,
                new Intent(ctx, ReceptorCronometro.class).setAction("app.veldarex.firme.CRONO_OFERTA"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (anterior != null && am != null) am.cancel(anterior);
        }

        // Programo el lote nuevo: cada alarma lleva cuándo sonar (cuando) y la hora
        // objetivo (objetivo).
        JSArray ofertas = call.getArray("ofertas", new JSArray());
        int n = 0;
        try {
            // At most 30 alarms per batch, so codes stay within 720000..720029.
            for (int i = 0; i < ofertas.length() && n < 30; i++) {
                JSONObject o = ofertas.getJSONObject(i);
                long cuando = o.optLong("cuando", 0);
                long objetivo = o.optLong("objetivo", 0);
                // Skips offers whose alarm time has passed or whose target is not after the alarm
                // time, and those missing either time (read as 0).
                if (cuando <= System.currentTimeMillis() || objetivo <= cuando) continue;

                // The code comes from n, not i, so codes stay contiguous even when offers are
                // skipped. The cleanup loop above relies on that.
                PendingIntent pi = PendingIntent.getBroadcast(ctx, BASE_ID + n,
                    new Intent(ctx, ReceptorCronometro.class)
                        .setAction("app.veldarex.firme.CRONO_OFERTA")
                        .putExtra("objetivo", objetivo)
                        .putExtra("titulo", o.optString("titulo", "")),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // setAndAllowWhileIdle can fire during Doze, but its timing is not exact.
                if (am != null) am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cuando, pi);
                n++;
            }
        } catch (Exception ignored) { }

        // Saves how many were actually scheduled. An entry that is not an object ends the loop
        // early and keeps the alarms already set.
        p.edit().putInt(PREF_OFERTAS, n).apply();
        JSObject r = new JSObject();
        r.put("programadas", n);
        call.resolve(r);
    }

    private static final String PREF_OFERTAS = "crono.ofertas";
    private static final int BASE_ID = 720000;       // IDs de las PendingIntent de este feature
}
