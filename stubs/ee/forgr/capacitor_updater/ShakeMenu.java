// Stand-in for the live-update plugin's ShakeMenu (the plugin itself is outside this project),
// with only the called members. Each dismisses the dialogs it is handed, sets the flag it is handed
// (flags[0] = true), keeps the values it is given, and notes in ultimaAccion its name followed by
// its plain (text, number, exception message) arguments, space-separated.
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.getcapacitor.Bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public class ShakeMenu {
    interface PreviewMenuAction { boolean run(); }

    public String ultimaAccion;
    public Bridge bridge;
    public CapgoUpdater updater;
    public BundleInfo paquete;
    public Map datos;
    public Object elegido;

    static String unir(Object... partes) { return Arrays.stream(partes).map(String::valueOf).collect(Collectors.joining(" ")); }
    static void cerrar(DialogInterface... dialogos) { for (DialogInterface d : dialogos) if (d != null) d.dismiss(); }
    private void anotar(Object... partes) { ultimaAccion = unir(partes); }
    private static void marcar(ShakeMenu m, AlertDialog[] dialogos, boolean[] flags, String accion) { cerrar(dialogos); flags[0] = true; m.anotar(accion); }

    public static void D(ShakeMenu m, Bridge b, CapgoUpdater u, BundleInfo p) { m.bridge = b; m.updater = u; m.paquete = p; m.anotar("D"); }
    public static void c(ShakeMenu m, AlertDialog d, boolean[] f, Map datos) { m.datos = datos; marcar(m, new AlertDialog[] {d}, f, "c"); }
    public static void l(ShakeMenu m, AlertDialog d, boolean[] f, Map datos) { m.datos = datos; marcar(m, new AlertDialog[] {d}, f, "l"); }
    public static void m(ShakeMenu m, AlertDialog d, boolean[] f) { marcar(m, new AlertDialog[] {d}, f, "m"); }
    public static void G(ShakeMenu m, String texto, Exception e) { m.anotar("G", texto, e.getMessage()); }
    public static void h(ShakeMenu m, AlertDialog d, Exception e) { cerrar(d); m.anotar("h", e.getMessage()); }
    /** Runs the action, dismisses the dialog and notes the action's answer last. */
    public static void F(ShakeMenu m, PreviewMenuAction a, String uno, String dos, AlertDialog d) { boolean r = a.run(); cerrar(d); m.anotar("F", uno, dos, r); }
    /** f and o answer whether the menu holds a Bridge (given by D). */
    public static boolean f(ShakeMenu m) { m.anotar("f"); return m.bridge != null; }
    public static boolean o(ShakeMenu m) { m.anotar("o"); return m.bridge != null; }
    public static void a0(ShakeMenu m) { m.anotar("a0"); }
    public static void i(ShakeMenu m) { m.anotar("i"); }
    public static void T(ShakeMenu m) { m.anotar("T"); }
    public static void k(ShakeMenu m) { m.anotar("k"); }
    public static void H(ShakeMenu m) { m.anotar("H"); }
    public static void X(ShakeMenu m, Runnable r, DialogInterface d, int boton) { cerrar(d); r.run(); m.anotar("X", boton); }
    public static void I(ShakeMenu m, boolean[] f, DialogInterface d, int boton) { cerrar(d); f[0] = true; m.anotar("I", boton); }
    public static void W(ShakeMenu m, AlertDialog[] ds, boolean[] f) { marcar(m, ds, f, "W"); }
    public static void O(ShakeMenu m, AlertDialog[] ds, boolean[] f) { marcar(m, ds, f, "O"); }
    public static void R(AlertDialog d, ShakeMenu m, String texto) { cerrar(d); m.anotar("R", texto); }
    public static void P(AlertDialog d, ShakeMenu m, String texto) { cerrar(d); m.anotar("P", texto); }
    public static void g(AlertDialog d, ShakeMenu m, String texto) { cerrar(d); m.anotar("g", texto); }
    public static void Y(AlertDialog d, ShakeMenu m, String texto) { cerrar(d); m.anotar("Y", texto); }
    public static void n(AlertDialog d, ShakeMenu m, String texto) { cerrar(d); m.anotar("n", texto); }
    public static void d0(ShakeMenu m, AlertDialog d) { cerrar(d); m.anotar("d0"); }
    public static void M(ShakeMenu m, AlertDialog d) { cerrar(d); m.anotar("M"); }
    public static void j(ShakeMenu m, AlertDialog[] ds, boolean[] f, ArrayList lista) { m.elegido = lista; marcar(m, ds, f, "j"); }
    public static void w(ShakeMenu m, AlertDialog[] ds, boolean[] f, ArrayList lista) { m.elegido = lista; marcar(m, ds, f, "w"); }
    public static void c0(ShakeMenu m, DialogInterface d) { cerrar(d); m.anotar("c0"); }
    public static void K(ShakeMenu m, DialogInterface d) { cerrar(d); m.anotar("K"); }
    public static void Z(ShakeMenu m, DialogInterface d) { cerrar(d); m.anotar("Z"); }
    public static void r(ShakeMenu m, DialogInterface d) { cerrar(d); m.anotar("r"); }
    public static void J(ShakeMenu m, DialogInterface d) { cerrar(d); m.anotar("J"); }
    public static void d(ShakeMenu m, DialogInterface d) { cerrar(d); m.anotar("d"); }
    public static void x(ShakeMenu m, DialogInterface d, int boton) { cerrar(d); m.anotar("x", boton); }
    public static void U(ShakeMenu m, DialogInterface d, int boton) { cerrar(d); m.anotar("U", boton); }
    public static void a(ShakeMenu m, DialogInterface d, int boton) { cerrar(d); m.anotar("a", boton); }
    public static void S(ShakeMenu m, DialogInterface d, int boton) { cerrar(d); m.anotar("S", boton); }
    public static void v(ShakeMenu m, DialogInterface d, int boton) { cerrar(d); m.anotar("v", boton); }
    /** b and N keep the chosen row, lista.get(pos). */
    public static void b(ShakeMenu m, ArrayList lista, AlertDialog d, AdapterView p, View v, int pos, long id) { m.elegido = lista.get(pos); cerrar(d); m.anotar("b", pos, id); }
    public static void N(ShakeMenu m, ArrayList lista, AlertDialog d, AdapterView p, View v, int pos, long id) { m.elegido = lista.get(pos); cerrar(d); m.anotar("N", pos, id); }
    public static void s(ShakeMenu m, AlertDialog d, String uno, String dos) { cerrar(d); m.anotar("s", uno, dos); }
    public static void C(ShakeMenu m, AlertDialog d, String uno, String dos) { cerrar(d); m.anotar("C", uno, dos); }
    public static void A(ShakeMenu m, String texto) { m.anotar("A", texto); }
    public static void b0(ShakeMenu m, String texto) { m.anotar("b0", texto); }
    public static void e(ShakeMenu m, String texto) { m.anotar("e", texto); }
    public static void E(AlertDialog d, Bridge b, CapgoUpdater u, ShakeMenu m, String texto, Map datos) { m.bridge = b; m.updater = u; m.datos = datos; cerrar(d); m.anotar("E", texto); }
    public static void t(AlertDialog d, Bridge b, CapgoUpdater u, ShakeMenu m, String texto, Map datos) { m.bridge = b; m.updater = u; m.datos = datos; cerrar(d); m.anotar("t", texto); }
}
