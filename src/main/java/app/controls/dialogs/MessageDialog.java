/*
 * Builds a text-input alert when the fragment creates its dialog. The fields set by create choose
 * the title, message, preset text, icon and button labels, and a new single-line EditText becomes
 * the dialog's view. Only the positive button is wired to this fragment; the negative one has no
 * handler, so cancelling reaches only dismissListener. Errors from the icon lookup and from the
 * listeners are logged, so the dialog still opens and closes.
 */
package app.controls.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.syterel.compactcassetteplayer.mod.R;

import app.music.util.MediaUtils;
import app.ui.options.DialogButtons;
import app.util.Logger;

/**
 * Asks for a line of text: title, message and a text field. The positive button passes the text
 * to textInputListener; dismissListener is told whenever the dialog closes.
 */
public class MessageDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "MessageDialog";

    /**
     * Told the text entered, with the text field.
     */
    public interface TextInputListener {
        void onTextInput(View view, String text);
    }

    /**
     * Told that the dialog closed, by a button or otherwise.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Zero means no title; messageId is treated the same way.
     */
    public int titleId;
    public int messageId;
    public String text;
    public DialogButtons buttons = DialogButtons.OkCancel;
    // Theme attribute of the icon, 0 for none
    public int iconAttr;
    /**
     * Recreated on every onCreateDialog, so it is null until the dialog is first built.
     */
    public EditText textField;
    public TextInputListener textInputListener;
    public DismissListener dismissListener;

    /**
     * Sets only what onCreateDialog reads; create takes no listeners, so the caller assigns them
     * afterwards.
     */
    public static MessageDialog create(int titleId, int messageId, String text, DialogButtons buttons, int iconAttr) {
        MessageDialog dialog = new MessageDialog();
        dialog.titleId = titleId;
        dialog.messageId = messageId;
        dialog.text = text;
        dialog.buttons = buttons;
        dialog.iconAttr = iconAttr;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        if (titleId != 0)
            builder.setTitle(titleId);
        if (messageId != 0)
            builder.setMessage(messageId);

        try {
            if (iconAttr != 0) {
                Drawable icon = MediaUtils.getThemeDrawable(getActivity().getTheme(), iconAttr);
                if (icon != null)
                    builder.setIcon(icon);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        textField = new EditText(getActivity());
        // A view needs an id for the platform to save and restore its state, here the typed text.
        textField.setId(R.id.text_input);
        textField.setSingleLine(true);
        if (text != null)
            textField.setText(text);
        builder.setView(textField);

        // Any value other than YesNo, including OkCancel and null, gets the OK and Cancel labels.
        boolean yesNo = buttons == DialogButtons.YesNo;
        builder.setPositiveButton(yesNo ? R.string.dialog_yes : android.R.string.ok, this);
        builder.setNegativeButton(yesNo ? R.string.dialog_no : android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Reached only from the positive button, the one button given this listener; the text is read
     * at click time.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (textInputListener != null)
                textInputListener.onTextInput(textField, textField.getText().toString());
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every close, whether by either button, back or a tap outside, and after any text
        // callback.
        try {
            if (dismissListener != null)
                dismissListener.onDismiss();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
