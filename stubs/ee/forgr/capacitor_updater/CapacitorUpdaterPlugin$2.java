// Stand-in for the live-update plugin's CapacitorUpdaterPlugin$2 (the plugin itself is outside
// this project), with only the called members; each notes which ran and keeps what it was given.
package ee.forgr.capacitor_updater;

import java.util.Map;

public class CapacitorUpdaterPlugin$2 {
    public String ultimaAccion;
    public Map datos;

    public static void w(CapacitorUpdaterPlugin$2 o, String texto, Map datos) { o.datos = datos; o.ultimaAccion = ShakeMenu.unir("w", texto); }
    public static void v(CapacitorUpdaterPlugin$2 o, String texto, int id) { o.ultimaAccion = ShakeMenu.unir("v", texto, id); }
}
