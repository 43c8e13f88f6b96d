/*
 * A stateless dialog click listener that forwards the dialog and the clicked button index straight
 * to the static f0.
 */
package ee.forgr.capacitor_updater;

import android.content.DialogInterface;

public final class PluginDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CapacitorUpdaterPlugin.f0(dialog, which);
    }
}
