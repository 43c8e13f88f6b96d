/*
 * Carries a ShakeMenu, a dialog array, a boolean array and an ArrayList into a Runnable. Run hands
 * all four, in that order, to j when mode is 0 and to w otherwise.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

import java.util.ArrayList;

public final class ShakeMenuDialogsTask implements Runnable {

    public final ShakeMenu menu;
    public final AlertDialog[] dialogs;
    public final boolean[] flags;
    public final ArrayList list;
    public final int mode;

    /**
     * The two arrays and the list are stored by reference, not copied.
     */
    public ShakeMenuDialogsTask(ShakeMenu menu, AlertDialog[] dialogs, boolean[] flags, ArrayList list, int mode) {
        this.menu = menu;
        this.dialogs = dialogs;
        this.flags = flags;
        this.list = list;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ShakeMenu.j(menu, dialogs, flags, list);
                break;
            default:
                ShakeMenu.w(menu, dialogs, flags, list);
                break;
        }
    }
}
