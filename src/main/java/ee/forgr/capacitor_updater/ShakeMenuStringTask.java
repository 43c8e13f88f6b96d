/*
 * Lets a ShakeMenu and one String be run later through a Runnable that calls A, b0 or e.
 */
package ee.forgr.capacitor_updater;

public final class ShakeMenuStringTask implements Runnable {

    public final ShakeMenu menu;
    public final String name;
    public final int mode;

    public ShakeMenuStringTask(ShakeMenu menu, String name, int mode) {
        this.menu = menu;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Mode 0 calls A and mode 1 calls b0. Any other value calls e.
        switch (mode) {
            case 0:
                ShakeMenu.A(menu, name);
                break;
            case 1:
                ShakeMenu.b0(menu, name);
                break;
            default:
                ShakeMenu.e(menu, name);
                break;
        }
    }
}
