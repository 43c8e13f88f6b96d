/*
 * Pairs a ShakeMenu with one AlertDialog so a Runnable can later pass the pair to d0 for mode 0,
 * or to M for any other mode.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

public final class ShakeMenuDialogTask implements Runnable {

    public final ShakeMenu menu;
    public final AlertDialog dialog;
    public final int mode;

    public ShakeMenuDialogTask(ShakeMenu menu, AlertDialog dialog, int mode) {
        this.menu = menu;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ShakeMenu.d0(menu, dialog);
                break;
            default:
                ShakeMenu.M(menu, dialog);
                break;
        }
    }
}
