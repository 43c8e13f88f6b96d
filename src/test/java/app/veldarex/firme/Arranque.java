package app.veldarex.firme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Arranque de la app bajo Robolectric (no es una prueba: surefire no la corre).
 * Arranca MainActivity y hace por el puente las llamadas de -Dllamadas, en orden,
 * cada una "Plugin.metodo {json}", e imprime lo que resuelve o el texto del rechazo.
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
        while (t.nextClean() != 0) {
            t.back();
            String nombre = t.nextTo(" \t\r\n{");
            String datos = t.nextValue().toString();
            int punto = nombre.indexOf('.');
            String plugin = nombre.substring(0, punto), metodo = nombre.substring(punto + 1);
            PluginCall llamada = llamar(actividad, plugin, metodo, datos);
            System.out.println(nombre + " " + datos + " -> " + (!llamada.isDone() ? "(sin respuesta)"
                    : llamada.isResolved() ? llamada.getResult() : "rechazada: " + llamada.getError()));
        }
    }

    /** Hace una llamada por el puente de la actividad y corre el hilo principal hasta su respuesta (10 s a lo sumo). */
    static PluginCall llamar(MainActivity actividad, String plugin, String metodo, String datos) throws Exception {
        PluginCall llamada = new PluginCall(plugin, metodo, new JSObject(datos));
        actividad.getBridge().callPluginMethod(plugin, metodo, llamada);
        for (int i = 0; i < 400 && !llamada.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!llamada.isDone()) Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return llamada;
    }
}
