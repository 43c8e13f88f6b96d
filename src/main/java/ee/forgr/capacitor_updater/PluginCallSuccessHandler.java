/*
 * Holds a PluginCall and a mode so one object can serve as a Task success listener, which always
 * calls F, and as a Callback, whose target depends on mode.
 */
package ee.forgr.capacitor_updater;

import com.getcapacitor.PluginCall;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

public final class PluginCallSuccessHandler implements OnSuccessListener, Callback {

    public final PluginCall call;
    public final int mode;

    public PluginCallSuccessHandler(PluginCall call, int mode) {
        this.call = call;
        this.mode = mode;
    }

    @Override
    public void onSuccess(Object object) {
        // The result is cast to Void, so only a null result passes the cast. Anything else throws
        // ClassCastException.
        CapacitorUpdaterPlugin.F(call, (Void) object);
    }

    @Override
    public void callback(Map payload) {
        // Only mode 1 calls g0. Every other mode, whatever its value, calls P.
        switch (mode) {
            default:
                CapacitorUpdaterPlugin.P(call, payload);
                break;
            case 1:
                CapacitorUpdaterPlugin.g0(call, payload);
                break;
        }
    }
}
