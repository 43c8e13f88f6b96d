/*
 * One dismiss listener class covers six ShakeMenu reactions. The stored mode picks which static
 * method receives the menu and the dismissed dialog.
 */
package ee.forgr.capacitor_updater;

import android.content.DialogInterface;

public final class ShakeMenuDismissListener implements DialogInterface.OnDismissListener {

    public final ShakeMenu menu;
    public final int mode;

    public ShakeMenuDismissListener(ShakeMenu menu, int mode) {
        this.menu = menu;
        this.mode = mode;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // Modes 0 to 4 map to c0, K, Z, r and J. Every other value goes to d.
        switch (mode) {
            case 0:
                ShakeMenu.c0(menu, d);
                break;
            case 1:
                ShakeMenu.K(menu, d);
                break;
            case 2:
                ShakeMenu.Z(menu, d);
                break;
            case 3:
                ShakeMenu.r(menu, d);
                break;
            case 4:
                ShakeMenu.J(menu, d);
                break;
            default:
                ShakeMenu.d(menu, d);
                break;
        }
    }
}
