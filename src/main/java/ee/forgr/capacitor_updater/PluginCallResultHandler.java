/*
 * Acts as both the success listener and the failure listener of a Google Play services Task for
 * one PluginCall. Success always goes to B with the result cast to AppUpdateInfo, while failure
 * goes to k or Z depending on mode.
 */
package ee.forgr.capacitor_updater;

import com.getcapacitor.PluginCall;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class PluginCallResultHandler implements OnSuccessListener, OnFailureListener {

    public final CapacitorUpdaterPlugin plugin;
    public final PluginCall call;
    public final int mode;

    public PluginCallResultHandler(CapacitorUpdaterPlugin plugin, PluginCall call, int mode) {
        this.plugin = plugin;
        this.call = call;
        this.mode = mode;
    }

    /**
     * Success ignores mode. The result must be an AppUpdateInfo, or the cast throws.
     */
    @Override
    public void onSuccess(Object object) {
        CapacitorUpdaterPlugin.B(plugin, call, (AppUpdateInfo) object);
    }

    @Override
    public void onFailure(Exception e) {
        // The default label is written first, but the switch still matches case 1 by value. So
        // only mode 1 reaches Z, and every other mode, 0 included, reaches k.
        switch (mode) {
            default:
                CapacitorUpdaterPlugin.k(plugin, call, e);
                break;
            case 1:
                CapacitorUpdaterPlugin.Z(plugin, call, e);
                break;
        }
    }
}
