/*
 * Collects the app's process exits since the last check and hands them to the web layer as one
 * list of rows through the plugin method nuevos. The rows come from three sources: on Android 11
 * and later, the system's recorded exit reasons newer than a timestamp kept in shared preferences;
 * Java crash stacks saved by the default uncaught-exception handler that instalarCaptura installs;
 * and WebView process deaths recorded by anotarWebCaida. Each Java crash reported by the system is
 * paired with the unused saved stack closest to it in time, and stacks left unpaired become rows
 * of their own. Saved stacks and web deaths are deleted from preferences once they are reported,
 * and the static web helpers share one lock around the keys they read and rewrite.
 */
package app.veldarex.firme;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Avisa de los CIERRES NUEVOS desde la última vez que se miró: los
 * motivos que guarda Android (desde Android 11), las pilas de los
 * fallos de Java que apunta la propia app y las caídas de la parte web.
 */
@CapacitorPlugin(name = "Cierres")
public class Cierres extends Plugin {

    /**
     * Every key below lives in this one preferences file; CLAVE holds the timestamp of the newest
     * system exit already reported, so nuevos only returns exits after it.
     */
    private static final String PREFS = "veldarex.cierres";
    private static final String CLAVE = "ultima";

    // Las pilas del FALLO de Java que apunta Veldarex (no son bloqueos).
    // Se guardan las MAX_PILAS últimas, cada una cortada a MAX_PILA, y
    // se cruzan con los cierres del sistema por el momento.
    private static final String CLAVE_PILAS = "pilas";
    private static final int MAX_PILAS = 3;
    private static final int MAX_PILA = 3300;
    /**
     * Two minutes, that is 120000 ms: a saved stack further than this from the system's crash
     * timestamp is never paired with it.
     */
    private static final long MARGEN_PILA_MS = 2 * 60 * 1000L;

    // Los hilos, además de main, que se copian de la traza de un bloqueo.
    private static final Pattern HILOS_DE_INTERES =
            Pattern.compile("^\"(RenderThread|Chrome_|Agora)");
    /**
     * Used both to pick which system exits get a saved stack attached and as the code of unpaired
     * stack rows, so both kinds of row carry the same code for the caller.
     */
    private static final int CODIGO_FALLO = ApplicationExitInfo.REASON_CRASH;
    /**
     * A budget shared by all causes of one exception in escribirPila, not a limit per cause.
     */
    private static final int MAX_LINEAS = 40;
    /**
     * Caps each section of an ANR trace and then the joined result, in characters.
     */
    private static final int MAX_TRAZA = 3400;

    // Las caídas de la parte web se anotan aparte y se recogen en
    // nuevos(). CODIGO_WEB es un código inventado (no existe en
    // ApplicationExitInfo).
    private static final String CLAVE_WEB = "web";
    private static final int CODIGO_WEB = 100;
    /**
     * Only the latest five web deaths are kept; the oldest is dropped when a sixth arrives.
     */
    private static final int MAX_WEB = 5;

    // Freno contra las recargas en bucle: las muertes de la web que
    // caben en la ventana.
    private static final String CLAVE_MUERTES_WEB = "muertesWeb";
    /**
     * Together with the window below: a third death within any 60 seconds refuses the reload.
     */
    private static final int MAX_MUERTES_WEB = 3;
    private static final long VENTANA_MUERTES_WEB_MS = 60_000L;

    // El cerrojo de las anotaciones de la web.
    private static final Object CERROJO_WEB = new Object();

    // Que la captura de pilas solo se instale UNA vez.
    private static boolean capturaInstalada = false;

    /**
     * Builds one record of a WebView death and appends it under CLAVE_WEB for caidasWeb to report
     * later. Any Throwable, from preferences, JSON or system services, is swallowed, so recording
     * never throws to the caller.
     */
    public static void anotarWebCaida(android.content.Context ctx, boolean falloLaWeb,
                                      int prioridadAlMorir, boolean seRecarga, String importancia) {
        try {
            long ahora = System.currentTimeMillis();
            // A false seRecarga is taken as the reload brake having tripped; otherwise falloLaWeb
            // tells a WebView failure from a kill by the system.
            String motivo = !seRecarga
                    ? "La parte web se cerró 3 veces en un minuto: no se recargó más y la app se cerró"
                    : falloLaWeb
                    ? "La parte web falló y se recargó"
                    : "La parte web se cerró (memoria del sistema) y se recargó";

            // Parts are joined with " · ": the cause, the renderer priority, then phone memory and
            // the WebView package only when they could be read, e.g. "el sistema mató el proceso
            // de la WebView · prioridad al morir: importante · memoria libre del teléfono: 1536 de
            // 3788 MB".
            StringBuilder descripcion = new StringBuilder();
            descripcion.append(falloLaWeb
                    ? "el proceso de la WebView falló"
                    : "el sistema mató el proceso de la WebView");
            descripcion.append(" · prioridad al morir: ").append(prioridad(prioridadAlMorir));
            String memoria = memoriaDelTelefono(ctx);
            if (memoria != null) descripcion.append(" · ").append(memoria);
            String webview = versionWebView();
            if (webview != null) descripcion.append(" · ").append(webview);

            JSONObject o = new JSONObject();
            o.put("cuando", ahora);
            o.put("motivo", motivo);
            o.put("descripcion", descripcion.toString());
            // A null importance is stored as "?" so the row always has text.
            o.put("importancia", importancia == null ? "?" : importancia);
            o.put("version", versionDe(ctx));
            // Read, trim and write happen under CERROJO_WEB so a concurrent caidasWeb or
            // otraRecargaWeb cannot interleave between the read and the commit and lose a record;
            // commit writes synchronously, so the record is on disk before returning.
            synchronized (CERROJO_WEB) {
                SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                JSONArray web = leerArray(prefs, CLAVE_WEB);
                JSONArray nueva = new JSONArray();
                // Las últimas MAX_WEB-1, para que quepa la que entra.
                for (int i = Math.max(0, web.length() - (MAX_WEB - 1)); i < web.length(); i++) {
                    // With five stored, the loop starts at 5 - 4 = 1 and copies four, so the new
                    // one makes five again; with two stored it starts at 0 and copies both.
                    nueva.put(web.opt(i));
                }
                nueva.put(o);
                prefs.edit().putString(CLAVE_WEB, nueva.toString()).commit();
            }
        } catch (Throwable ignorado) {
        }
    }

    /** ¿Cabe otra recarga de la web? Anota esta caída y devuelve true
     *  solo si, contándola, hay menos de MAX_MUERTES_WEB en la ventana. */
    public static boolean otraRecargaWeb(android.content.Context ctx) {
        // Timestamps older than the window, or in the future after a clock change (negative dt),
        // are dropped; this death is always added and written back even when the answer is false.
        // Example: deaths 50 s and 10 s ago plus now give 3, and 3 < 3 is false, so no reload;
        // with only the one 10 s ago it is 2 and true.
        synchronized (CERROJO_WEB) {
            long ahora = System.currentTimeMillis();
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONArray que;
            try {
                que = new JSONArray(prefs.getString(CLAVE_MUERTES_WEB, "[]"));
            } catch (Exception e) {
                // Unreadable stored text restarts the count from an empty list instead of failing.
                que = new JSONArray();
            }
            JSONArray vivas = new JSONArray();
            for (int i = 0; i < que.length(); i++) {
                // A non-numeric entry reads as 0, which is far outside the window and is therefore
                // discarded.
                long t = que.optLong(i, 0);
                long dt = ahora - t;
                if (dt >= 0 && dt < VENTANA_MUERTES_WEB_MS) vivas.put(t);
            }
            vivas.put(ahora);
            prefs.edit().putString(CLAVE_MUERTES_WEB, vivas.toString()).commit();
            return vivas.length() < MAX_MUERTES_WEB;
        }
    }

    // Las caídas anotadas de la web, convertidas en filas de cierre y
    // borradas de las preferencias.
    private static void caidasWeb(android.content.Context ctx, JSArray lista) {
        JSONArray web;
        // The records are read and removed inside the lock, then turned into rows outside it; a
        // death recorded after the removal stays stored for the next call. Removing only when
        // non-empty avoids a needless write.
        synchronized (CERROJO_WEB) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            web = leerArray(prefs, CLAVE_WEB);
            if (web.length() > 0) prefs.edit().remove(CLAVE_WEB).commit();
        }
        for (int i = 0; i < web.length(); i++) {
            JSONObject w = web.optJSONObject(i);
            if (w == null) continue;
            JSObject fila = new JSObject();
            // A record without its time falls back to now; the app version stored with it is
            // appended to the description.
            fila.put("cuando", w.optLong("cuando", System.currentTimeMillis()));
            fila.put("motivo", w.optString("motivo", "La parte web se cerró"));
            fila.put("codigo", CODIGO_WEB);
            fila.put("descripcion", w.optString("descripcion", "")
                    + " · Veldarex " + w.optString("version", "?"));
            fila.put("importancia", w.optString("importancia", "?"));
            fila.put("proceso", ctx.getPackageName() + " (WebView)");
            // These rows have no memory figures, so both sizes are reported as zero.
            fila.put("pssKb", 0);
            fila.put("rssKb", 0);
            lista.put(fila);
        }
    }

    /** Instala UNA vez el observador de excepciones sin capturar, que
     *  guarda la pila y luego pasa la excepción al observador anterior. */
    public static synchronized void instalarCaptura(Context ctx) {
        // A null context or a second call does nothing; the flag is set before the setup so a
        // failure during it is not retried. The method is synchronized on the class, so two
        // threads cannot both install.
        if (capturaInstalada || ctx == null) return;
        capturaInstalada = true;
        try {
            // The handler keeps the application context when there is one, falling back to the
            // context passed in; the version string is computed once here, not at crash time.
            Context app = ctx.getApplicationContext();
            if (app != null) ctx = app;
            final Context c = ctx;
            final String version = versionDe(c);
            Thread.UncaughtExceptionHandler previo =
                    Thread.getDefaultUncaughtExceptionHandler();
            // The stack is saved first with any failure ignored, then the exception goes to the
            // handler that was installed before, so the platform's normal crash handling still
            // runs; without one, the process ends itself.
            Thread.setDefaultUncaughtExceptionHandler((t, ex) -> {
                try {
                    guardarPila(c, t, ex, version);
                } catch (Throwable ignorado) {
                }
                if (previo != null) {
                    previo.uncaughtException(t, ex);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            });
        } catch (Throwable ignorado) {
            // sin captura se sigue: los cierres con motivo no dependen de ella
        }
    }

    private static void guardarPila(Context ctx, Thread hilo, Throwable ex, String version)
            throws Exception {
        // Runs on the crashing thread just before the process dies, which is why the write below
        // is synchronous. Header plus stack are cut to MAX_PILA characters with a marker, and a
        // one-line summary is stored beside the text for pairing in nuevos.
        long ahora = System.currentTimeMillis();
        String nombreHilo = hilo == null ? "?" : hilo.getName();
        // Locale.US keeps the date digits and format independent of the device language.
        String cuando = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US)
                .format(new Date(ahora));
        StringBuilder b = new StringBuilder();
        b.append("── Pila del FALLO de Java (no es un bloqueo) ──\n")
                .append("Hilo: ").append(nombreHilo)
                .append(" · ").append(cuando)
                .append(" · Veldarex ").append(version).append('\n');
        escribirPila(b, ex);
        String texto = b.length() > MAX_PILA
                ? b.substring(0, MAX_PILA) + "\n…(cortada)" : b.toString();

        JSONObject o = new JSONObject();
        o.put("cuando", ahora);
        o.put("hilo", nombreHilo);
        o.put("version", version);
        o.put("resumen", resumen(ex));
        o.put("texto", texto);

        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Unreadable stored stacks come back as an empty array, so the new stack is still written;
        // trimming keeps the last MAX_PILAS exactly as in anotarWebCaida.
        JSONArray prev = leerPilas(prefs);
        JSONArray nueva = new JSONArray();
        for (int i = Math.max(0, prev.length() - (MAX_PILAS - 1)); i < prev.length(); i++) {
            nueva.put(prev.opt(i));
        }
        nueva.put(o);
        prefs.edit().putString(CLAVE_PILAS, nueva.toString()).commit(); // commit: a disco ya
    }

    /** La pila de la excepción y la de cada «Caused by» (hasta 8), sin
     *  repetir los marcos del final comunes con la anterior. Entre todas
     *  enseñan como mucho MAX_LINEAS marcos: cada causa intermedia hasta
     *  6 y la última lo que quede. */
    private static void escribirPila(StringBuilder b, Throwable ex) {
        // The cause chain is collected by identity, so a chain that loops back on itself stops at
        // the first repeat; at most eight throwables are kept.
        java.util.ArrayList<Throwable> lista = new java.util.ArrayList<>();
        java.util.IdentityHashMap<Throwable, Boolean> vistos =
                new java.util.IdentityHashMap<>();
        Throwable t = ex;
        while (t != null && !vistos.containsKey(t) && lista.size() < 8) {
            vistos.put(t, Boolean.TRUE);
            lista.add(t);
            t = t.getCause();
        }
        StackTraceElement[] anterior = null;
        // Each printed frame, in any cause, takes one from this budget.
        int lineasMaquina = MAX_LINEAS;
        for (int i = 0; i < lista.size(); i++) {
            Throwable causa = lista.get(i);
            boolean ultima = i == lista.size() - 1;
            if (i > 0) b.append("Caused by: ");
            b.append(causa.getClass().getName());
            if (causa.getMessage() != null) b.append(": ").append(causa.getMessage());
            b.append('\n');
            StackTraceElement[] trazas = causa.getStackTrace();
            if (trazas == null) trazas = new StackTraceElement[0];
            int restantes = trazas.length;
            // Se quitan los marcos del final que coinciden con la anterior.
            if (anterior != null) {
                // Walks both arrays backwards from their ends while frames are equal. Example: a
                // cause with 20 frames whose last 15 equal the previous throwable's last 15 ends
                // with restantes = 5.
                int j = anterior.length - 1;
                while (restantes > 0 && j >= 0
                        && trazas[restantes - 1].equals(anterior[j])) {
                    restantes--;
                    j--;
                }
            }
            // An intermediate cause prints at most six frames, the last cause gets whatever budget
            // is left, and max(…, 0) keeps a used-up budget from going negative. With three causes
            // of many frames: 6, 6, then up to 28 of the 40.
            int permitidas = Math.min(restantes,
                    Math.max(ultima ? lineasMaquina : Math.min(lineasMaquina, 6), 0));
            for (int j = 0; j < permitidas; j++) {
                b.append("\tat ").append(trazas[j]).append('\n');
                lineasMaquina--;
            }
            // The count of hidden frames includes both the cut frames and the shared tail that was
            // removed.
            int resto = trazas.length - permitidas;
            if (resto > 0) b.append("\t... ").append(resto).append(" más\n");
            // The full array is kept, not the trimmed part, so the next cause is compared with
            // this cause's whole stack.
            anterior = trazas;
        }
    }

    // El primer marco de una clase de la app, sin el prefijo del paquete.
    private static String primeraNuestra(Throwable causa) {
        // Returns the first frame whose class is in the app's package, as "Clase.metodo:linea"
        // without the package prefix, or null when the stack has none or is null.
        StackTraceElement[] trazas = causa.getStackTrace();
        if (trazas == null) return null;
        for (StackTraceElement el : trazas) {
            String cls = el.getClassName();
            if (cls.startsWith("app.veldarex.firme.")) {
                return cls.substring("app.veldarex.firme.".length()) + "."
                        + el.getMethodName() + ":" + el.getLineNumber();
            }
        }
        return null;
    }

    /**
     * The three renderer priorities are the only values given a name; anything else is shown as a
     * number.
     */
    private static String prioridad(int prioridadAlMorir) {
        switch (prioridadAlMorir) {
            case android.webkit.WebView.RENDERER_PRIORITY_WAIVED:
                return "en espera";
            case android.webkit.WebView.RENDERER_PRIORITY_BOUND:
                return "normal";
            case android.webkit.WebView.RENDERER_PRIORITY_IMPORTANT:
                return "importante";
            default:
                return "? (" + prioridadAlMorir + ")";
        }
    }

    /**
     * Turns an ApplicationExitInfo reason code into a label for the list; any code not listed is
     * shown as "desconocido (n)" with its number.
     */
    private static String motivo(int razon) {
        switch (razon) {
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return "salió sola";
            case ApplicationExitInfo.REASON_SIGNALED:
                return "señal del sistema (ahorro de batería del fabricante)";
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return "poca memoria (Android la cerró)";
            case ApplicationExitInfo.REASON_CRASH:
                return "FALLO de Java";
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return "FALLO nativo";
            case ApplicationExitInfo.REASON_ANR:
                return "BLOQUEO («no responde»)";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return "falló al arrancar";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return "cambió un permiso";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return "gasto excesivo (batería/CPU)";
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return "la cerró la persona (o «forzar detención»)";
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return "detenida por la persona";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return "murió algo de lo que dependía";
            case ApplicationExitInfo.REASON_OTHER:
                return "otro motivo del sistema";
            case ApplicationExitInfo.REASON_FREEZER:
                return "congelada por el sistema";
            case ApplicationExitInfo.REASON_PACKAGE_UPDATED:
                return "se actualizó";
            default:
                return "desconocido (" + razon + ")";
        }
    }

    private static void pilasSueltas(Context ctx, JSONArray pilas, boolean[] usadas,
                                     JSArray lista) {
        // Every stack not marked in usadas becomes its own row with the Java crash code, its
        // summary as description and its full text as traza; the importance and memory fields have
        // no source here, hence fixed values.
        for (int i = 0; i < pilas.length(); i++) {
            if (usadas[i]) continue;
            JSONObject p = pilas.optJSONObject(i);
            if (p == null) continue;
            JSObject o = new JSObject();
            o.put("cuando", p.optLong("cuando", System.currentTimeMillis()));
            o.put("motivo", "FALLO de Java (apuntado por la app)");
            o.put("codigo", CODIGO_FALLO);
            o.put("descripcion", p.optString("resumen", ""));
            o.put("importancia", "sin dato de Android");
            o.put("proceso", ctx.getPackageName());
            o.put("pssKb", 0);
            o.put("rssKb", 0);
            o.put("traza", p.optString("texto", ""));
            lista.put(o);
        }
    }

    // La pila sin usar más cercana al momento dado, dentro de
    // MARGEN_PILA_MS; -1 si no hay ninguna.
    private static int pilaDe(JSONArray pilas, boolean[] usadas, long cuando) {
        // Closest wins because only a strictly smaller distance replaces the best, so on a tie the
        // earlier index stays. Example: a crash at T with stacks at T−5 s and T+90 s picks the
        // first; one at T−3 min is never picked. A stack without its time reads as 0 and is too
        // far to match.
        int mejor = -1;
        long margen = Long.MAX_VALUE;
        for (int i = 0; i < pilas.length(); i++) {
            if (usadas[i]) continue;
            JSONObject p = pilas.optJSONObject(i);
            if (p == null) continue;
            long distancia = Math.abs(cuando - p.optLong("cuando", 0));
            if (distancia <= MARGEN_PILA_MS && distancia < margen) {
                margen = distancia;
                mejor = i;
            }
        }
        return mejor;
    }

    /**
     * Builds a one-line summary from the deepest cause: e.g. a RuntimeException caused by
     * IllegalStateException("x") thrown in Sala.abrir gives "IllegalStateException: x en
     * Sala.abrir:42". If the deepest cause has no app frame, the outer exception's first app frame
     * is used.
     */
    private static String resumen(Throwable ex) {
        // La causa más honda, sin dar vueltas si la cadena es circular.
        java.util.IdentityHashMap<Throwable, Boolean> vistos =
                new java.util.IdentityHashMap<>();
        Throwable tope = ex;
        // The loop stops before stepping onto a cause already visited, so a circular chain ends
        // instead of spinning.
        while (tope.getCause() != null && !vistos.containsKey(tope.getCause())) {
            vistos.put(tope, Boolean.TRUE);
            tope = tope.getCause();
        }
        String mensaje = tope.getMessage();
        // Messages longer than 200 characters are cut to 200 plus an ellipsis.
        if (mensaje != null && mensaje.length() > 200) {
            mensaje = mensaje.substring(0, 200) + "…";
        }
        StringBuilder r = new StringBuilder(tope.getClass().getSimpleName());
        if (mensaje != null) r.append(": ").append(mensaje);
        String nuestra = primeraNuestra(tope);
        if (nuestra == null) nuestra = primeraNuestra(ex);
        if (nuestra != null) r.append(" en ").append(nuestra);
        return r.toString();
    }

    /**
     * Del volcado de un bloqueo se quedan las líneas generales del
     * primer proceso, el hilo main y los de HILOS_DE_INTERES, hasta
     * MAX_TRAZA caracteres.
     */
    private static String traza(ApplicationExitInfo info) {
        // Sorts lines of the ANR dump into three buffers. A line starting with a quote is a thread
        // header and switches the target: main, a thread matching HILOS_DE_INTERES, or null, which
        // skips that thread's lines. The general lines listed below are kept only while no thread
        // is being copied. A second "----- pid" line ends the read, so only the first process
        // counts.
        try (InputStream in = info.getTraceInputStream()) {
            if (in == null) return "";
            BufferedReader r = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder comun = new StringBuilder();
            StringBuilder principal = new StringBuilder();
            StringBuilder interes = new StringBuilder();
            StringBuilder destino = null;
            boolean vioUnHilo = false;
            for (String linea; (linea = r.readLine()) != null; ) {
                if (linea.startsWith("----- pid")) {
                    // Solo el primer proceso del volcado.
                    if (vioUnHilo) break;
                    vioUnHilo = true;
                }
                if (linea.startsWith("\"")) {
                    destino = linea.startsWith("\"main\"") ? principal
                            : HILOS_DE_INTERES.matcher(linea).find()
                                    ? interes : null;
                } else if (destino == null && (linea.startsWith("----- pid")
                        || linea.startsWith("Heap:")
                        || linea.startsWith("Total GC")
                        || linea.startsWith("Mean GC")
                        || linea.startsWith("JNI:"))) {
                    comun.append(linea).append('\n');
                    continue;
                }
                // The length check comes before the append, so a buffer can pass MAX_TRAZA by one
                // line; the join below is cut again to the limit.
                if (destino != null && destino.length() < MAX_TRAZA) {
                    destino.append(linea).append('\n');
                }
            }
            String trazaCompleta = comun.toString() + principal + interes;
            return trazaCompleta.length() > MAX_TRAZA
                    ? trazaCompleta.substring(0, MAX_TRAZA)
                    : trazaCompleta;
        } catch (Exception e) {
            // A read failure becomes a text row value instead of failing the whole call.
            return "sin traza: " + e.getMessage();
        }
    }

    /**
     * Returns an empty array when nothing is stored or the stored text is not valid JSON.
     */
    private static JSONArray leerPilas(SharedPreferences prefs) {
        try {
            return new JSONArray(prefs.getString(CLAVE_PILAS, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static String memoriaDelTelefono(Context ctx) {
        try {
            ActivityManager am =
                    (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Integer division to whole MB: 1610612736 bytes free gives 1536. Any failure returns
            // null so callers leave the part out.
            long libre = mi.availMem / (1024 * 1024);
            long total = mi.totalMem / (1024 * 1024);
            return "memoria libre del teléfono: " + libre + " de " + total + " MB"
                    + (mi.lowMemory ? " (Android dice que está baja)" : "");
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same fallback as leerPilas, for any key.
     */
    private static JSONArray leerArray(SharedPreferences prefs, String clave) {
        try {
            return new JSONArray(prefs.getString(clave, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static String versionWebView() {
        try {
            // The current WebView package can only be asked for from Android 8 (API 26); below
            // that, and on any failure, the result is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                android.content.pm.PackageInfo wv = android.webkit.WebView
                        .getCurrentWebViewPackage();
                if (wv != null) {
                    return "WebView " + wv.packageName + " " + wv.versionName;
                }
            }
        } catch (Throwable ignorado) {
        }
        return null;
    }

    /**
     * Gives "nombre (código)", e.g. "2.3 (45)", with the long version code from Android 9 on; any
     * failure gives "?".
     */
    private static String versionDe(Context ctx) {
        try {
            PackageInfo pi =
                    ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? pi.getLongVersionCode() : pi.versionCode;
            return pi.versionName + " (" + versionCode + ")";
        } catch (Throwable t) {
            return "?";
        }
    }

    /**
     * Rows are appended in a fixed order: system exits, then unpaired Java stacks, then web
     * deaths. Device fields are added first and are present on every Android version; before
     * Android 11 the method returns early with no system rows.
     */
    @PluginMethod
    public void nuevos(PluginCall call) {
        JSObject res = new JSObject();
        JSArray lista = new JSArray();
        res.put("android", Build.VERSION.SDK_INT);
        res.put("modelo", Build.MANUFACTURER + " " + Build.MODEL);

        Context ctx = getContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        String webview = versionWebView();
        if (webview != null) res.put("webview", webview);
        String memoria = memoriaDelTelefono(ctx);
        if (memoria != null) res.put("memoria", memoria);
        try {
            ActivityManager am = (ActivityManager)
                    ctx.getSystemService(Context.ACTIVITY_SERVICE);
            res.put("pocaRam", am.isLowRamDevice());
        } catch (Throwable ignorado) {
        }

        JSONArray pilas = leerPilas(prefs);
        // Parallel to pilas: an index is marked once its stack has been attached to a system
        // crash, so it is neither paired twice nor repeated as a loose row.
        boolean[] usadas = new boolean[pilas.length()];

        // Antes de Android 11 no hay motivos del sistema: solo las
        // pilas propias y las caídas de la web.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            res.put("lista", lista);
            pilasSueltas(ctx, pilas, usadas, lista);
            if (pilas.length() > 0) prefs.edit().remove(CLAVE_PILAS).apply();
            caidasWeb(ctx, lista);
            call.resolve(res);
            return;
        }

        // La primera vez se mira lo de las últimas 48 horas.
        long ultima = prefs.getLong(CLAVE, System.currentTimeMillis() - 48L * 3600_000);

        try {
            ActivityManager am = (ActivityManager)
                    ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Tracks the newest timestamp seen; it is stored only after the loop ends without an
            // exception, so on failure the mark does not move and those exits are examined again
            // next time.
            long nueva = ultima;
            for (ApplicationExitInfo info
                    : SistemaCompat.motivosSalidaDeProceso(am, ctx.getPackageName())) {
                long cuando = info.getTimestamp();
                // Strictly greater than the mark, so the exit that set the mark last time is not
                // reported twice.
                if (cuando <= ultima) continue;
                nueva = Math.max(nueva, cuando);
                JSObject o = new JSObject();
                o.put("cuando", cuando);
                o.put("motivo", motivo(info.getReason()));
                o.put("codigo", info.getReason());
                String descripcion = info.getDescription() == null
                        ? "" : info.getDescription();
                o.put("importancia", importancia(info.getImportance()));
                o.put("proceso", info.getProcessName());
                o.put("pssKb", info.getPss());
                o.put("rssKb", info.getRss());
                // ANRs get the trimmed dump; a Java crash gets the closest saved stack, whose
                // summary is joined to the system's description with " · " and whose text becomes
                // traza.
                if (info.getReason() == ApplicationExitInfo.REASON_ANR) {
                    o.put("traza", traza(info));
                } else if (info.getReason() == CODIGO_FALLO) {
                    // Se le junta la pila propia más cercana en el tiempo.
                    int i = pilaDe(pilas, usadas, cuando);
                    if (i >= 0) {
                        usadas[i] = true;
                        JSONObject p = pilas.optJSONObject(i);
                        String resumenPila = p.optString("resumen", "");
                        if (!resumenPila.isEmpty()) {
                            descripcion = descripcion.isEmpty()
                                    ? resumenPila
                                    : descripcion + " · " + resumenPila;
                        }
                        o.put("traza", p.optString("texto", ""));
                    }
                }
                o.put("descripcion", descripcion);
                lista.put(o);
            }
            // The new mark is saved asynchronously with apply.
            prefs.edit().putLong(CLAVE, nueva).apply();
        } catch (Exception e) {
            res.put("error", e.getMessage());
        }

        // The same array object is stored, so rows appended after this line are still part of the
        // response.
        res.put("lista", lista);
        // Las pilas que no se emparejaron con ningún cierre van como filas propias.
        pilasSueltas(ctx, pilas, usadas, lista);
        // Stacks are removed after being reported whether paired or not, so none shows up again.
        if (pilas.length() > 0) prefs.edit().remove(CLAVE_PILAS).apply(); // consumidas → no repiten
        // Las caídas de la web, como filas normales (y consumidas).
        caidasWeb(ctx, lista);
        call.resolve(res);
    }

    /** El nombre de la importancia del proceso al cerrarse. */
    static String importancia(int valor) {
        // Lower values mean more important, so thresholds are checked from the most important up
        // and the first one not exceeded wins: e.g. IMPORTANCE_PERCEPTIBLE (230) passes VISIBLE
        // (200) but not SERVICE (300) and is named "servicio"; anything above SERVICE is
        // background.
        if (valor <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return "delante";
        }
        if (valor <= ActivityManager.RunningAppProcessInfo
                .IMPORTANCE_FOREGROUND_SERVICE) {
            return "servicio en primer plano (la sala, la alarma)";
        }
        if (valor <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return "visible (ventanita)";
        }
        if (valor <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            return "servicio";
        }
        return "en segundo plano";
    }
}
