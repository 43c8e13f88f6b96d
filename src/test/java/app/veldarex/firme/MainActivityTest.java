/*
 * Tests MainActivity under Robolectric across three flows: startup, the app icon after leaving the
 * screen, and recovery when the WebView renderer dies. At startup the checks cover the registered
 * plugins and the crash handler. Plugin methods are reached through Arranque.llamar, which sends a
 * method name and JSON options to a named plugin and returns the call so its result or error can
 * be read. The icon flow depends on IconoCara's static foreground flag and its preferences, which
 * the activity's pause and resume drive. All timing uses the main looper's clock, which only moves
 * when the test idles it.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void arrancaRegistraLosPluginsYAtiendePorElPuente() throws Exception {
        // setup() runs create, start, resume and visible, so everything below sees a fully resumed
        // activity.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test expects resuming the activity to raise IconoCara's static foreground flag.
        assertTrue(IconoCara.enPrimerPlano);
        // The check is a class-name prefix, so a nested or anonymous class declared inside Cierres
        // also passes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(Cierres.class.getName()));
        for (boolean si : new boolean[] {true, false}) {
            // Both biometric outcomes are forced through the shadow, and the result must echo the
            // value, so false yields {"disponible":false}.
            Shadow.<ShadowBiometricManager>extract(a.getSystemService(BiometricManager.class)).setCanAuthenticate(si);
            assertEquals("{\"disponible\":" + si + "}", Arranque.llamar(a, "Huella", "disponible", "{}").getResult().toString());
        }
        // An objetivo of 1 ms after the epoch is long past, so mostrar rejects with this message
        // and does not start the timer.
        assertEquals("La hora ya pasó.", Arranque.llamar(a, "CronometroFlotante", "mostrar", "{\"objetivo\":1}").getError());
        // A streak of 1 is accepted, and the next call shows that the face it leads to is still
        // normal, with no other icon alias enabled.
        assertTrue(Arranque.llamar(a, "IconoCara", "poner", "{\"racha\":1}").isResolved());
        assertEquals("{\"cara\":\"normal\",\"deseada\":\"normal\",\"otraCaraEncendida\":false}",
                Arranque.llamar(a, "IconoCara", "actual", "{}").getResult().toString());
        // These plugins are not called here; the test only checks that the bridge registered them.
        assertNotNull(a.getBridge().getPlugin("Cierres"));
        assertNotNull(a.getBridge().getPlugin("Dictado"));
    }

    @Test
    public void alSalirElIconoVuelveANormal90sDespuesSalvoALaVista() {
        ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences p = IconoCara.prefs(ac.get());
        ComponentName feliz = new ComponentName(ac.get(), IconoCara.alias(ac.get(), "feliz"));
        PackageManager pm = ac.get().getPackageManager();
        pm.setComponentEnabledSetting(feliz, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        p.edit().putString("aplicada", "feliz").commit();
        // Pausing and resuming again and then idling a full 90 s shows that coming back to the
        // screen cancels any reset queued by the pause.
        ac.pause().resume();
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals("feliz", p.getString("aplicada", ""));
        // The reset clock starts at this pause: after 89 s nothing has changed, and at 90 s the
        // applied face becomes normal and the feliz alias is disabled.
        ac.pause();
        assertFalse(IconoCara.enPrimerPlano);
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertEquals("feliz", p.getString("aplicada", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("normal", p.getString("aplicada", ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(feliz));
    }

    @Test
    public void siLaParteWebMuereSeAnotaYSeRecargaMenosALaTerceraEnUnMinuto() throws Exception {
        ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class).setup();
        // The detail reports a crash with exit priority 2, which the logged description is
        // expected to show as "importante".
        RenderProcessGoneDetail fallo = new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return true; }
            @Override public int rendererPriorityAtExit() { return 2; }
        };
        MainActivity primera = ac.get();
        // All three deaths happen without advancing the looper clock, so they fall inside one
        // minute. The first two reload the page and the third makes the activity finish.
        for (int vez = 1; vez <= 3; vez++) {
            WebView w = ac.get().getBridge().getWebView();
            // Returning true tells the WebView the crash was handled; if it returned false,
            // Android would kill the app process.
            assertTrue(shadowOf(w).getWebViewClient().onRenderProcessGone(w, fallo));
            // Idling lets the posted recreation run, so ac.get() afterwards returns the new
            // instance.
            ShadowLooper.idleMainLooper();
            if (vez == 1) {
                assertNotSame(primera, ac.get());
                JSONArray lista = Arranque.llamar(ac.get(), "Cierres", "nuevos", "{}").getResult().getJSONArray("lista");
                assertEquals(1, lista.length());
                assertEquals("La parte web falló y se recargó", lista.getJSONObject(0).getString("motivo"));
                String d = lista.getJSONObject(0).getString("descripcion");
                assertTrue(d, d.contains("prioridad al morir: importante") && d.endsWith("Veldarex 1.0 (1)"));
            }
        }
        // On the third death within the minute the activity finishes instead of reloading.
        assertTrue(ac.get().isFinishing());
        JSONArray lista = Arranque.llamar(ac.get(), "Cierres", "nuevos", "{}").getResult().getJSONArray("lista");
        // After the earlier read, the test expects two entries here, with the three-deaths notice
        // last.
        assertEquals(2, lista.length());
        assertTrue(lista.getJSONObject(1).getString("motivo").startsWith("La parte web se cerró 3 veces en un minuto: "));
    }
}
