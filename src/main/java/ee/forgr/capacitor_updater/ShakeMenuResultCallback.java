/*
 * A Callback whose two Object fields and one Serializable field are read differently by mode. It
 * carries either a plugin and call context or a ShakeMenu and dialog context to the received
 * payload.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

import com.getcapacitor.PluginCall;

import java.io.Serializable;
import java.util.Map;

public final class ShakeMenuResultCallback implements Callback {

    public final Object first;
    public final Object second;
    /**
     * Typed Serializable so it can hold either a Boolean or a boolean[], both of which are
     * Serializable.
     */
    public final Serializable flags;
    public final int mode;

    public ShakeMenuResultCallback(Object first, Object second, Serializable flags, int mode) {
        this.first = first;
        this.second = second;
        this.flags = flags;
        this.mode = mode;
    }

    @Override
    public void callback(Map payload) {
        // Mode 0 expects a CapacitorUpdaterPlugin, a PluginCall and a Boolean. Any other mode
        // expects a ShakeMenu, an AlertDialog and a boolean[], and a mismatch throws
        // ClassCastException.
        switch (mode) {
            case 0:
                CapacitorUpdaterPlugin.H(
                    (CapacitorUpdaterPlugin) first,
                    (PluginCall) second,
                    (Boolean) flags,
                    payload
                );
                break;
            default:
                ShakeMenu.l((ShakeMenu) first, (AlertDialog) second, (boolean[]) flags, payload);
                break;
        }
    }
}
