/*
 * Holds a ShakeMenu with an AlertDialog array and a boolean array. On run it passes all three to W
 * for mode 0, or to O for any other mode.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

public final class ShakeMenuDialogArrayTask implements Runnable {

    public final ShakeMenu menu;
    public final AlertDialog[] dialogs;
    public final boolean[] flags;
    public final int mode;

    /**
     * The arrays are kept by reference, so element changes made elsewhere before run are what the
     * called method sees.
     */
    public ShakeMenuDialogArrayTask(ShakeMenu menu, AlertDialog[] dialogs, boolean[] flags, int mode) {
        this.menu = menu;
        this.dialogs = dialogs;
        this.flags = flags;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ShakeMenu.W(menu, dialogs, flags);
                break;
            default:
                ShakeMenu.O(menu, dialogs, flags);
                break;
        }
    }
}
