package app.cassette.views.dialogs;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

import app.util.Logger;

/**
 * Base of the dialogs that inflate their own content view. Clicks on the content come to
 * onClick; subclasses handle their own views.
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "BaseDialogFragment";

    /**
     * An action of the dialog, with the view it came from.
     */
    public interface ActionListener {
        void onAction(View view);
    }

    public View contentView;
    // The view the dialog shows, handed to the back listener
    public View fragmentView;
    // Theme given with setStyle
    public int theme;
    public ActionListener fabListener;
    public ActionListener backListener;

    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
        this.theme = theme;
    }

    /**
     * Sets up the content view once it is inflated.
     */
    public void setupViews() {
        fragmentView = contentView;
    }

    public Context getHostContext() {
        return getActivity();
    }

    /**
     * Closes the dialog; with allowStateLoss also after the host saved its state.
     */
    public void dismissDialog(boolean allowStateLoss) {
        try {
            if (allowStateLoss)
                dismissAllowingStateLoss();
            else
                dismiss();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
