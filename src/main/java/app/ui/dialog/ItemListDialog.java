package app.ui.dialog;

import app.controls.dialogs.ChoiceAdapter;
import app.controls.dialogs.ChoiceDialog;

/**
 * A choice dialog whose pick goes to an OnItemClickListener.
 */
public class ItemListDialog extends ChoiceDialog {

    /**
     * Told the position of the item picked.
     */
    public interface OnItemClickListener extends ChoiceAdapter.ItemClickListener {
    }
}
