/*
 * Binds a CapacitorUpdaterPlugin and one String to a mode code so that run calls one of four
 * static plugin methods with that pair.
 */
package ee.forgr.capacitor_updater;

public final class CapacitorUpdaterPluginTask implements Runnable {

    public final CapacitorUpdaterPlugin plugin;
    public final String value;
    public final int mode;

    public CapacitorUpdaterPluginTask(CapacitorUpdaterPlugin plugin, String value, int mode) {
        this.plugin = plugin;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Modes 0, 1 and 2 pick G, c0 and v, and any other value runs i, so an unexpected code
        // still makes a call rather than doing nothing.
        switch (mode) {
            case 0:
                CapacitorUpdaterPlugin.G(plugin, value);
                break;
            case 1:
                CapacitorUpdaterPlugin.c0(plugin, value);
                break;
            case 2:
                CapacitorUpdaterPlugin.v(plugin, value);
                break;
            default:
                CapacitorUpdaterPlugin.i(plugin, value);
                break;
        }
    }
}
