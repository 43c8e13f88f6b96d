package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;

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
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(IconoCara.enPrimerPlano);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(Cierres.class.getName()));
        for (boolean si : new boolean[] {true, false}) {
            Shadow.<ShadowBiometricManager>extract(a.getSystemService(BiometricManager.class)).setCanAuthenticate(si);
            assertEquals("{\"disponible\":" + si + "}", Arranque.llamar(a, "Huella", "disponible", "{}").getResult().toString());
        }
        assertEquals("La hora ya pasó.", Arranque.llamar(a, "CronometroFlotante", "mostrar", "{\"objetivo\":1}").getError());
        assertTrue(Arranque.llamar(a, "IconoCara", "poner", "{\"racha\":1}").isResolved());
        assertEquals("{\"cara\":\"normal\",\"deseada\":\"normal\",\"otraCaraEncendida\":false}",
                Arranque.llamar(a, "IconoCara", "actual", "{}").getResult().toString());
        assertEquals("Plugin Nadie no registrado", Arranque.llamar(a, "Nadie", "nada", "{}").getError());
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
        ac.pause().resume();
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals("feliz", p.getString("aplicada", ""));
        ac.pause();
        assertFalse(IconoCara.enPrimerPlano);
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertEquals("feliz", p.getString("aplicada", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("normal", p.getString("aplicada", ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(feliz));
    }
}
