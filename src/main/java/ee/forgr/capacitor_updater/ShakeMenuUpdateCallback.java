/*
 * A Callback that carries a ShakeMenu, its AlertDialog, a CapgoUpdater, a String and a Capacitor
 * Bridge to one of two static ShakeMenu methods when a payload arrives.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

import com.getcapacitor.Bridge;

import java.util.Map;

public final class ShakeMenuUpdateCallback implements Callback {

    public final ShakeMenu menu;
    public final AlertDialog dialog;
    public final CapgoUpdater updater;
    public final String name;
    public final Bridge bridge;
    public final int mode;

    /**
     * Takes name before updater and sets mode 0. The second constructor swaps just those two
     * parameters, so the argument order alone selects the branch.
     */
    public ShakeMenuUpdateCallback(ShakeMenu menu, AlertDialog dialog, String name, CapgoUpdater updater, Bridge bridge) {
        this.menu = menu;
        this.dialog = dialog;
        this.name = name;
        this.updater = updater;
        this.bridge = bridge;
        this.mode = 0;
    }

    /**
     * Java chooses this overload when the updater precedes name, and it sets mode 1.
     */
    public ShakeMenuUpdateCallback(ShakeMenu menu, AlertDialog dialog, CapgoUpdater updater, String name, Bridge bridge) {
        this.menu = menu;
        this.dialog = dialog;
        this.updater = updater;
        this.name = name;
        this.bridge = bridge;
        this.mode = 1;
    }

    @Override
    public void callback(Map payload) {
        switch (mode) {
            case 0:
                // Both branches reorder the fields the same way, with the dialog first and the
                // payload last.
                ShakeMenu.E(dialog, bridge, updater, menu, name, payload);
                break;
            default:
                ShakeMenu.t(dialog, bridge, updater, menu, name, payload);
                break;
        }
    }
}
