/*
 * Drives the Biblia plugin through the real MainActivity bridge. Web calls start, steer and stop
 * the LectorBiblia service, and its state must come back as "estado" events. Control calls are
 * rejected while no reader exists, and reproducir stays unresolved when no book code is given.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BibliaTest {

    @Test
    public void laWebArrancaElLectorLoManejaYRecibeSuEstado() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("El lector no está abierto", Arranque.llamar(a, "Biblia", "pausar", "{}").getError());
        assertFalse(Arranque.llamar(a, "Biblia", "reproducir", "{}").isResolved());

        JSObject s = Arranque.llamar(a, "Biblia", "reproducir", "{\"cod\":\"GEN\",\"cap\":2}").getResult();
        assertEquals("GEN 2 true", s.getString("cod") + " " + s.getInt("cap") + " " + s.getBoolean("leyendo"));
        // El motor de Robolectric lo dice todo al correr el hilo principal: sigue de corrido hasta Éxodo 1.
        List<Bridge.Event> eventos = a.getBridge().getEvents();
        // The last bridge event shows where continuous reading ended: Exodus 1, no longer reading.
        Bridge.Event ultimo = eventos.get(eventos.size() - 1);
        assertEquals("Biblia estado", ultimo.pluginId + " " + ultimo.eventName);
        assertEquals("EXO 1 false", ultimo.data.getString("cod") + " " + ultimo.data.getInt("cap") + " " + ultimo.data.getBoolean("leyendo"));

        // A delta of -1 moves back one chapter, from Exodus 1 to Genesis 2.
        s = Arranque.llamar(a, "Biblia", "cambiarCapitulo", "{\"delta\":-1}").getResult();
        assertEquals("GEN 2", s.getString("cod") + " " + s.getInt("cap"));
        assertFalse(Arranque.llamar(a, "Biblia", "parar", "{}").getResult().getBoolean("activo"));
        // Android destruye el servicio que se paró solo.
        assertTrue(shadowOf(LectorBiblia.vivo).isStoppedBySelf());
        // The shadow only records the self-stop, so the test runs onDestroy itself.
        LectorBiblia.vivo.onDestroy();
    }
}
