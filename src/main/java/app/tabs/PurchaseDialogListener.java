/*
 * Handles the OK button of the remove-ads confirm dialog. It passes the activity and the
 * DisableAds product id to the owner's billing processor through its a method.
 */
package app.tabs;

import android.app.Activity;
import android.view.View;

import app.ads.AdOption;
import app.support.AppUtils;
import app.ui.dialogs.listeners.PositiveClickListener;
import app.util.Logger;

public class PurchaseDialogListener implements PositiveClickListener {
    public final BillingActivity owner;
    public final Activity activity;

    public PurchaseDialogListener(BillingActivity owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // If onDestroy has already cleared the owner's processor, this call throws and the
            // failure is only logged.
            BillingActivity.getBillingProcessor(this.owner).a(this.activity, AppUtils.getProductId(AdOption.DisableAds));
        } catch (Exception ex) {
            Logger.logError(BillingActivity.TAG2, ex);
        }
    }
}
