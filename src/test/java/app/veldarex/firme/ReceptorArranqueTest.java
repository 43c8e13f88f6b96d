/*
 * Tests ReceptorArranque on boot, on package replacement and on other actions, and tests
 * TrabajoRearmar as a scheduled job. The receiver does its work on a thread named
 * "veldarex-arranque", and the job does its work on "veldarex-rearmar". The tests wait for these
 * threads by name before asserting. AlarmaTest.guardarTres stores three alarms and returns their
 * expected form, and AlarmaTest.exactas reads back the exact alarms currently set, so comparing
 * the two shows whether the alarms were rearmed.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.capacitorjs.plugins.localnotifications.LocalNotificationRestoreReceiver;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

@RunWith(RobolectricTestRunner.class)
public class ReceptorArranqueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void limpiar() {
        // The plugin's received list is static and keeps growing across tests, so it is cleared to
        // keep each test's assertions about its own broadcasts.
        LocalNotificationRestoreReceiver.received.clear();
    }

    private void esperar(String hilo) throws InterruptedException {
        // Each matching thread is joined for up to 10 s. If no such thread exists yet, nothing
        // waits, so the receiver must have started its thread before onReceive returns.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals(hilo)) t.join(10_000);
    }

    private void recibir(Intent i) throws InterruptedException {
        new ReceptorArranque().onReceive(app, i);
        esperar("veldarex-arranque");
    }

    @Test
    public void alArrancarReponeTodo() throws Exception {
        // Marks the app as off screen, because the face icon is only reset to normal when it is
        // not in view.
        IconoCara.enPrimerPlano = false;
        List<String> esperadas = AlarmaTest.guardarTres(app);
        // A face step ten minutes ahead is expected to be scheduled as a plain RTC alarm at
        // exactly that time.
        long cara = System.currentTimeMillis() + 600_000;
        IconoCara.prefs(app).edit().putString("aplicada", "feliz").putInt("racha", 3)
                .putString("pasos", "[{\"en\":" + cara + ",\"cara\":\"triste\"}]").commit();
        // There are two fixed alarms and one is marked done. Only "Ayunar" comes back as a
        // notification; "Hecho ya" does not.
        app.getSharedPreferences("firme.alarmas", 0).edit().putString("fijos",
                "{\"s1|5\":{\"titulo\":\"Ayunar\"},\"s2|5\":{\"titulo\":\"Hecho ya\",\"hecho\":true}}").commit();
        Intent arranque = new Intent(Intent.ACTION_BOOT_COMPLETED);
        recibir(arranque);

        assertEquals(esperadas, AlarmaTest.exactas(app));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .anyMatch(a -> a.getType() == AlarmManager.RTC && a.getTriggerAtMs() == cara));
        assertEquals("normal", IconoCara.prefs(app).getString("aplicada", null));
        // Titles are sorted so the comparison does not depend on the order notifications were
        // posted. The second title is the streak notice for racha 3.
        List<String> titulos = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))).sorted().collect(Collectors.toList());
        assertEquals(List.of("Ayunar", "\uD83D\uDD25 3 · tu racha"), titulos);
        // Boot must also schedule the periodic rearm job, id 7723.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(7723));
        // The same boot intent object is forwarded to the notification plugin's restore receiver.
        assertEquals(List.of(arranque), LocalNotificationRestoreReceiver.received);
    }

    @Test
    public void alActualizarseNoReponeLosDelPluginYOtraAccionNoHaceNada() throws Exception {
        List<String> esperadas = AlarmaTest.guardarTres(app);
        // DATE_CHANGED is not handled, so no exact alarms are set.
        recibir(new Intent(Intent.ACTION_DATE_CHANGED));
        assertEquals(List.of(), AlarmaTest.exactas(app));
        // Replacing the package rearms the app's own alarms but does not forward the intent to the
        // plugin receiver.
        recibir(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(esperadas, AlarmaTest.exactas(app));
        assertEquals(List.of(), LocalNotificationRestoreReceiver.received);
    }

    @Test
    public void trabajoRearmaYTermina() throws Exception {
        TrabajoRearmar.asegurar(app);
        TrabajoRearmar.pronto(app);
        JobScheduler js = app.getSystemService(JobScheduler.class);
        JobInfo cada = js.getPendingJob(7723), pronto = js.getPendingJob(7724);
        // The periodic job repeats every 6 × 3,600,000 = 21,600,000 ms and persists across
        // reboots. The quick job, id 7724, must run within 60 s.
        assertEquals(6 * 3600_000L, cada.getIntervalMillis());
        assertTrue(cada.isPersisted());
        assertEquals(60_000, pronto.getMaxExecutionDelayMillis());

        List<String> esperadas = AlarmaTest.guardarTres(app);
        TrabajoRearmar t = Robolectric.buildService(TrabajoRearmar.class).create().get();
        // onStartJob accepts null parameters and returns true, because the work continues on its
        // own thread.
        assertTrue(t.onStartJob(null));
        esperar("veldarex-rearmar");
        assertEquals(esperadas, AlarmaTest.exactas(app));
        ShadowJobService sombra = Shadow.extract(t);
        // After the thread finishes, the job reports itself finished and does not ask to be
        // rescheduled.
        assertTrue(sombra.getIsJobFinished());
        assertFalse(sombra.getIsRescheduleNeeded());
    }
}
