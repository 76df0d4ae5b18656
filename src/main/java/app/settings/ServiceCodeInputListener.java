/*
 * Passes the text typed into the service-code dialog to the helper it was built with, through
 * ServiceCodeDialogHelper.forwardServiceCode.
 */
package app.settings;

import android.view.View;

import app.controls.dialogs.MessageDialog.TextInputListener;

public class ServiceCodeInputListener implements TextInputListener {
    @Override
    public void onTextInput(View view, String text) {
        ServiceCodeDialogHelper.forwardServiceCode(helper, text);
    }

    public final ServiceCodeDialogHelper helper;

    public ServiceCodeInputListener(ServiceCodeDialogHelper helper) {
        this.helper = helper;
    }
}
