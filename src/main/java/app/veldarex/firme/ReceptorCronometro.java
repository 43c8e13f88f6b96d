package app.veldarex.firme;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import compat.ArranqueServicio;

/**
 * Recibe las acciones de la oferta del cronómetro flotante:
 *  - ACCION_OFERTA: muestra el aviso que ofrece el cronómetro flotante (o pide el
 *    permiso de mostrarse sobre otras apps si falta).
 *  - ACCION_NO: oculta ese aviso.
 *
 * El cronómetro flotante mismo vive en ServicioCronometro.
 */
public class ReceptorCronometro extends BroadcastReceiver {

    /** Id fijo del aviso de la oferta. */
    static final int ID_OFERTA = 710002;

    static final String CANAL = "cronometro-pregunta";
    static final String ACCION_OFERTA = "app.veldarex.firme.CRONO_OFERTA";
    static final String ACCION_NO = "app.veldarex.firme.CRONO_NO";

    /** Crea el canal del aviso de la oferta. Se llama antes de avisar. */
    public static void crearCanal(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm == null) return;
        NotificationChannel c = CanalesNotificacion.canalPreguntaCronometro();
        CanalesNotificacion.describirCanalPreguntaPrevia(c);
        ArranqueServicio.describirCanalAlarma(c);
        ArranqueServicio.describirCanalCronometro(c);
        // Una vibración corta.
        c.setVibrationPattern(new long[]{0, 120});
        nm.createNotificationChannel(c);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null) return;

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both actions use the fixed ID_OFERTA, so a new offer replaces an old one instead of
        // stacking, and "No" removes whichever one is showing.
        if (ACCION_NO.equals(intent.getAction())) {
            // Descarta el aviso de la oferta.
            if (nm != null) nm.cancel(ID_OFERTA);
            return;
        }
        if (!ACCION_OFERTA.equals(intent.getAction())) return;

        // A missing target reads as 0, so falta is negative and no offer is shown.
        long objetivo = intent.getLongExtra("objetivo", 0);
        String titulo = intent.getStringExtra("titulo");
        if (titulo == null) titulo = "tu compromiso";
        long falta = objetivo - System.currentTimeMillis();
        // falta menos de un minuto: no se avisa.
        if (falta < 60000) return;

        crearCanal(ctx);

        // Cuánto falta, redondeado a minutos y dicho en palabras.
        int faltaMin = Math.round(falta / 60000.0f);
        String faltaTxt;
        if (faltaMin >= 55)                 faltaTxt = "una hora";
        else if (faltaMin >= 25 && faltaMin <= 35) faltaTxt = "media hora";
        else                                faltaTxt = faltaMin + " minutos";

        // Si ya tiene el permiso de "superposición", Sí muestra el cronómetro flotante;
        // si no, Sí abre la pantalla del permiso.
        boolean puede = ServicioCronometro.puedeDibujar(ctx);
        PendingIntent siPi;
        if (puede) {
            Intent si = new Intent(ctx, ServicioCronometro.class)
                    .setAction("app.veldarex.firme.CRONO_MOSTRAR")
                    .putExtra("objetivo", objetivo)
                    .putExtra("titulo", titulo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                siPi = CanalesNotificacion.pendienteServicioPrimerPlano(ctx, si);
            } else {
                // Fixed request codes with FLAG_UPDATE_CURRENT reuse one PendingIntent per button,
                // and each new offer replaces its extras with the latest objetivo and titulo.
                siPi = PendingIntent.getService(ctx, 4713, si,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            Intent path = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + ctx.getPackageName()));
            // NEW_TASK is needed because the settings screen is started from a non-activity
            // context.
            siPi = PendingIntent.getActivity(ctx, 4714, path.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        Intent no = new Intent(ctx, ReceptorCronometro.class).setAction(ACCION_NO);
        PendingIntent noPi = PendingIntent.getBroadcast(ctx, 4715, no,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, CANAL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("\u23F1 Falta " + faltaTxt + ": " + titulo) // ⏱
                .setContentText(puede
                        ? "\u00BFQuieres un cron\u00F3metro flotante peque\u00F1o en tu pantalla?"
                        : "Para verlo flotando, dale a Veldarex permiso de mostrarse sobre otras apps.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setAutoCancel(true)
                .addAction(0, puede ? "S\u00ED, mostrarlo" : "Dar permiso", siPi)
                .addAction(0, "No, gracias", noPi);

        // El aviso se retira solo cuando llega la hora objetivo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Before API 26 there is no timeout, and the offer stays until it is tapped or
            // dismissed.
            b.setTimeoutAfter(falta);
        }

        if (nm != null) {
            // A SecurityException from notify drops the offer without crashing the receiver.
            try { nm.notify(ID_OFERTA, b.build()); } catch (SecurityException ignored) {}
        }
    }
}
