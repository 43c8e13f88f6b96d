package app.veldarex.firme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Número de la racha mostrado como notificación silenciosa de un canal propio, para que
 * el lanzador pueda dibujarlo sobre el icono.
 */
final class NumeroEnIcono {

    /** Canal de la notificación de la racha. */
    static final String CANAL = "racha-en-el-icono";

    /** Identificador de la notificación y de su PendingIntent. */
    static final int ID = 7310;

    private NumeroEnIcono() {
    }

    /** Publica o retira la notificación según el número de la racha y la preferencia. */
    public static void actualizar(Context contexto) {
        // A missing "racha" reads as 0 and hides the notification. A missing "numeroEnIcono"
        // counts as enabled.
        SharedPreferences preferencias = IconoCara.prefs(contexto);
        int racha = preferencias.getInt("racha", 0);
        boolean activado = preferencias.getBoolean("numeroEnIcono", true);

        NotificationManager gestor = (NotificationManager)
                contexto.getSystemService(Context.NOTIFICATION_SERVICE);
        if (gestor == null) {
            return;
        }

        // Negative values are treated like zero. Cancelling an ID that was never posted does
        // nothing.
        if (!activado || racha <= 0) {
            // Al apagarlo o volver a cero, la notificación desaparece.
            gestor.cancel(ID);
            return;
        }

        // Crea el canal si todavía no existe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CanalesNotificacion.obtenerCanalRacha(gestor) == null) {
            NotificationChannel canal = CanalesNotificacion.canalRachaIcono();
            CanalesNotificacion.describirCanalRacha(canal);
            CanalesNotificacion.mostrarInsignia(canal);
            CanalesNotificacion.ajustarCanal(canal);
            CanalesNotificacion.desactivarVibracion(canal);
            gestor.createNotificationChannel(canal);
        }

        // A stored "etiqueta" is used whatever the count. Without one, racha 1 gives "día seguido"
        // and 2 or more give "días seguidos".
        String etiqueta = preferencias.getString("etiqueta",
                racha == 1 ? "día seguido" : "días seguidos");

        // El toque abre la app.
        PendingIntent pendiente = PendingIntent.getActivity(contexto, ID,
                new Intent(contexto, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder constructor = new NotificationCompat.Builder(contexto, CANAL);
        constructor.setSmallIcon(R.drawable.ic_stat_firme);
        constructor.setContentTitle("\uD83D\uDD25 " + racha + " \u00B7 tu racha");
        constructor.setContentText(etiqueta);
        constructor.setNumber(racha);
        constructor.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        constructor.setPriority(NotificationCompat.PRIORITY_LOW);
        constructor.setSilent(true);
        constructor.setOnlyAlertOnce(true);
        constructor.setShowWhen(false);
        constructor.setContentIntent(pendiente);
        Notification notificacion = constructor.build();

        // Si el sistema expone el campo oculto extraNotification, se fija su contador de mensajes.
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses.
            Object extension = notificacion.getClass().getDeclaredField("extraNotification").get(notificacion);
            if (extension != null) {
                extension.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extension, racha);
            }
        } catch (Throwable ignorado) {
            // La notificación sigue sirviendo sin el contador.
        }

        try {
            gestor.notify(ID, notificacion);
        } catch (SecurityException ignorado) {
            // Sin permiso para notificar: no se muestra nada.
        }
    }
}
