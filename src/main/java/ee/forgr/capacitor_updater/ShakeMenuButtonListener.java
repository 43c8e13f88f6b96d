/*
 * A dialog click listener that forwards the dialog and button index, plus one stored payload, to a
 * static ShakeMenu method chosen by mode.
 */
package ee.forgr.capacitor_updater;

import android.content.DialogInterface;

public final class ShakeMenuButtonListener implements DialogInterface.OnClickListener {

    public final ShakeMenu menu;
    public final Object payload;
    public final int mode;

    public ShakeMenuButtonListener(ShakeMenu menu, Object payload, int mode) {
        this.menu = menu;
        this.payload = payload;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Mode 0 expects payload to be a Runnable and calls X. Any other mode casts payload to
        // boolean[] and calls I.
        switch (mode) {
            case 0:
                ShakeMenu.X(menu, (Runnable) payload, d, which);
                break;
            default:
                ShakeMenu.I(menu, (boolean[]) payload, d, which);
                break;
        }
    }
}
