/*
 * Robolectric tests for exact alarm scheduling and the ringing service. guardarTres stores three
 * alarms as JSON in preferences, one of them a second in the past. exactas reads back the shadow
 * AlarmManager's alarms that wake on wall-clock time while idle and target ReceptorAlarma, as
 * sorted "time title" strings. sonar fires the receiver, starts the service it requests and runs
 * the main looper. The later tests move the looper clock forward to check that sound, vibration
 * and the foreground notification stop after five minutes, and that an earlier alarm's pending
 * stop does not end a newer alarm.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer the code under test creates, in creation order, collected by the listener
     * set in sonidoDeAlarma.
     */
    private final List<MediaPlayer> sonidos = new ArrayList<>();

    /** Guarda una alarma pasada y dos futuras; devuelve las dos que deben quedar armadas. */
    static List<String> guardarTres(Context c) {
        long t = System.currentTimeMillis();
        // commit writes synchronously, so the JSON is stored before armarLasProximas reads it.
        c.getSharedPreferences("firme.alarmas", 0).edit().putString("alarmas", "[{\"cuando\":" + (t - 1000)
                + ",\"titulo\":\"Vieja\"},{\"cuando\":" + (t + 60_000) + ",\"titulo\":\"Orar\"},{\"cuando\":"
                + (t + 120_000) + ",\"titulo\":\"Leer\"}]").commit();
        // Both times have the same number of digits, so the string sort in exactas keeps them in
        // time order and this list compares equal.
        return List.of((t + 60_000) + " Orar", (t + 120_000) + " Leer");
    }

    /** Las alarmas exactas (RTC_WAKEUP, también en reposo) hacia ReceptorAlarma: "cuando titulo". */
    static List<String> exactas(Context c) {
        List<String> r = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(c.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // Only alarms allowed while idle, of type RTC_WAKEUP and aimed at ReceptorAlarma
            // count, so any other scheduled alarm leaves the comparison unaffected.
            if (a.isAllowWhileIdle() && a.getType() == AlarmManager.RTC_WAKEUP
                    && ReceptorAlarma.class.getName().equals(i.getComponent().getClassName())) {
                r.add(a.getTriggerAtMs() + " " + i.getStringExtra("titulo"));
            }
        }
        Collections.sort(r);
        return r;
    }

    @Before
    public void sonidoDeAlarma() {
        // Registers the default alarm sound as one hour long with no preparation delay, so the
        // shadow player has media it can play for the whole test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((mp, sombra) -> sonidos.add(mp));
    }

    @Test
    public void armaSoloLasQueNoPasaron() throws Exception {
        List<String> esperadas = guardarTres(app);
        AlarmaExacta.armarLasProximas(app);
        // The alarm a second in the past is dropped, and only the two future ones are armed.
        assertEquals(esperadas, exactas(app));
    }

    private ServicioAlarma sonar(String titulo) {
        // The receiver gets an intent with only the title; it must request ServicioAlarma, which
        // the test then creates and starts itself.
        new ReceptorAlarma().onReceive(app, new Intent().putExtra("titulo", titulo));
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(ServicioAlarma.class.getName(), i.getComponent().getClassName());
        ServicioAlarma s = Robolectric.buildService(ServicioAlarma.class, i).create().startCommand(0, 1).get();
        // Runs posted main-thread work so sound and vibration have started before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void suenaEnPrimerPlanoYSeCallaALosCincoMinutos() {
        ServicioAlarma s = sonar("Orar");
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("despertador-firme-servicio", n.getChannelId());
        assertEquals("⏰ Orar", n.extras.getString(Notification.EXTRA_TITLE));
        ShadowVibrator v = shadowOf(s.getSystemService(Vibrator.class));
        assertTrue(v.isVibrating());
        // After four minutes the alarm still rings; one more minute, five in all, ends the player,
        // cancels vibration and stops the service and its foreground state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(sonidos.get(0).isPlaying());
        assertFalse(v.isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sonidos.get(0)).getState());
        assertTrue(v.isCancelled());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(s).isForegroundStopped());
    }

    @Test
    public void ultimoRecursoCallaSoloLaAlarmaQueSigueSonando() {
        // A null title falls back to "Alarma" in the notification title.
        ServicioAlarma a = sonar(null);
        assertEquals("⏰ Alarma", shadowOf(a).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        a.onDestroy();
        ServicioAlarma b = sonar("Leer");
        // A los 10 min de la primera: su último recurso fue reemplazado y no corta a la nueva.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * 60 + 1));
        // At four minutes and one second into its own five, the second alarm's player must still
        // be playing.
        assertTrue(sonidos.get(1).isPlaying());
        // Running a TareaReceptor with 0 directly must end the alarm that is ringing now: player
        // ended, vibration cancelled and service stopped.
        new TareaReceptor(0).run();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sonidos.get(1)).getState());
        assertTrue(shadowOf(b.getSystemService(Vibrator.class)).isCancelled());
        assertTrue(shadowOf(b).isStoppedBySelf());
    }
}
