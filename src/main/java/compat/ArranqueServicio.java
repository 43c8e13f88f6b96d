package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/** APIs de Android 8 que usan el lector, los canales y el widget, una llamada por método. */
public final class ArranqueServicio {

    // Pide al launcher anclar el widget; true solo dice que aceptó la petición.
    public static boolean pedirAnclarWidget(AppWidgetManager gestor, ComponentName proveedor) {
        return gestor.requestPinAppWidget(proveedor, null, null);
    }

    public static void abandonarFoco(AudioManager audio, AudioFocusRequest foco) {
        audio.abandonAudioFocusRequest(foco);
    }

    public static void solicitarFoco(AudioManager audio, AudioFocusRequest foco) {
        audio.requestAudioFocus(foco);
    }

    public static AudioFocusRequest.Builder constructorFoco() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    // El canal del lector de la Biblia, de importancia baja.
    public static NotificationChannel nuevoCanal() {
        return new NotificationChannel("lectura-biblia", "Lectura de la Biblia", NotificationManager.IMPORTANCE_LOW);
    }

    // Sin insignia en el icono.
    public static void configurarCanal(NotificationChannel c) {
        c.setShowBadge(false);
    }

    // Sin sonido: la voz ya es el audio.
    public static void completarCanal(NotificationChannel c) {
        c.setSound(null, null);
    }

    public static Notification.Builder constructorAviso(Context ctx) {
        return new Notification.Builder(ctx, "lectura-biblia");
    }

    // Pinta el fondo del aviso con el color fijado.
    public static Notification.Builder ajustarAviso(Notification.Builder b) {
        return b.setColorized(true);
    }

    // Llega antes de una alarma: que vibre.
    public static void describirCanalAlarma(NotificationChannel c) {
        c.enableVibration(true);
    }

    // La pregunta se ve también con la pantalla bloqueada.
    public static void describirCanalCronometro(NotificationChannel c) {
        c.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
