/*
 * Keeps reminder notifications on screen until the user confirms them, storing each one in a JSON
 * map in SharedPreferences keyed by event id and time. publicar saves an unconfirmed entry and
 * shows it with sound, soltar drops every entry of one event and cancels its notifications, and
 * reponerTodos quietly reshows every unconfirmed entry. Each notification's Done button and delete
 * intent come back to onReceive, which marks the entry done or reshows it. The notification id,
 * request codes and intent data all derive from the key, so a given key always maps to the same
 * notification.
 */
package app.veldarex.firme;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** Avisos fijos propios: una notificación persistente con botón "Hecho ✓" que se
 *  repone mientras no se confirme.
 *
 *  Estado persistido: SharedPreferences "firme.alarmas", clave "fijos" → JSON
 *    { "<idSuceso>|<cuando>": { idSuceso, cuando, titulo, cuerpo, hecho } }
 *  La misma clave compuesta corresponde siempre a la misma notificación. */
public class AvisoFijo extends BroadcastReceiver {
    static final String CANAL = "avisos-fijos";
    static final String ACCION_REPONER = "app.veldarex.firme.FIJO_REPONER";
    static final String ACCION_HECHO = "app.veldarex.firme.FIJO_HECHO";
    private static final String CLAVE = "fijos";
    /**
     * Ids are this base plus the low 16 bits of the key's hash, so they fall between 700000 and
     * 765535.
     */
    private static final int BASE_ID = 700000;

    public static void crearCanal(Context ctx) {
        // Channels exist only from API 26 on; older versions rely on the priority set on the
        // builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm == null) return;
        // Calling this again with an existing id keeps the importance and vibration chosen at
        // first creation; only name and description can change.
        NotificationChannel c = new NotificationChannel(CANAL, "Avisos fijos",
                NotificationManager.IMPORTANCE_HIGH);
        c.setDescription("Un recordatorio que se queda hasta decir Hecho");
        c.enableVibration(true);
        // Pattern in milliseconds: no delay, vibrate 250, pause 150, vibrate 250.
        c.setVibrationPattern(new long[]{0, 250, 150, 250});
        c.setShowBadge(true);
        nm.createNotificationChannel(c);
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("firme.alarmas", Context.MODE_PRIVATE);
    }
    /**
     * Masking keeps the offset non-negative and below 65536; a hash of -1 becomes 0xFFFF, giving
     * id 765535.
     */
    private static int idDe(String clave) { return BASE_ID + (clave.hashCode() & 0xFFFF); }

    private static org.json.JSONObject leer(Context ctx) {
        // A missing key reads as an empty map, and stored text that does not parse also yields an
        // empty map, which the next write then replaces.
        try { return new org.json.JSONObject(prefs(ctx).getString(CLAVE, "{}")); }
        catch (Exception e) { return new org.json.JSONObject(); }
    }
    private static void escribir(Context ctx, org.json.JSONObject fijos) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later leer already sees the change.
        prefs(ctx).edit().putString(CLAVE, fijos.toString()).apply();
    }

    /** Publica/actualiza un aviso fijo y lo muestra ahora. clave = "<idSuceso>|<cuando>". */
    public static void publicar(Context ctx, String titulo, String cuerpo,
            String idSuceso, long cuando) {
        // For event "abc" at 1700 the key is "abc|1700"; publishing the same pair again overwrites
        // the entry and resets hecho to false.
        String clave = idSuceso + "|" + cuando;
        try {
            org.json.JSONObject fijos = leer(ctx);
            org.json.JSONObject f = new org.json.JSONObject();
            f.put("idSuceso", idSuceso);
            f.put("cuando", cuando);
            f.put("titulo", titulo);
            f.put("cuerpo", cuerpo);
            f.put("hecho", false);
            fijos.put(clave, f);
            escribir(ctx, fijos);
        } catch (Exception e) { /* lista corrupta: render igual abajo */ }
        // Shown even if saving failed, and with vivo true so this first display alerts.
        mostrar(ctx, clave, titulo, cuerpo, true);
    }

    /** Quita todos los avisos fijos de un suceso y cierra sus notificaciones. */
    public static void soltar(Context ctx, String idSuceso) {
        org.json.JSONObject fijos = leer(ctx);
        NotificationManager nm = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.Iterator<String> it = fijos.keys();
        // Matching keys are collected first and removed in a second loop, so the map is not
        // changed while its key iterator is in use.
        java.util.ArrayList<String> abandonadas = new java.util.ArrayList<>();
        while (it.hasNext()) {
            String clave = it.next();
            org.json.JSONObject f = fijos.optJSONObject(clave);
            if (f != null && idSuceso.equals(f.optString("idSuceso"))) {
                abandonadas.add(clave);
            }
        }
        for (String clave : abandonadas) {
            fijos.remove(clave);
            if (nm != null) nm.cancel(idDe(clave));
        }
        // Written back even when nothing matched.
        escribir(ctx, fijos);
    }

    /** JSON de todos los fijos guardados. No modifica nada. */
    public static String lista(Context ctx) { return leer(ctx).toString(); }

    /** Re-emite todos los fijos NO confirmados. */
    public static void reponerTodos(Context ctx) {
        org.json.JSONObject fijos = leer(ctx);
        java.util.Iterator<String> it = fijos.keys();
        while (it.hasNext()) {
            String clave = it.next();
            org.json.JSONObject f = fijos.optJSONObject(clave);
            // Values that are not JSON objects are skipped.
            if (f == null) continue;
            if (!f.optBoolean("hecho", false)) {
                mostrar(ctx, clave, f.optString("titulo", "Veldarex"),
                        f.optString("cuerpo", ""), false);
            }
        }
    }

    private static void mostrar(Context ctx, String clave, String titulo, String cuerpo,
                                boolean vivo) {
        crearCanal(ctx);
        int id = idDe(clave);
        // Toque → abrir la app.
        Intent abrir = new Intent(ctx, MainActivity.class);
        abrir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each id gets its own data URI and request code, so every notification keeps separate
        // PendingIntents.
        abrir.setData(Uri.parse("firme://fijo/" + id));
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, and
        // Android 12 and later require the mutability flag.
        PendingIntent pAbrir = PendingIntent.getActivity(ctx, id, abrir,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Botón de acción "Hecho ✓".
        Intent hecho = new Intent(ctx, AvisoFijo.class).setAction(ACCION_HECHO)
                .setData(Uri.parse("firme://fijo/hecho/" + id)).putExtra("clave", clave);
        // The Done and reshow broadcasts share the request code but differ in action and data, so
        // they stay two distinct PendingIntents.
        PendingIntent pHecho = PendingIntent.getBroadcast(ctx, id, hecho,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // deleteIntent: si el aviso se descarta sin confirmar, el receptor lo repone.
        Intent reponer = new Intent(ctx, AvisoFijo.class).setAction(ACCION_REPONER)
                .setData(Uri.parse("firme://fijo/reponer/" + id)).putExtra("clave", clave);
        PendingIntent pReponer = PendingIntent.getBroadcast(ctx, id, reponer,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With setOnlyAlertOnce, reposting under the same id does not sound again, and the delete
        // intent reshows the notice if it gets dismissed despite being ongoing.
        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, CANAL)
                .setSmallIcon(R.drawable.ic_stat_firme)
                .setContentTitle(titulo)
                // Colapsado: una sola frase.
                .setContentText(cuerpo + " · Confirma cuando lo hagas.")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(cuerpo + "\n\nEste aviso se queda hasta que confirmes."))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                // Re-emisión SILENCIOSA (vivo=false): entra callada al panel.
                .setSilent(!vivo)
                .setContentIntent(pAbrir)
                .setDeleteIntent(pReponer)
                .addAction(0, "Hecho ✓", pHecho);
        NotificationManager nm = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id already in use replaces that notification rather than adding
        // another.
        if (nm != null) nm.notify(id, b.build());
    }

    // ── Receptor de los botones ────────────────────────────────────────────────
    @Override
    public void onReceive(Context ctx, Intent intent) {
        android.content.Context app = ctx.getApplicationContext();
        String accion = intent.getAction();
        String clave = intent.getStringExtra("clave");
        // Broadcasts without an action or key are ignored.
        if (accion == null || clave == null) return;
        org.json.JSONObject fijos = leer(app);
        org.json.JSONObject f = fijos.optJSONObject(clave);
        // A key no longer stored, such as one removed by soltar, makes a late tap or dismissal do
        // nothing.
        if (f == null) return;
        if (ACCION_HECHO.equals(accion)) {
            // "Hecho": confirma, detiene la re-emisión y cierra el aviso.
            try {
                // The entry stays stored with hecho true, so reponerTodos and later reshow
                // broadcasts skip it; only soltar deletes it.
                f.put("hecho", true);
                fijos.put(clave, f);
                escribir(app, fijos);
            } catch (Exception e) { /* error de serialización: no trabamos al usuario */ }
            NotificationManager nm = (NotificationManager)
                    app.getSystemService(Context.NOTIFICATION_SERVICE);
            // hecho is saved before cancelling, so a reshow broadcast arriving afterwards finds
            // the entry confirmed.
            if (nm != null) nm.cancel(idDe(clave));

        } else if (ACCION_REPONER.equals(accion)) {
            // Se descartó el aviso: si sigue sin confirmarse, re-muestra ya.
            if (!f.optBoolean("hecho", false)) {
                // Reshown silently with the stored text, falling back to "Veldarex" and an empty
                // body when those fields are missing.
                mostrar(app, clave, f.optString("titulo", "Veldarex"),
                        f.optString("cuerpo", ""), false);
            }
        }
    }
}
