/*
 * Runs the LectorBiblia service directly and checks how it reads chapters aloud through the
 * text-to-speech shadow. It covers which texts are spoken, how verse and chapter commands move
 * across chapters and books, and what state is reported. A static Oyente hook collects every state
 * JSON and every spoken range. Each test starts a created service whose engine has already been
 * initialised, and destroys it afterwards. The texts here run only from Genesis 1 to Exodus 1, so
 * those chapters act as the ends.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LectorBibliaTest {

    /**
     * Expected spoken strings: a heading for each chapter, then its verses; Genesis 1 has no text
     * for its third verse.
     */
    static final String G1 = "Génesis, capítulo 1.", G1V1 = "Primer versículo de prueba del capítulo uno.",
            G1V2 = "Segundo versículo, con una parte entre corchetes en medio.", G1V4 = "Cuarto versículo del capítulo uno.",
            G2 = "Génesis, capítulo 2.", G2V1 = "Primer versículo del capítulo dos.",
            G2V2 = "Segundo y último versículo del capítulo dos.", E1 = "Éxodo, capítulo 1.",
            E1V1 = "Primer versículo de prueba del segundo libro.", E1V2 = "Segundo versículo del segundo libro.";

    ServiceController<LectorBiblia> servicio;
    LectorBiblia l;
    ShadowTextToSpeech voz;
    final List<JSONObject> estados = new ArrayList<>();
    final List<int[]> rangos = new ArrayList<>();

    @Before
    public void arrancar() {
        // Installed before the service is created, so every report reaches this test from the
        // start.
        LectorBiblia.oyente = new LectorBiblia.Oyente() {
            @Override public void estado(JSONObject s) { estados.add(s); }
            @Override public void rango(int verso, int inicio, int fin) { rangos.add(new int[]{verso, inicio, fin}); }
        };
        servicio = Robolectric.buildService(LectorBiblia.class).create();
        l = servicio.get();
        voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Completes the engine start-up by calling its init listener with SUCCESS, so reproducir
        // can speak straight away.
        voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void soltar() {
        LectorBiblia.oyente = null;
        servicio.destroy();
    }

    /**
     * Sends an action as a start command, the way the notification buttons do.
     */
    void orden(String accion) { l.onStartCommand(new Intent(accion), 0, 1); }

    String titulo() { return shadowOf(l).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE); }

    JSONObject ultimo() { return estados.get(estados.size() - 1); }

    /**
     * Returns the texts spoken from index i onward, to check only what the last command added.
     */
    List<String> dichosDesde(int i) { List<String> d = voz.getSpokenTextList(); return d.subList(i, d.size()); }

    @Test
    public void leeElCapituloYPasaAlSiguienteYAlOtroLibro() throws Exception {
        l.reproducir("GEN", "Génesis", 1, 0, 1f, "", true, "rv1909");
        assertEquals(List.of(G1, G1V1, G1V2, G1V4), voz.getSpokenTextList());
        // The reader runs in the foreground under notification id 4401, titled with the book and
        // chapter.
        assertEquals(4401, shadowOf(l).getLastForegroundNotificationId());
        assertEquals("Génesis 1", titulo());
        orden(LectorBiblia.A_CAP_SIGUIENTE);
        // After the four texts of Genesis 1, the next-chapter command speaks Genesis 2, starting
        // with its heading.
        assertEquals(List.of(G2, G2V1, G2V2), dichosDesde(4));
        assertEquals("Génesis 2", titulo());
        orden(LectorBiblia.A_CAP_SIGUIENTE);
        assertEquals(List.of(E1, E1V1, E1V2), dichosDesde(7));
        assertEquals("Éxodo 1", titulo());
        assertEquals("EXO", ultimo().getString("cod"));
        assertEquals(1, ultimo().getInt("cap"));
        assertTrue(ultimo().getBoolean("leyendo"));
    }

    @Test
    public void enLosExtremosNoSeSaleYAtrasEntraPorElUltimoCapitulo() throws Exception {
        l.reproducir("GEN", "Génesis", 1, 4, 1f, "", false, "nbv");
        // Sin textos de la NBV se lee la RV1909; el versículo 3 está vacío, así que el 4 es el texto 3.
        assertEquals(List.of(G1V4), voz.getSpokenTextList());
        assertEquals("rv1909", ultimo().getString("version"));
        assertEquals(4, ultimo().getInt("verso"));
        assertEquals(3, ultimo().getInt("indice"));
        // At the last verse, the next-verse command stays at index 3.
        orden(LectorBiblia.A_SIGUIENTE);
        assertEquals(3, ultimo().getInt("indice"));
        // There is no chapter before Genesis 1, so the title and index stay the same.
        orden(LectorBiblia.A_CAP_ANTERIOR);
        assertEquals("Génesis 1", titulo());
        assertEquals(3, l.estado().getInt("indice"));
        int d = voz.getSpokenTextList().size();
        // Going back one verse from index 3 lands on verse 2, and the empty verse 3 is skipped
        // when reading carries on.
        orden(LectorBiblia.A_ANTERIOR);
        assertEquals(List.of(G1V2, G1V4), dichosDesde(d));
        assertEquals(2, ultimo().getInt("verso"));

        // Three steps forward end at Exodus 1, the last chapter available.
        orden(LectorBiblia.A_CAP_SIGUIENTE);
        orden(LectorBiblia.A_CAP_SIGUIENTE);
        orden(LectorBiblia.A_CAP_SIGUIENTE);
        // Sin libro siguiente que cargar, la notificación repintada sigue en Éxodo 1.
        orden(LectorBiblia.A_SIGUIENTE);
        assertEquals("Éxodo 1", titulo());
        // Going back from Exodus 1 lands on Genesis 2, the last chapter of the book before.
        orden(LectorBiblia.A_CAP_ANTERIOR);
        assertEquals("Génesis 2", titulo());

        int n = estados.size();
        // Asking for a chapter with no text emits a single state and leaves the reader on Genesis
        // 2.
        l.reproducir("REV", "Apocalipsis", 22, 0, 1f, "", true, "rv1909");
        assertEquals(n + 1, estados.size());
        assertEquals("GEN", ultimo().getString("cod"));
        assertEquals(2, ultimo().getInt("cap"));
    }

    @Test
    public void alAcabarSigueDeCorridoPausaSigueYPara() throws Exception {
        l.reproducir("GEN", "Génesis", 1, 0, 1.5f, "", true, "rv1909");
        // Utterance ids count the spoken texts, so "v3" is the fourth text (verse 4), and the
        // range 2..9 is passed through unchanged.
        voz.getUtteranceProgressListener().onRangeStart("v3", 2, 9, 0);
        assertArrayEquals(new int[]{4, 2, 9}, rangos.get(0));
        // Robolectric dice cada texto al correr el hilo principal: se lee hasta que no hay libro siguiente.
        ShadowLooper.idleMainLooper();
        // Continuous reading runs through all ten texts, then stops at Exodus 1, index 0, no
        // longer reading.
        assertEquals(List.of(G1, G1V1, G1V2, G1V4, G2, G2V1, G2V2, E1, E1V1, E1V2), voz.getSpokenTextList());
        assertFalse(ultimo().getBoolean("leyendo"));
        assertEquals(0, ultimo().getInt("indice"));
        assertEquals("EXO", ultimo().getString("cod"));

        // Seguir restarts Exodus 1 from its heading.
        orden(LectorBiblia.A_SEGUIR);
        assertEquals(List.of(E1, E1V1, E1V2), dichosDesde(10));
        assertTrue(ultimo().getBoolean("leyendo"));
        // The third notification action switches between Pausa and Seguir to follow the playing
        // state.
        assertEquals("Pausa", shadowOf(l).getLastForegroundNotification().actions[2].title.toString());
        orden(LectorBiblia.A_PAUSAR);
        assertTrue(voz.isStopped());
        assertFalse(ultimo().getBoolean("leyendo"));
        assertEquals("Seguir", shadowOf(l).getLastForegroundNotification().actions[2].title.toString());
        // Parar reports activo as false, stops the service itself and leaves the foreground.
        orden(LectorBiblia.A_PARAR);
        assertFalse(ultimo().getBoolean("activo"));
        assertTrue(shadowOf(l).isStoppedBySelf());
        assertTrue(shadowOf(l).isForegroundStopped());
    }

    @Test
    public void elFinDelCapituloQueAvisaElMotorDesdeSuHiloSeHaceEnElPrincipal() throws Exception {
        l.reproducir("GEN", "Génesis", 1, 0, 1f, "", true, "rv1909");
        // Simulates the engine finishing the last text of Genesis 1 from its own thread.
        Thread motor = new Thread(() -> voz.getUtteranceProgressListener().onDone("v3"));
        motor.start();
        motor.join();
        // El hilo del motor no cambia de capítulo: lo hace el principal, que aún no ha corrido.
        assertEquals(1, l.estado().getInt("cap"));
        // A total of 4 is the text count of Genesis 1, which confirms the chapter has not changed
        // yet.
        assertEquals(4, l.estado().getInt("total"));
    }
}
