package app.ui.dialogs.listeners;

import app.ui.dialogs.BaseDialog;

/**
 * The positive (OK, Yes, Accept) button of a dialog.
 */
public interface PositiveClickListener extends BaseDialog.OnButtonClickListener {
}
