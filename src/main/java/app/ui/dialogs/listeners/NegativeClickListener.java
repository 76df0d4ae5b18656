package app.ui.dialogs.listeners;

import app.ui.dialogs.BaseDialog;

/**
 * The negative (Cancel, No, Decline) button of a dialog.
 */
public interface NegativeClickListener extends BaseDialog.OnButtonClickListener {
}
