// Stand-in for the live-update plugin's CapacitorUpdaterPlugin (the plugin itself is outside this
// project), with only the called members. It holds no anonymous class, so that the separate
// CapacitorUpdaterPlugin$2 and $6 keep their names. Calls are answered with what they were given
// ("texto" for the name, "valor" for the value, plus a map's entries); members handed nothing else
// note on the plugin which ran.
package ee.forgr.capacitor_updater;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class CapacitorUpdaterPlugin {
    public String ultimaAccion;
    public BundleInfo paquete;

    static JSObject js(Map datos) { JSObject o = new JSObject(); for (Object k : datos.keySet()) o.put(String.valueOf(k), datos.get(k)); return o; }

    /** Orders JSON objects by their "id" text (absent counts as ""). */
    public static int Q(JSObject x, JSObject y) { return x.optString("id").compareTo(y.optString("id")); }
    public static void e(CapacitorUpdaterPlugin p, String texto, PluginCall c, Boolean valor) { c.resolve(new JSObject().put("texto", texto).put("valor", valor)); }
    public static void w(CapacitorUpdaterPlugin p, PluginCall c, String texto, String valor) { c.resolve(new JSObject().put("texto", texto).put("valor", valor)); }
    public static void z(CapacitorUpdaterPlugin p, PluginCall c, String texto, JSObject valor) { c.resolve(new JSObject().put("texto", texto).put("valor", valor)); }
    public static void r(CapacitorUpdaterPlugin p, PluginCall c, Boolean valor) { c.resolve(new JSObject().put("valor", valor)); }
    public static void X(CapacitorUpdaterPlugin p, WebView vista, String url) { vista.loadUrl(url); }
    public static void y(CapacitorUpdaterPlugin p, String texto, PluginCall c) { c.resolve(new JSObject().put("texto", texto)); }
    public static void d0(CapacitorUpdaterPlugin p, AtomicReference ref, Semaphore sem) { ref.set(p); sem.release(); }
    public static void g(CapacitorUpdaterPlugin p, BundleInfo b, String texto) { p.paquete = b; p.ultimaAccion = ShakeMenu.unir("g", texto); }
    /** Counts the run in cuenta[0], then runs the task. */
    public static void C(CapacitorUpdaterPlugin p, int[] cuenta, CapacitorUpdaterDispatchTask tarea) { cuenta[0]++; tarea.run(); }
    public static void G(CapacitorUpdaterPlugin p, String texto) { p.ultimaAccion = ShakeMenu.unir("G", texto); }
    public static void c0(CapacitorUpdaterPlugin p, String texto) { p.ultimaAccion = ShakeMenu.unir("c0", texto); }
    public static void v(CapacitorUpdaterPlugin p, String texto) { p.ultimaAccion = ShakeMenu.unir("v", texto); }
    public static void i(CapacitorUpdaterPlugin p, String texto) { p.ultimaAccion = ShakeMenu.unir("i", texto); }
    public static void j(CapacitorUpdaterPlugin p, WebView vista, int id) { vista.setId(id); }
    public static void B(CapacitorUpdaterPlugin p, PluginCall c, AppUpdateInfo valor) { c.resolve(new JSObject().put("valor", valor)); }
    public static void k(CapacitorUpdaterPlugin p, PluginCall c, Exception e) { p.ultimaAccion = "k"; c.reject(e.getMessage()); }
    public static void Z(CapacitorUpdaterPlugin p, PluginCall c, Exception e) { p.ultimaAccion = "Z"; c.reject(e.getMessage()); }
    public static void F(PluginCall c, Void v) { c.resolve(); }
    public static void P(PluginCall c, Map datos) { c.resolve(js(datos)); }
    public static void g0(PluginCall c, Map datos) { c.resolve(js(datos)); }
    public static void f0(DialogInterface d, int boton) { d.dismiss(); }
    public static void H(CapacitorUpdaterPlugin p, PluginCall c, Boolean valor, Map datos) { c.resolve(js(datos).put("valor", valor)); }
}
