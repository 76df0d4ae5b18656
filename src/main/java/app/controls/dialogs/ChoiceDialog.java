package app.controls.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import app.music.util.MediaUtils;
import app.util.Logger;

/**
 * A single-choice list: the entries of a string array, the entry of the current value checked.
 * A pick goes to itemListener with its position and closes the dialog.
 */
public class ChoiceDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "ChoiceDialog";

    public String title;
    public String[] items = new String[0];
    // Position checked when the dialog opens, -1 for none
    public int checkedItem = -1;
    // Theme attribute of the icon, 0 for none
    public int iconAttr;
    public ChoiceAdapter.ItemClickListener itemListener;

    /**
     * The entry at the ordinal of selected is checked, so the array must follow the enum order.
     */
    public static ChoiceDialog create(Context context, int titleId, int arrayId, Enum<?> selected, int iconAttr) {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.title = context.getString(titleId);
        dialog.items = context.getResources().getStringArray(arrayId);
        dialog.checkedItem = selected != null ? selected.ordinal() : -1;
        dialog.iconAttr = iconAttr;
        return dialog;
    }

    public static ChoiceDialog create(Context context, int titleId, int arrayId, Enum<?> selected) {
        return create(context, titleId, arrayId, selected, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        if (title != null)
            builder.setTitle(title);

        try {
            if (iconAttr != 0) {
                Drawable icon = MediaUtils.getThemeDrawable(getActivity().getTheme(), iconAttr);
                if (icon != null)
                    builder.setIcon(icon);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        builder.setSingleChoiceItems(new ChoiceAdapter(getActivity(), items), checkedItem, this);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dismiss();
            if (itemListener != null)
                itemListener.onItemClick(((AlertDialog) dialog).getListView(), which);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
