/*
 * Checks the speech-recognition flow of the Dictado plugin. escuchar keeps its call open until the
 * recognizer answers, and parar does not end that call. A new escuchar rejects and destroys the
 * previous one, and recognizer errors reject with their code. Results and errors are injected
 * through Robolectric's speech-recognizer shadow, and the main looper is idled so the plugin's
 * posted callbacks run.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictadoTest {

    /**
     * Builds the call itself so the test keeps the still-pending PluginCall; idling the main
     * looper lets the plugin start listening.
     */
    static PluginCall escuchar(MainActivity a) {
        PluginCall c = new PluginCall("Dictado", "escuchar", new JSObject());
        a.getBridge().callPluginMethod("Dictado", "escuchar", c);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Returns the shadow of the most recently created recognizer, which after a second escuchar is
     * the new one.
     */
    static ShadowSpeechRecognizer reconocedor() {
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void escucharResuelveLoMejorOidoYPararNoLaCorta() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PluginCall e = escuchar(a);
        assertTrue(Arranque.llamar(a, "Dictado", "parar", "{}").isResolved());
        assertFalse(e.isDone());
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hola mundo", "ola mundo")));
        // Of the two hypotheses, the first is what the call resolves with.
        reconocedor().triggerOnResults(b);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"texto\":\"hola mundo\"}", e.getResult().toString());
    }

    @Test
    public void unEscucharNuevoReemplazaAlAnteriorYUnErrorLoRechaza() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PluginCall primero = escuchar(a);
        ShadowSpeechRecognizer viejo = reconocedor();
        PluginCall segundo = escuchar(a);
        assertEquals("Dictado reemplazado por otro", primero.getError());
        assertTrue(viejo.isDestroyed());
        // ERROR_NO_MATCH is the platform's code 7, and that number appears as-is in the rejection
        // message.
        reconocedor().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No se pudo dictar (error 7)", segundo.getError());
    }
}
