/*
 * Tests that the Huella plugin shows a biometric prompt with the requested title and resolves with
 * ok on success. It must reject with "cancelado" when the negative button is pressed, and with
 * "no-disponible" on a bridge built without the app's activity. Prompt outcomes come from
 * Robolectric's biometric-prompt shadow.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HuellaTest {

    static PluginCall comprobar(Bridge b) throws Exception {
        PluginCall c = new PluginCall("Huella", "comprobar", new JSObject("{\"titulo\":\"Entrar\"}"));
        b.callPluginMethod("Huella", "comprobar", c);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void comprobarPideLaHuellaYResponde() throws Exception {
        // A bridge made from the application context alone, used to reach the case where no prompt
        // can be shown.
        Bridge sin = new Bridge(RuntimeEnvironment.getApplication(), null, new WebView(RuntimeEnvironment.getApplication()));
        sin.registerPlugin(Huella.class);
        assertEquals("no-disponible", comprobar(sin).getError());

        Bridge b = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
        PluginCall c = comprobar(b);
        // The call stays open until the prompt reports an outcome.
        assertFalse(c.isDone());
        BiometricPrompt bp = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals("Entrar", bp.getTitle().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"ok\":true}", c.getResult().toString());

        // A second check is opened to test cancelling.
        c = comprobar(b);
        assertFalse(c.isDone());
        // The negative button's listener is read from the prompt's private field by reflection and
        // clicked, the way a user tap would trigger it.
        Object boton = ReflectionHelpers.getField(ShadowBiometricPrompt.getCurrentPrompt(), "mNegativeButtonInfo");
        ReflectionHelpers.<DialogInterface.OnClickListener>getField(boton, "listener").onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancelado", c.getError());
    }
}
