/*
 * Dialog that HelpFragment shows; a back press runs the fragment's back listener with the
 * fragment's view when one is set, then dismisses, logging any exception instead of throwing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.util.Logger;

public class HelpDialog extends Dialog {

    public final HelpFragment host;

    public HelpDialog(HelpFragment p_host, Context p_context, int p_theme) {
        super(p_context, p_theme);
        host = p_host;
    }

    @Override
    public void onBackPressed() {
        try {
            if (HelpFragment.getListener(host) != null)
                HelpFragment.getFallbackListener(host).onAction(host.fragmentView);
            dismiss();
        } catch (Exception e) {
            Logger.logError("HelpFragment", e);
        }
    }

}
