/*
 * A dialog click listener that passes the menu, the dialog and the clicked index to a static
 * ShakeMenu method picked by mode.
 */
package ee.forgr.capacitor_updater;

import android.content.DialogInterface;

public final class ShakeMenuItemClickListener implements DialogInterface.OnClickListener {

    public final ShakeMenu menu;
    public final int mode;

    public ShakeMenuItemClickListener(ShakeMenu menu, int mode) {
        this.menu = menu;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Modes 0 to 3 call x, U, a and S. All other values fall through to v.
        switch (mode) {
            case 0:
                ShakeMenu.x(menu, d, which);
                break;
            case 1:
                ShakeMenu.U(menu, d, which);
                break;
            case 2:
                ShakeMenu.a(menu, d, which);
                break;
            case 3:
                ShakeMenu.S(menu, d, which);
                break;
            default:
                ShakeMenu.v(menu, d, which);
                break;
        }
    }
}
