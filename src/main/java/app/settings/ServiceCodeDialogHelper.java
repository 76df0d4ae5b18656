/*
 * Lets the user enter a service code from the about page. A long press on the instance number
 * opens a text-input dialog. ServiceCodeInputListener hands the typed text to activateServiceCode,
 * and ShowcaseDismissListener hides the keyboard shortly after the dialog closes.
 * activateServiceCode strips separators from the text, reads it as hexadecimal and passes it to
 * NativeHelper.verifyPurchaseCode with the DisableAds ordinal and the current time seed. It then
 * reports whether the code was accepted in a snackbar, and on acceptance tells the activity to
 * refresh its ads state.
 */
package app.settings;

import android.text.TextUtils;

import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;
import com.syterel.compactcassetteplayer.mod.R;

import app.tabs.BillingActivity;
import app.settings.pages.AboutSettingsBase;
import app.base.utils.SnackbarHelper;
import app.base.utils.SnackbarPosition;
import app.controls.dialogs.MessageDialog;
import app.ui.options.DialogButtons;
import app.ads.AdOption;
import app.util.Logger;
import app.util.config.UnmanagedResources;
import app.core.ActivityHolder;

public class ServiceCodeDialogHelper extends AboutSettingsBase {
    @Override
    public void onInstanceNumberLongClick() {
        Exception ex;
        try {
            // The dialog starts with empty input and has OK and Cancel buttons.
            MessageDialog messageDialog = MessageDialog.create(R.string.msgbox_service_code, R.string.msgbox_service_code_desc, "", DialogButtons.OkCancel, R.attr.attrIconSettings);
            messageDialog.textInputListener = new ServiceCodeInputListener(this);
            messageDialog.dismissListener = new ShowcaseDismissListener(this);
            messageDialog.show(getFragmentManager(), "showServiceCodeDialog");
            return;
        } catch (Exception ex2) {
            ex = ex2;
            Logger.logError(ServiceCodeDialogHelper.class.getSimpleName(), ex);
            return;
        }
    }

    public final void activateServiceCode(String serviceCode) {
        long timeSeed;
        Exception ex;
        try {
            BillingActivity activity = ActivityHolder.getCurrent();
            // Null or empty text, or no current activity, ends the call silently.
            if (!TextUtils.isEmpty(serviceCode) && activity != null) {
                // Spaces, dashes, commas and dots are removed after trimming, so " 1a-2b.3c "
                // becomes "1a2b3c".
                String fixedCode = serviceCode.trim();
                fixedCode = fixedCode.replace(" ", "");
                fixedCode = fixedCode.replace("-", "");
                fixedCode = fixedCode.replace(",", "");
                fixedCode = fixedCode.replace(".", "");
                // The code must be a hexadecimal number.
                boolean error = false;
                try {
                    // Parsed once only as a test. A value with a non-hex character, or one above
                    // 7fffffffffffffff such as sixteen f digits, throws because parseLong is
                    // signed.
                    Long.parseLong(fixedCode, 16);
                } catch (Exception ignored) {
                    error = true;
                }
                // Text that fails the hex check shows no message at all, unlike a refused code.
                if (!error) {
                    long code = Long.parseLong(fixedCode, 16);
                    long posixNow = UnmanagedResources.getTimeSeed();
                    if (NativeHelper.verifyPurchaseCode(AdOption.DisableAds.ordinal(), code, posixNow)) {
                        // Telling the activity lets its ads listeners, such as PageSettings, react
                        // to the new state.
                        activity.updateAdsState();
                        String message = this.getResources().getString(R.string.message_service_code_activated);
                        SnackbarHelper.show(this.getContext(), message, SnackbarPosition.Bottom);
                    } else {
                        // A refused code unlocks nothing; the user is told so.
                        String message = this.getResources().getString(R.string.message_service_code_refused);
                        SnackbarHelper.show(this.getContext(), message, SnackbarPosition.Bottom);
                    }
                }
            }
        } catch (Exception ex2) {
            ex = ex2;
            Logger.logError(ServiceCodeDialogHelper.class.getSimpleName(), ex);
        }
    }

    /**
     * Static entry used by ServiceCodeInputListener.
     */
    public static void forwardServiceCode(ServiceCodeDialogHelper helper, String serviceCode) {
        helper.activateServiceCode(serviceCode);
    }
}
