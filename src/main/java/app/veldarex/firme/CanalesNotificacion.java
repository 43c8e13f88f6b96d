package app.veldarex.firme;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.VibrationEffect;

/** Canales de notificacion y otras APIs nuevas del sistema, apartadas en una clase propia. */
public abstract class CanalesNotificacion {

    // 1) Tu racha en el icono: canal de importancia baja que pinta el numero sobre el icono.
    public static NotificationChannel canalRachaIcono() {
        // Once a channel exists, changing its importance here does not reach existing installs.
        // Changing the ID string creates a separate channel.
        return new NotificationChannel("racha-en-el-icono",
                "Tu racha en el icono", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel obtenerCanalRacha(NotificationManager n) {
        // This returns null while the channel has not been created yet.
        return n.getNotificationChannel("racha-en-el-icono");
    }

    public static void describirCanalRacha(NotificationChannel c) {
        c.setDescription("Pone el número de tu racha sobre el icono de Veldarex. Sin sonido.");
    }

    // Canal de avisos generales, de importancia alta.
    public static NotificationChannel canalAvisosVeldarex() {
        return new NotificationChannel("avisos-veldarex",
                "Avisos de Veldarex", NotificationManager.IMPORTANCE_HIGH);
    }

    // 2) Vibracion de una sola pasada.
    public static VibrationEffect vibracionUnica(long[] patron) {
        // A repeat of -1 plays the pattern once. Values alternate off and on in ms, so {0, 400,
        // 200, 400} buzzes twice.
        return VibrationEffect.createWaveform(patron, -1);
    }

    /** Vibracion que se repite desde el indice 0. */
    public static VibrationEffect vibracionRepetida(long[] patron) {
        // Repeat index 0 loops the whole pattern until the vibration is cancelled.
        return VibrationEffect.createWaveform(patron, 0);
    }

    // 3) PendingIntent hacia un servicio en primer plano.
    public static PendingIntent pendienteServicioPrimerPlano(Context c, Intent i) {
        // The request code is fixed at 4713. An intent matching an earlier one except for extras
        // reuses that PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
        return PendingIntent.getForegroundService(c, 4713, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void iniciarServicioPrimerPlano(ServicioAvisos avisos, Intent i) {
        // The started service must call startForeground within the system's time limit.
        avisos.startForegroundService(i);
    }

    // 4) Insignia del icono.
    public static void mostrarInsignia(NotificationChannel c) {
        c.setShowBadge(true);
    }

    // 5) Canal sin vibracion.
    public static void desactivarVibracion(NotificationChannel c) {
        c.enableVibration(false);
    }

    // 6) Ventanita flotante: su canal, el builder del picture-in-picture y su accion.
    public static NotificationChannel canalCronometroFlotante() {
        // Low importance shows without sound.
        return new NotificationChannel("cronometro-flotante", "Cronómetro flotante", NotificationManager.IMPORTANCE_LOW);
    }

    public static android.app.PictureInPictureParams.Builder nuevoBuilderPictureInPicture() {
        return new android.app.PictureInPictureParams.Builder();
    }

    public static void entrarPictureInPicture(MainActivity a, android.app.PictureInPictureParams p) {
        a.enterPictureInPictureMode(p);
    }

    public static android.app.RemoteAction crearAccionRemota(android.graphics.drawable.Icon icono, String titulo, String descripcion, PendingIntent pendiente) {
        return new android.app.RemoteAction(icono, titulo, descripcion, pendiente);
    }

    // 7) Canal que pregunta si se quiere el cronometro flotante, de importancia alta.
    public static NotificationChannel canalPreguntaCronometro() {
        // High importance lets the notification pop up with sound.
        return new NotificationChannel("cronometro-pregunta", "¿Cronómetro flotante?", NotificationManager.IMPORTANCE_HIGH);
    }

    // El canal de la sala de voz, tal como esta registrado.
    public static NotificationChannel obtenerCanalSalaVoz(NotificationManager n) {
        // This returns null if no channel with this ID has been created.
        return n.getNotificationChannel("sala-de-voz-firme");
    }

    public static void describirCanalDevocional(NotificationChannel c) {
        c.setDescription("Mientras estas en un devocional o en una llamada.");
    }

    // 8) Canal de la alarma mientras suena, de importancia alta; el sonido no se fija aca.
    public static NotificationChannel canalAlarmaSonando() {
        // This channel sets no sound. Its description says the app plays it.
        return new NotificationChannel("despertador-firme-servicio", "Alarma sonando", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void describirCanalAlarma(NotificationChannel c) {
        c.setDescription("La alarma mientras repica. El sonido lo pone la propia app.");
    }

    public static void describirCanalCuentaAtras(NotificationChannel c) {
        c.setDescription("La cuenta atrás hasta tu próximo compromiso, mientras está a la vista.");
    }

    public static void describirCanalPreguntaPrevia(NotificationChannel c) {
        c.setDescription("Un rato antes de tus alarmas, te pregunta si quieres ver la cuenta atrás flotando.");
    }

    // Canal mudo: sin sonido.
    public static void ajustarCanal(NotificationChannel c) {
        c.setSound(null, null);
    }

    public static void noHacerNada() {}
}
