package app.veldarex.firme;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;

/**
 * La alarma mientras suena: servicio en primer plano en el canal "despertador-firme-servicio",
 * con el sonido de alarma del sistema en bucle y vibración repetida. Se calla sola pasado
 * TIEMPO_SONANDO_MS (o antes, con ReceptorAlarma.callarUltimoRecurso).
 */
public class ServicioAlarma extends Service {

    static final String CANAL = "despertador-firme-servicio";
    /** 770001 is outside AvisoFijo's 700000..765535 range. */
    static final int ID_NOTIF = 770001;
    /** 5 minutes of ringing. */
    static final long TIEMPO_SONANDO_MS = 5 * 60_000L;

    /** El servicio que está sonando ahora (o null); lo usa ReceptorAlarma para callarlo. */
    static ServicioAlarma enCurso;

    private final Handler manos = new Handler(Looper.getMainLooper());
    private MediaPlayer sonido;
    private Vibrator vibrador;

    @Override public IBinder onBind(Intent i) { return null; }

    @Override public void onCreate() {
        super.onCreate();
        enCurso = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        String t = intent == null ? null : intent.getStringExtra("titulo");
        String titulo = t == null || t.isEmpty() ? "Alarma" : t;
        AlarmaExacta.crearCanal(this);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CANAL) : new Notification.Builder(this);
        Notification n = b.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("⏰ " + titulo)
                .setContentText("Sonando")
                .setCategory(Notification.CATEGORY_ALARM)
                .setOngoing(true)
                .build();
        startForeground(ID_NOTIF, n);
        // Una alarma nueva vuelve a empezar: se olvidan las tareas de la anterior.
        manos.removeCallbacksAndMessages(null);
        manos.post(new TareaServicioAlarma(this, 0));
        manos.postDelayed(new TareaServicioAlarma(this, 1), TIEMPO_SONANDO_MS);
        return START_NOT_STICKY;
    }

    /** Hace sonar la alarma: sonido de alarma en bucle y vibración repetida. */
    static void tareaPrincipal(ServicioAlarma s) {
        s.callar();
        // A failure in the sound still leaves the vibration.
        try {
            MediaPlayer mp = new MediaPlayer();
            s.sonido = mp;
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mp.setDataSource(s, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mp.setLooping(true);
            mp.prepare();
            mp.start();
        } catch (Exception ignore) {}
        try {
            Vibrator vb = s.getSystemService(Vibrator.class);
            if (vb == null) return;
            s.vibrador = vb;
            // Off 0 ms, on 800, off 600, and again from the start.
            vb.vibrate(CanalesNotificacion.vibracionRepetida(new long[]{0, 800, 600}));
        } catch (Exception ignore) {}
    }

    /** Calla la alarma y cierra el servicio. */
    static void tareaSecundaria(ServicioAlarma s) {
        s.callar();
        s.manos.removeCallbacksAndMessages(null);
        s.stopForeground(STOP_FOREGROUND_REMOVE);
        s.stopSelf();
    }

    private void callar() {
        if (sonido != null) {
            try { sonido.stop(); } catch (Exception ignore) {}
            sonido.release();
            sonido = null;
        }
        if (vibrador != null) { vibrador.cancel(); vibrador = null; }
    }

    @Override public void onDestroy() {
        manos.removeCallbacksAndMessages(null);
        callar();
        if (enCurso == this) enCurso = null;
        super.onDestroy();
    }
}
