/*
 * Packs a ShakeMenu and a mode code into a Runnable that calls one of five static ShakeMenu
 * methods with that menu.
 */
package ee.forgr.capacitor_updater;

public final class ShakeMenuActionTask implements Runnable {

    public final ShakeMenu menu;
    public final int mode;

    public ShakeMenuActionTask(ShakeMenu menu, int mode) {
        this.menu = menu;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Modes 0 to 3 pick a0, i, T and k. Any other value, such as 4 or -1, runs H.
        switch (mode) {
            case 0:
                ShakeMenu.a0(menu);
                break;
            case 1:
                ShakeMenu.i(menu);
                break;
            case 2:
                ShakeMenu.T(menu);
                break;
            case 3:
                ShakeMenu.k(menu);
                break;
            default:
                ShakeMenu.H(menu);
                break;
        }
    }
}
