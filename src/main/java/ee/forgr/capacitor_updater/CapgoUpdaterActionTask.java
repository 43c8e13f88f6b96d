/*
 * Wraps a CapgoUpdater and a mode so that a Runnable can later run one of two static methods on
 * that updater.
 */
package ee.forgr.capacitor_updater;

public final class CapgoUpdaterActionTask implements Runnable {

    public final CapgoUpdater updater;
    public final int mode;

    public CapgoUpdaterActionTask(CapgoUpdater updater, int mode) {
        this.updater = updater;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Mode 0 calls b, and any other value, negative included, calls d.
        switch (mode) {
            case 0:
                CapgoUpdater.b(updater);
                break;
            default:
                CapgoUpdater.d(updater);
                break;
        }
    }
}
