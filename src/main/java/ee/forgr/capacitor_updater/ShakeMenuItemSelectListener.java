/*
 * Handles item clicks on an AdapterView. The stored ArrayList and AlertDialog travel with the
 * click's own parent, view, position and id into b for mode 0, or into N for any other mode.
 */
package ee.forgr.capacitor_updater;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ShakeMenuItemSelectListener implements AdapterView.OnItemClickListener {

    public final ShakeMenu menu;
    public final ArrayList list;
    public final AlertDialog dialog;
    public final int mode;

    public ShakeMenuItemSelectListener(ShakeMenu menu, ArrayList list, AlertDialog dialog, int mode) {
        this.menu = menu;
        this.list = list;
        this.dialog = dialog;
        this.mode = mode;
    }

    /**
     * position and id come straight from the AdapterView and are forwarded unchanged. Nothing here
     * checks them against the size of the stored list.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                ShakeMenu.b(menu, list, dialog, parent, view, position, id);
                break;
            default:
                ShakeMenu.N(menu, list, dialog, parent, view, position, id);
                break;
        }
    }
}
