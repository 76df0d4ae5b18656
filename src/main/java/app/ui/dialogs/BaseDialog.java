package app.ui.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import app.util.Logger;

/**
 * Base of the button dialogs. A button press goes to an OnButtonClickListener with the button's
 * view.
 */
public class BaseDialog extends DialogFragment {
    public static final String TAG = "BaseDialog";

    /**
     * A button of a dialog.
     */
    public interface OnButtonClickListener {
        void onClick(View view);
    }

    /**
     * Passes a button press of an alert dialog on to its listener; a null listener only closes
     * the dialog.
     */
    public static class ButtonClick implements DialogInterface.OnClickListener {
        public final OnButtonClickListener listener;

        public ButtonClick(OnButtonClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                if (listener != null) {
                    View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                    listener.onClick(button);
                }
            } catch (Exception ex) {
                Logger.logError(TAG, ex);
            }
        }
    }
}
