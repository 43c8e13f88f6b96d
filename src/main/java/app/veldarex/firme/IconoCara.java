package app.veldarex.firme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

import compat.ArranqueServicio;

@CapacitorPlugin(name = "IconoCara")
public class IconoCara extends Plugin {
    /**
     * "normal" must stay in this list. Several methods use it as the fallback and as the alias
     * that stays enabled.
     */
    static final String[] CARAS = {"normal", "feliz", "triste"};

    // Hasta 12 pasos, con códigos de PendingIntent 7300..7311.
    static final int MAX_PASOS = 12;
    /**
     * Step i uses request code CODIGO_BASE + i, so step 11 gets 7311.
     */
    static final int CODIGO_BASE = 7300;

    // Cuánto esperamos antes de bajar el icono a "normal" (90 s).
    static final long ESPERA_MS = 90000L;
    static final String PREFS = "icono_cara";

    // Mientras la app es visible no se toca el icono.
    static volatile boolean enPrimerPlano = false;

    // Nombre del activity-alias de cada cara.
    public static String alias(Context ctx, String cara) {
        // "feliz" gives "<package>.IconoFeliz". cara must not be empty, because charAt(0) throws
        // on "".
        return ctx.getPackageName() + ".Icono" + Character.toUpperCase(cara.charAt(0)) + cara.substring(1);
    }

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String valida(String cara) {
        // Unknown or null values fall back to "normal".
        for (String c : CARAS) if (c.equals(cara)) return cara;
        return "normal";
    }

    // Deja encendido sólo el alias "normal" y apaga las demás caras.
    public static void aplicar(Context ctx, String cara) {
        PackageManager pm = ctx.getPackageManager();
        String pkg = ctx.getPackageName();
        try {
            // The normal alias is enabled before any other is disabled, so the launcher never sees
            // the app with no enabled entry. DONT_KILL_APP keeps the process running through each
            // change.
            pm.setComponentEnabledSetting(new ComponentName(pkg, alias(ctx, "normal")),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            for (String c : CARAS) {
                if (c.equals("normal")) continue;
                ComponentName cn = new ComponentName(pkg, alias(ctx, c));
                // Writes the setting only when the alias is not already disabled.
                if (pm.getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
            // Reached only after every component change went through. A failure leaves the
            // previous value saved.
            prefs(ctx).edit().putString("aplicada", "normal").apply();
        } catch (Exception ignored) { }
    }

    // Vuelve a poner el icono en NORMAL después de ESPERA_MS.
    public static void aplicarLuego(Context ctx) {
        // The application context outlives the caller, so the delayed task does not hold on to an
        // activity.
        final Context app = ctx.getApplicationContext();
        // The task lives only in this process. If the process dies first, the revert never runs.
        new Handler(Looper.getMainLooper()).postDelayed(new TareaInicio(app, 0), ESPERA_MS);
    }

    // Lo que corre la tarea diferida de aplicarLuego.
    public static void aplicarDiferidoSiSePuede(Context ctx) {
        aplicarSiSePuede(ctx);
    }

    // Baja a normal sólo si el icono SIGUE con otra cara. Si ya está normal, no
    // toca nada. Con la app en primer plano tampoco.
    public static void aplicarSiSePuede(Context ctx) {
        if (enPrimerPlano) return;
        // Acts when either the saved value or the real component state shows another face.
        if (!"normal".equals(prefs(ctx).getString("aplicada", "normal")) || otraCaraEncendida(ctx)) {
            aplicar(ctx, "normal");
        }
    }

    // ¿Hay una cara NO-normal encendida (o el alias normal apagado)?
    public static boolean otraCaraEncendida(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            String pkg = ctx.getPackageName();
            // The default state counts as enabled here. Only an explicit DISABLED on the normal
            // alias counts as off.
            if (pm.getComponentEnabledSetting(new ComponentName(pkg, alias(ctx, "normal")))
                    == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) return true;
            for (String c : CARAS) {
                if ("normal".equals(c)) continue;
                // For the other faces, only an explicit ENABLED counts.
                if (pm.getComponentEnabledSetting(new ComponentName(pkg, alias(ctx, c)))
                        == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) return true;
            }
        } catch (Exception ignored) { }
        return false;
    }

    // PendingIntent del paso i (código CODIGO_BASE + i).
    public static PendingIntent intento(Context ctx, int i, String cara, int flags) {
        // The action carries i, so each step is a distinct intent besides its request code. Extras
        // play no part in PendingIntent matching, so a null cara still finds the armed entry.
        Intent it = new Intent(ctx, ReceptorCara.class).setAction("app.veldarex.firme.CARA_" + i);
        if (cara != null) it.putExtra("cara", cara);
        return PendingIntent.getBroadcast(ctx, CODIGO_BASE + i, it, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    // Arma la flota: cancela las entradas anteriores y re-encola las FUTURAS que
    // sigan vigentes. Entradas vencidas = NO se arman.
    public static void armar(Context ctx) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // All 12 slots are cancelled whatever is stored, so leftovers from a longer list are
        // cleared too.
        for (int i = 0; i < MAX_PASOS; i++) {
            PendingIntent pi = intento(ctx, i, null, PendingIntent.FLAG_NO_CREATE);
            if (pi != null) am.cancel(pi);
        }
        try {
            JSONArray base = new JSONArray(prefs(ctx).getString("pasos", "[]"));
            long ahora = System.currentTimeMillis();
            for (int j = 0; j < base.length() && j < MAX_PASOS; j++) {
                JSONObject p = base.getJSONObject(j);
                long en = p.getLong("en");
                // A skipped entry still keeps its index, so step j always maps to code CODIGO_BASE
                // + j.
                if (en <= ahora) continue; // vencido: no se arma
                // RTC does not wake the device. A step that falls due while it sleeps fires at the
                // next wake.
                am.set(AlarmManager.RTC, en, intento(ctx, j, p.getString("cara"), PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (Exception ignored) { }
    }

    // Pide al launcher anclar el widget de racha en el escritorio.
    @PluginMethod
    public void anclarWidget(PluginCall call) {
        boolean ok = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(getContext());
                // ok only says the launcher accepted the request, not that the user placed the
                // widget.
                if (mgr != null && mgr.isRequestPinAppWidgetSupported()) {
                    ok = ArranqueServicio.pedirAnclarWidget(mgr,
                            new ComponentName(getContext(), WidgetRacha.class));
                }
            }
        } catch (Exception ignored) { }
        JSObject r = new JSObject();
        r.put("ok", ok);
        call.resolve(r);
    }

    // ¿Cuántos widgets de racha hay puestos?
    @PluginMethod
    public void widgetsPuestos(PluginCall call) {
        int n = 0;
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(getContext());
            if (mgr != null) n = mgr.getAppWidgetIds(new ComponentName(getContext(), WidgetRacha.class)).length;
        } catch (Exception ignored) { }
        JSObject r = new JSObject();
        r.put("cuantos", n);
        call.resolve(r);
    }

    // Estado en vivo: qué cara tiene el icono aplicada, cuál tiene DESEADA, y si
    // hay otra cara encendida ahora mismo.
    @PluginMethod
    public void actual(PluginCall call) {
        JSObject r = new JSObject();
        r.put("cara", prefs(getContext()).getString("aplicada", "normal"));
        r.put("deseada", prefs(getContext()).getString("deseada", "normal"));
        r.put("otraCaraEncendida", otraCaraEncendida(getContext()));
        call.resolve(r);
    }

    // Guarda la cara deseada y el estado (racha, etiqueta, activo, número en el
    // icono), y refresca el widget y el icono.
    @PluginMethod
    public void poner(PluginCall call) {
        Context ctx = getContext();
        SharedPreferences.Editor ed = prefs(ctx).edit().putString("deseada", "normal");
        Integer racha = call.getInt("racha");
        // racha and etiqueta are overwritten only when sent. activo and numeroEnIcono default to
        // true when absent.
        if (racha != null) ed.putInt("racha", racha);
        String etiq = call.getString("etiqueta");
        if (etiq != null) ed.putString("etiqueta", etiq);
        ed.putBoolean("activo", call.getBoolean("activo", true))
          .putBoolean("numeroEnIcono", call.getBoolean("numeroEnIcono", true))
          .apply();
        WidgetRacha.refrescarTodos(ctx); // refresca el widget de escritorio
        NumeroEnIcono.actualizar(ctx); // actualiza el número del icono
        call.resolve();
    }

    // Valida los pasos, guarda la lista vacía y rearma (cancela) las alarmas.
    @PluginMethod
    public void programar(PluginCall call) {
        Context ctx = getContext();
        JSArray pasos = call.getArray("pasos", new JSArray());
        // Una entrada mal formada rechaza la llamada.
        JSONArray base = new JSONArray();
        try {
            // Entries past MAX_PASOS are dropped silently, and one malformed entry rejects the
            // whole call.
            for (int i = 0; i < pasos.length() && i < MAX_PASOS; i++) {
                JSONObject p = pasos.getJSONObject(i);
                JSONObject o = new JSONObject();
                o.put("en", p.getLong("en"));
                o.put("cara", valida(p.optString("cara", "normal")));
                base.put(o);
            }
        } catch (Exception e) {
            call.reject("pasos no validos: " + e.getMessage());
            return;
        }
        prefs(ctx).edit().putString("pasos", "[]").apply();
        // armar first cancels every slot, so steps armed earlier do not stay behind.
        armar(ctx);
        call.resolve();
    }
}
