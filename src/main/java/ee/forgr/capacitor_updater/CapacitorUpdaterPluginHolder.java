package ee.forgr.capacitor_updater;

import h4.a_2;

/**
 * Holds a plugin reference so it can be handed on wherever a_2 is expected.
 */
public final class CapacitorUpdaterPluginHolder implements a_2 {

    public final CapacitorUpdaterPlugin plugin;

    public CapacitorUpdaterPluginHolder(CapacitorUpdaterPlugin plugin) {
        this.plugin = plugin;
    }
}
