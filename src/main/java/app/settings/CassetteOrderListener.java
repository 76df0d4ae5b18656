/*
 * Stores the cassette order picked in a choice dialog: the row index is taken as a ReplaceOrder
 * ordinal and saved through UserPrefs, and errors are logged under the rendering page's tag.
 */
package app.settings;

import android.view.View;

import app.controls.dialogs.ChoiceAdapter.ItemClickListener;
import app.style.ReplaceOrder;
import app.prefs.UserPrefs;
import app.util.Logger;

public class CassetteOrderListener implements ItemClickListener {
    @Override
    public void onItemClick(View view, int position) {
        try {
            // Out-of-range positions are skipped, so a row index that has no ReplaceOrder constant
            // leaves the stored order as it was.
            if (position >= 0 && position < ReplaceOrder.values().length) {
                UserPrefs.setCassetteOrder(ReplaceOrder.values()[position]);
            }
        } catch (Exception ex) {
            Logger.logError(PageRenderingSettings.logTag, ex);
        }
    }

    public CassetteOrderListener(PageRenderingSettings page) {
    }
}
