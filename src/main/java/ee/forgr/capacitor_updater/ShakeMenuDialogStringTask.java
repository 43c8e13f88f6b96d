/*
 * Bundles a ShakeMenu, an AlertDialog and a String for one of five static ShakeMenu calls. Each
 * call takes the dialog first, then the menu, then the text.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

public final class ShakeMenuDialogStringTask implements Runnable {

    public final ShakeMenu menu;
    public final AlertDialog dialog;
    public final String text;
    public final int mode;

    /**
     * Callers pick modes 0 to 3 here. A value of 4 or more, or a negative one, reaches the default
     * branch.
     */
    public ShakeMenuDialogStringTask(ShakeMenu menu, AlertDialog dialog, String text, int mode) {
        this.menu = menu;
        this.dialog = dialog;
        this.text = text;
        this.mode = mode;
    }

    /**
     * Puts the dialog before the menu and fixes mode at 4, which no case names, so run always
     * calls n for objects built this way.
     */
    public ShakeMenuDialogStringTask(AlertDialog dialog, ShakeMenu menu, String text) {
        this.menu = menu;
        this.text = text;
        this.dialog = dialog;
        mode = 4;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ShakeMenu.R(dialog, menu, text);
                break;
            case 1:
                ShakeMenu.P(dialog, menu, text);
                break;
            case 2:
                ShakeMenu.g(dialog, menu, text);
                break;
            case 3:
                ShakeMenu.Y(dialog, menu, text);
                break;
            default:
                ShakeMenu.n(dialog, menu, text);
                break;
        }
    }
}
