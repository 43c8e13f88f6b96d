package app.veldarex.firme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;

/**
 * Dictado por voz con el reconocedor del sistema. escuchar resuelve {texto} con lo mejor que
 * oyó; parar deja de escuchar, y la llamada de escuchar pendiente resuelve con lo oído.
 */
@CapacitorPlugin(name = "Dictado")
public class Dictado extends Plugin {

    private SpeechRecognizer reconocedor;
    // La llamada de escuchar que espera resultado (o null).
    private PluginCall pendiente;

    @PluginMethod
    public void escuchar(PluginCall call) {
        // SpeechRecognizer se usa solo desde el hilo principal.
        new Handler(Looper.getMainLooper()).post(new DictadoTarea(this, call, 0));
    }

    @PluginMethod
    public void parar(PluginCall call) {
        new Handler(Looper.getMainLooper()).post(new DictadoTarea(this, call, 1));
    }

    static void atenderLlamada(final Dictado d, final PluginCall call) {
        // Un escuchar nuevo reemplaza al anterior, que queda rechazado.
        if (d.pendiente != null) d.pendiente.reject("Dictado reemplazado por otro");
        d.soltar();
        try {
            d.reconocedor = SpeechRecognizer.createSpeechRecognizer(d.getContext());
        } catch (Exception e) {
            call.reject("El dictado no está disponible");
            return;
        }
        d.pendiente = call;
        d.reconocedor.setRecognitionListener(new RecognitionListener() {
            @Override public void onResults(Bundle resultados) {
                // Only the call this listener was made for is answered.
                if (d.pendiente != call) return;
                ArrayList<String> textos = resultados == null ? null
                        : resultados.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                JSObject r = new JSObject();
                // The first entry is the recognizer's best guess.
                r.put("texto", textos == null || textos.isEmpty() ? "" : textos.get(0));
                d.soltar();
                call.resolve(r);
            }
            @Override public void onError(int codigo) {
                if (d.pendiente != call) return;
                d.soltar();
                call.reject("No se pudo dictar (error " + codigo + ")");
            }
            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rms) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onPartialResults(Bundle parciales) {}
            @Override public void onEvent(int tipo, Bundle params) {}
        });
        d.reconocedor.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    static void atenderLlamadaPendiente(Dictado d, PluginCall call) {
        // Stopping makes the recognizer deliver what it heard, so the pending call resolves
        // through onResults.
        if (d.pendiente != null && d.reconocedor != null) d.reconocedor.stopListening();
        call.resolve();
    }

    // Suelta el reconocedor y olvida la llamada pendiente.
    private void soltar() {
        pendiente = null;
        if (reconocedor != null) { reconocedor.destroy(); reconocedor = null; }
    }
}
