package app.veldarex.firme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arranque de la app bajo Robolectric (no es una prueba: surefire no la corre).
 * Arranca MainActivity y hace por el puente las llamadas de -Dllamadas, en orden,
 * cada una "Plugin.metodo {json}", e imprime lo que resuelve o el texto del rechazo,
 * y después los eventos que los plugins mandaron a la página web.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Arranque.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void arrancar() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONTokener t = new JSONTokener(System.getProperty("llamadas", ""));
        int vistos = 0;
        while (t.nextClean() != 0) {
            t.back();
            String nombre = t.nextTo(" \t\r\n{");
            String datos = t.nextValue().toString();
            int punto = nombre.indexOf('.');
            String plugin = nombre.substring(0, punto), metodo = nombre.substring(punto + 1);
            PluginCall llamada = llamar(actividad, plugin, metodo, datos);
            System.out.println(nombre + " " + datos + " -> " + (!llamada.isDone() ? "(sin respuesta)"
                    : llamada.isResolved() ? llamada.getResult() : "rechazada: " + llamada.getError()));
            List<Bridge.Event> eventos = actividad.getBridge().getEvents();
            for (Bridge.Event e : eventos.subList(vistos, eventos.size())) {
                System.out.println("  evento " + e.pluginId + "." + e.eventName + " " + e.data);
            }
            vistos = eventos.size();
        }
    }

    // Lo que Android hace por su cuenta y Robolectric no: los servicios creados (por clase) de esta
    // app y el último motor de voz dado por listo.
    private static Application app;
    private static final Map<String, ServiceController<? extends Service>> servicios = new HashMap<>();
    private static TextToSpeech motorListo;
    private static int arranques;

    /** Crea (si no lo estaba) y arranca cada servicio pedido, y da por listo el motor de voz nuevo. */
    static void hacerDeSistema() throws Exception {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            servicios.clear();
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String clase = i.getComponent().getClassName();
            ServiceController<? extends Service> s = servicios.get(clase);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(clase).asSubclass(Service.class), i).create();
                servicios.put(clase, s);
            }
            s.withIntent(i).startCommand(0, ++arranques);
        }
        TextToSpeech motor = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (motor != null && motor != motorListo) {
            motorListo = motor;
            shadowOf(motor).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /**
     * Hace una llamada por el puente de la actividad y corre el hilo principal hasta su respuesta
     * (10 s a lo sumo); mientras espera, hace la parte del sistema y deja pasar el tiempo.
     */
    static PluginCall llamar(MainActivity actividad, String plugin, String metodo, String datos) throws Exception {
        PluginCall llamada = new PluginCall(plugin, metodo, new JSObject(datos));
        actividad.getBridge().callPluginMethod(plugin, metodo, llamada);
        for (int i = 0; i < 400 && !llamada.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (llamada.isDone()) break;
            hacerDeSistema();
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return llamada;
    }
}
