package ee.forgr.capacitor_updater;

import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Holds a plugin reference so it can be handed on wherever an InstallStateUpdatedListener is
 * expected.
 */
public final class CapacitorUpdaterPluginHolder implements InstallStateUpdatedListener {

    public final CapacitorUpdaterPlugin plugin;

    public CapacitorUpdaterPluginHolder(CapacitorUpdaterPlugin plugin) {
        this.plugin = plugin;
    }
}
