/*
 * Drives the CronometroFlotante plugin through the bridge. mostrar starts ServicioCronometro with
 * the target time and title, and ocultar stops it. The permission calls report and request access
 * to draw over other apps. programarOfertas turns a list of offers into alarms that deliver
 * ReceptorCronometro broadcasts. Robolectric's application and alarm shadows record each started
 * service, activity and alarm, so the tests can read the intents back.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.provider.Settings;

import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CronometroFlotanteTest {

    @Test
    public void mostrarOcultarYPermisoDeDibujarEncima() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(a.getApplication());
        // Ten minutes ahead, so the target is still in the future when mostrar runs.
        long objetivo = System.currentTimeMillis() + 600_000;
        ShadowSettings.setCanDrawOverlays(true);
        PluginCall c = Arranque.llamar(a, "CronometroFlotante", "mostrar", "{\"objetivo\":" + objetivo + ",\"titulo\":\"Cena\"}");
        // The result reports whether drawing over other apps is allowed; here ShadowSettings
        // forces it on.
        assertEquals("{\"encima\":true}", c.getResult().toString());
        Intent i = app.getNextStartedService();
        assertEquals(ServicioCronometro.class.getName(), i.getComponent().getClassName());
        assertEquals("app.veldarex.firme.CRONO_MOSTRAR", i.getAction());
        assertEquals(objetivo, i.getLongExtra("objetivo", 0));
        assertEquals("Cena", i.getStringExtra("titulo"));

        assertTrue(Arranque.llamar(a, "CronometroFlotante", "ocultar", "{}").isResolved());
        assertEquals(ServicioCronometro.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // pedirPermiso opens the system overlay-permission screen for this package.
        assertTrue(Arranque.llamar(a, "CronometroFlotante", "pedirPermiso", "{}").isResolved());
        i = app.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, i.getAction());
        assertEquals("package:app.veldarex.firme", i.getDataString());
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("{\"encima\":false}", Arranque.llamar(a, "CronometroFlotante", "permiso", "{}").getResult().toString());
    }

    /**
     * Builds one offer as JSON: when the alarm fires, the countdown target, and a fixed title.
     */
    static String oferta(long cuando, long objetivo) {
        return "{\"cuando\":" + cuando + ",\"objetivo\":" + objetivo + ",\"titulo\":\"T\"}";
    }

    @Test
    public void programarOfertasSaltaLasVencidasYCancelaLaTandaAnterior() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        long t = System.currentTimeMillis();
        // The first offer is already due, and only two offers are expected to be scheduled. The
        // alarm at t+60000 carries the third offer's target of t+120000, so it is the third offer,
        // not the second (whose target equals its fire time), that is kept.
        PluginCall c = Arranque.llamar(a, "CronometroFlotante", "programarOfertas", "{\"ofertas\":[" + oferta(t - 1000, t + 60_000)
                + "," + oferta(t + 60_000, t + 60_000) + "," + oferta(t + 60_000, t + 120_000) + "," + oferta(t + 90_000, t + 180_000) + "]}");
        assertEquals("{\"programadas\":2}", c.getResult().toString());
        List<ScheduledAlarm> l = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, l.size());
        assertEquals(t + 60_000, l.get(0).getTriggerAtMs());
        Intent i = shadowOf(l.get(0).operation).getSavedIntent();
        assertEquals(t + 120_000, i.getLongExtra("objetivo", 0));
        assertEquals(ReceptorCronometro.class.getName(), i.getComponent().getClassName());

        // A new batch replaces the previous one: the earlier alarms are cancelled and only this
        // one remains.
        c = Arranque.llamar(a, "CronometroFlotante", "programarOfertas", "{\"ofertas\":[" + oferta(t + 30_000, t + 40_000) + "]}");
        assertEquals("{\"programadas\":1}", c.getResult().toString());
        l = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, l.size());
        assertEquals(t + 30_000, l.get(0).getTriggerAtMs());
    }
}
