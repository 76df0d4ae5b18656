package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.syterel.compactcassetteplayer.mod.R;

import app.music.util.MediaUtils;
import app.ui.options.DialogButtons;
import app.util.Logger;

/**
 * Asks to confirm an action: title, message and a Yes/No or OK/Cancel pair. The positive button
 * calls positiveListener; the negative one only closes the dialog.
 */
public class ConfirmDialog extends BaseDialog {
    public static final String TAG = "ConfirmDialog";

    /**
     * The positive button of a confirm dialog.
     */
    public interface ClickListener extends OnButtonClickListener {
    }

    public String title;
    public String message;
    public DialogButtons buttons = DialogButtons.OkCancel;
    // Theme attribute of the icon, 0 for none
    public int iconAttr;
    public OnButtonClickListener positiveListener;

    public static ConfirmDialog create(String title, String message, DialogButtons buttons, int iconAttr) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.buttons = buttons;
        dialog.iconAttr = iconAttr;
        return dialog;
    }

    public static ConfirmDialog create(Context context, int titleId, int messageId, DialogButtons buttons, int iconAttr) {
        return create(context.getString(titleId), context.getString(messageId), buttons, iconAttr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title, message and listener live in fields, which a dialog restored with its activity
        // (recreated by the confirmed action itself) lacks: it closes instead of showing empty.
        if (savedInstanceState != null && title == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);

        try {
            if (iconAttr != 0) {
                Drawable icon = MediaUtils.getThemeDrawable(getActivity().getTheme(), iconAttr);
                if (icon != null)
                    builder.setIcon(icon);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        boolean yesNo = buttons == DialogButtons.YesNo;
        builder.setPositiveButton(yesNo ? R.string.dialog_yes : android.R.string.ok, new ButtonClick(positiveListener));
        builder.setNegativeButton(yesNo ? R.string.dialog_no : android.R.string.cancel, null);
        return builder.create();
    }
}
