// Stand-in for the live-update plugin's CapacitorUpdaterPlugin$6 (the plugin itself is outside
// this project), with only the called member: it keeps the map it is given.
package ee.forgr.capacitor_updater;

import java.util.Map;

public class CapacitorUpdaterPlugin$6 {
    public String ultimaAccion;
    public Map datos;

    public static void a(CapacitorUpdaterPlugin$6 o, Map datos) { o.datos = datos; o.ultimaAccion = "a"; }
}
