/*
 * Pairs a ShakeMenu and an AlertDialog with two Strings. On run it passes all four, in constructor
 * order, to s when mode is 0 or to C otherwise.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

public final class ShakeMenuStringPairTask implements Runnable {

    public final ShakeMenu menu;
    public final AlertDialog dialog;
    public final String first;
    public final String second;
    public final int mode;

    /**
     * first and second are forwarded in this same order, so swapping them at the call site swaps
     * them in the callee.
     */
    public ShakeMenuStringPairTask(ShakeMenu menu, AlertDialog dialog, String first, String second, int mode) {
        this.menu = menu;
        this.dialog = dialog;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ShakeMenu.s(menu, dialog, first, second);
                break;
            default:
                ShakeMenu.C(menu, dialog, first, second);
                break;
        }
    }
}
