// Stand-in for the live-update plugin's CapgoUpdater (the plugin itself is outside this project),
// with only the called members: each notes on the updater which ran, with its plain arguments.
package ee.forgr.capacitor_updater;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class CapgoUpdater {
    public String ultimaAccion;
    public Context contexto;

    /** File-name filter: accepts the names of folders inside carpeta. */
    public static boolean g(File carpeta, String nombre) { return new File(carpeta, nombre).isDirectory(); }
    public static void a(CapgoUpdater u, String uno, String dos) { u.ultimaAccion = ShakeMenu.unir("a", uno, dos); }
    public static void b(CapgoUpdater u) { u.ultimaAccion = "b"; }
    public static void d(CapgoUpdater u) { u.ultimaAccion = "d"; }
    public static void h(CapgoUpdater u, String uno, String dos, String tres, AtomicBoolean hecho) { hecho.set(true); u.ultimaAccion = ShakeMenu.unir("h", uno, dos, tres); }
    /** The first AtomicBoolean takes the flag; the second is set to true. */
    public static void f(CapgoUpdater u, Context c, String nombre, boolean flag, AtomicBoolean uno, AtomicBoolean dos, String texto) {
        u.contexto = c; uno.set(flag); dos.set(true); u.ultimaAccion = ShakeMenu.unir("f", nombre, flag, texto);
    }
}
