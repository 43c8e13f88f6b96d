/*
 * Packs a target object, two loosely typed values and a mode code into one Runnable, so one class
 * can stand in for eleven different static calls on CapacitorUpdaterPlugin,
 * CapacitorUpdaterPlugin$2, CapgoUpdater and ShakeMenu. The constructor fixes all four fields, and
 * run later casts target, argument and payload to the types the chosen branch expects.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.getcapacitor.PluginCall;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public final class CapacitorUpdaterDispatchTask implements Runnable {

    public final Object target;
    public final Object payload;
    public final Object argument;
    public final int mode;

    /**
     * Takes payload before argument. When target is statically a CapacitorUpdaterPlugin and the
     * third value is a String, Java picks this overload over the Object one, so the caller's order
     * decides which field each value lands in.
     */
    public CapacitorUpdaterDispatchTask(CapacitorUpdaterPlugin target, Object payload, String argument, int mode) {
        this.target = target;
        this.payload = payload;
        this.argument = argument;
        this.mode = mode;
    }

    /**
     * Takes argument before payload, the reverse of the constructor above, and is the only one
     * that accepts a target not statically typed as CapacitorUpdaterPlugin.
     */
    public CapacitorUpdaterDispatchTask(Object target, Object argument, Object payload, int mode) {
        this.target = target;
        this.argument = argument;
        this.payload = payload;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Any mode outside 0 to 9, negative ones included, falls to the ShakeMenu.h branch. A
        // field whose runtime type differs from the branch's cast throws ClassCastException when
        // run executes, not at construction.
        switch (mode) {
            case 0:
                CapacitorUpdaterPlugin$2.w((CapacitorUpdaterPlugin$2) target, (String) argument, (Map) payload);
                break;
            case 1:
                CapacitorUpdaterPlugin.r((CapacitorUpdaterPlugin) target, (PluginCall) argument, (Boolean) payload);
                break;
            case 2:
                CapacitorUpdaterPlugin.X((CapacitorUpdaterPlugin) target, (WebView) payload, (String) argument);
                break;
            case 3:
                CapacitorUpdaterPlugin.y((CapacitorUpdaterPlugin) target, (String) argument, (PluginCall) payload);
                break;
            case 4:
                CapacitorUpdaterPlugin.d0((CapacitorUpdaterPlugin) target, (AtomicReference) argument, (Semaphore) payload);
                break;
            case 5:
                CapacitorUpdaterPlugin.g((CapacitorUpdaterPlugin) target, (BundleInfo) payload, (String) argument);
                break;
            case 6:
                // Here payload must itself be a CapacitorUpdaterDispatchTask.
                CapacitorUpdaterPlugin.C((CapacitorUpdaterPlugin) target, (int[]) argument, (CapacitorUpdaterDispatchTask) payload);
                break;
            case 7:
                CapgoUpdater.a((CapgoUpdater) target, (String) argument, (String) payload);
                break;
            case 8:
                ShakeMenu.m((ShakeMenu) target, (AlertDialog) argument, (boolean[]) payload);
                break;
            case 9:
                ShakeMenu.G((ShakeMenu) target, (String) argument, (Exception) payload);
                break;
            default:
                ShakeMenu.h((ShakeMenu) target, (AlertDialog) argument, (Exception) payload);
                break;
        }
    }
}
