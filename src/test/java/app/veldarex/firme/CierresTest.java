/*
 * Tests Cierres, which merges three sources into one list for the web side: past process exits,
 * stored crash stacks and web-view crashes. Cierres also installs an uncaught-exception handler
 * that keeps the latest stacks, and it limits how often the web part may be reloaded. Exit records
 * are faked through the ActivityManager shadow. The preference keys "ultima", "pilas", "web" and
 * "muertesWeb" hold the state that Cierres reads and clears between calls.
 */
package app.veldarex.firme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.SharedPreferences;

import com.getcapacitor.PluginCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CierresTest {
    /**
     * This is the same preferences file Cierres uses, so the tests can seed and inspect its keys
     * directly.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("veldarex.cierres", 0);

    /**
     * Adds a fake exit record for this app's process with the description "d", which is the text
     * that shows up in the rows from nuevos.
     */
    private void salida(ActivityManager am, int razon, long cuando) {
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setReason(razon)
                .setTimestamp(cuando).setProcessName("app.veldarex.firme").setDescription("d").build());
    }

    @Test
    public void nuevosJuntaSalidasPilasYCaidasWeb() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager am = a.getSystemService(ActivityManager.class);
        // Marks the last exit already reported; the exit at exactly this time is expected to be
        // left out, and only later ones count as new.
        long ultima = 1_700_000_000_000L;
        salida(am, ApplicationExitInfo.REASON_LOW_MEMORY, ultima);
        salida(am, ApplicationExitInfo.REASON_CRASH, ultima + 60_000);
        salida(am, ApplicationExitInfo.REASON_LOW_MEMORY, ultima + 120_000);
        // The stack stored 30 s after the crash is expected to join that crash's row. The stack
        // from an hour before the last report matches no exit, so it becomes a row of its own with
        // code 4 (REASON_CRASH).
        prefs.edit().putLong("ultima", ultima).putString("pilas", new JSONArray()
                .put(new JSONObject().put("cuando", ultima - 3_600_000).put("resumen", "suelta").put("texto", "pila suelta"))
                .put(new JSONObject().put("cuando", ultima + 90_000).put("resumen", "NPE").put("texto", "pila del fallo"))
                .toString()).commit();
        // Records a web-view crash, which comes back as code 100 with a fixed motivo.
        Cierres.anotarWebCaida(a, true, 2, true, "alta");

        JSONArray lista = Arranque.llamar(a, "Cierres", "nuevos", "{}").getResult().getJSONArray("lista");
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.length(); i++) {
            JSONObject f = lista.getJSONObject(i);
            int codigo = f.getInt("codigo");
            // Code 100 rows carry their text in motivo and the others in descripcion; traza is
            // empty when no stack was joined.
            filas.add(codigo + " " + f.getString(codigo == 100 ? "motivo" : "descripcion") + " " + f.optString("traza"));
        }
        // The rows are sorted so the check does not depend on the order nuevos returns them in.
        filas.sort(null);
        assertEquals(List.of("100 La parte web falló y se recargó ", "3 d ", "4 d · NPE pila del fallo", "4 suelta pila suelta"), filas);
        // Reading advances ultima to the newest exit and removes the stack and web keys, so a
        // second call finds nothing new.
        assertEquals(ultima + 120_000, prefs.getLong("ultima", 0));
        assertFalse(prefs.contains("pilas") || prefs.contains("web"));
        assertEquals(0, Arranque.llamar(a, "Cierres", "nuevos", "{}").getResult().getJSONArray("lista").length());
    }

    @Test
    public void capturaGuardaLasTresUltimasPilasCortadas() throws Exception {
        // Saves the default handler and the static flag so the finally block can put both back;
        // the flag is then cleared so instalarCaptura really installs.
        Thread.UncaughtExceptionHandler antes = Thread.getDefaultUncaughtExceptionHandler();
        boolean instalada = ReflectionHelpers.getStaticField(Cierres.class, "capturaInstalada");
        List<Throwable> pasadas = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> pasadas.add(e));
        ReflectionHelpers.setStaticField(Cierres.class, "capturaInstalada", false);
        try {
            Cierres.instalarCaptura(RuntimeEnvironment.getApplication());
            Thread.UncaughtExceptionHandler captura = Thread.getDefaultUncaughtExceptionHandler();
            // A second install must not wrap the handler a second time.
            Cierres.instalarCaptura(RuntimeEnvironment.getApplication());
            assertSame(captura, Thread.getDefaultUncaughtExceptionHandler());
            // Four crashes are reported, but only the last three stacks are kept, oldest first:
            // hilo2 to hilo4.
            for (int i = 1; i <= 4; i++) {
                captura.uncaughtException(new Thread("hilo" + i),
                        new IllegalStateException("arriba", new RuntimeException(i == 4 ? "y".repeat(5000) : "abajo")));
            }
            // Every crash must also be passed on to the handler that was there before.
            assertEquals(4, pasadas.size());
            JSONArray pilas = new JSONArray(prefs.getString("pilas", "[]"));
            assertEquals(3, pilas.length());
            assertEquals("hilo2", pilas.getJSONObject(0).getString("hilo"));
            JSONObject ultima = pilas.getJSONObject(2);
            // The 5000-character message pushes the stack past the limit, so the stored text is
            // cut to 3300 characters and ends with the "\n…(cortada)" marker.
            assertEquals(3300 + "\n…(cortada)".length(), ultima.getString("texto").length());
            // The summary is built from the innermost cause: its message cut to 200 characters
            // plus an ellipsis, then " en " and the top frame, here in CierresTest.
            assertTrue(ultima.getString("resumen").startsWith("RuntimeException: " + "y".repeat(200) + "… en CierresTest."));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(antes);
            ReflectionHelpers.setStaticField(Cierres.class, "capturaInstalada", instalada);
        }
    }

    @Test
    public void frenoDeRecargasWeb() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Two reloads are allowed, and the third inside the window is refused.
        assertTrue(Cierres.otraRecargaWeb(c));
        assertTrue(Cierres.otraRecargaWeb(c));
        assertFalse(Cierres.otraRecargaWeb(c));
        long ahora = System.currentTimeMillis();
        // Fuera de la ventana, del futuro y una reciente: solo cuenta la reciente.
        prefs.edit().putString("muertesWeb", new JSONArray().put(ahora - 61_000).put(ahora + 3_600_000).put(ahora - 1000).toString()).commit();
        // Only the recent death counts, so one more reload is allowed. The old and future entries
        // are dropped from the stored list, leaving two.
        assertTrue(Cierres.otraRecargaWeb(c));
        assertEquals(2, new JSONArray(prefs.getString("muertesWeb", "")).length());
        assertFalse(Cierres.otraRecargaWeb(c));
    }
}
