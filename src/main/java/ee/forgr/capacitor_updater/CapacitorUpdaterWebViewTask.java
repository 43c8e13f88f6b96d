/*
 * Carries a target, an int id and a data value into a Runnable whose run passes data and id to one
 * of two static methods chosen by mode.
 */
package ee.forgr.capacitor_updater;

import android.webkit.WebView;

public final class CapacitorUpdaterWebViewTask implements Runnable {

    public final Object target;
    public final Object data;
    public final int id;
    public final int mode;

    /**
     * id comes before mode among the parameters, and both are ints, so swapping them compiles
     * without error.
     */
    public CapacitorUpdaterWebViewTask(Object target, int id, int mode, Object data) {
        this.target = target;
        this.data = data;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Only mode 0 treats target as CapacitorUpdaterPlugin$2 and data as a String. Every other
        // mode casts them to CapacitorUpdaterPlugin and WebView.
        switch (mode) {
            case 0:
                CapacitorUpdaterPlugin$2.v((CapacitorUpdaterPlugin$2) target, (String) data, id);
                break;
            default:
                CapacitorUpdaterPlugin.j((CapacitorUpdaterPlugin) target, (WebView) data, id);
                break;
        }
    }
}
