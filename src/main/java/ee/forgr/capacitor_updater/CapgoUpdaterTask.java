/*
 * One Runnable shape is shared by two callers. Each constructor fixes mode itself, so callers
 * never pass it, and run uses mode to recover the real types of owner, third and fourth from their
 * Object fields.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CapgoUpdaterTask implements Runnable {

    public final Object owner;
    public final String first;
    public final String second;
    public final Object third;
    public final Object fourth;
    public final int mode;

    /**
     * Always mode 1, with a CapgoUpdater owner, a String third and an AtomicBoolean fourth.
     */
    public CapgoUpdaterTask(CapgoUpdater owner, String first, String second, String third, AtomicBoolean fourth) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        // Mode 1 is not named by any case, so run takes the default branch and casts owner to
        // CapgoUpdater and third to String.
        this.mode = 1;
    }

    /**
     * Always mode 0. The owner is a ShakeMenu, third a PreviewMenuAction and fourth an AlertDialog.
     */
    public CapgoUpdaterTask(
        ShakeMenu owner,
        ShakeMenu.PreviewMenuAction third,
        String first,
        String second,
        AlertDialog fourth
    ) {
        this.owner = owner;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        // Mode 0 is the only value that routes to ShakeMenu.F. The parameter order differs from
        // the first constructor, putting third before first and second.
        this.mode = 0;
    }

    @Override
    public void run() {
        // Only the constructors set mode and all fields are final, so each cast below matches the
        // types that the corresponding constructor accepted.
        switch (mode) {
            case 0:
                ShakeMenu.F(
                    (ShakeMenu) owner,
                    (ShakeMenu.PreviewMenuAction) third,
                    first,
                    second,
                    (AlertDialog) fourth
                );
                break;
            default:
                CapgoUpdater.h((CapgoUpdater) owner, first, second, (String) third, (AtomicBoolean) fourth);
                break;
        }
    }
}
