package app.ui.cassette;

import android.view.View;

import app.controls.dialogs.MessageDialog;

import com.syterel.compactcassetteplayer.Views.EQView;

/**
 * OK listener for name dialog
 */
public class EqNameListener implements MessageDialog.TextInputListener {

    // EQ view
    public final EQView eqView;

    /**
     * Constructor
     *
     * @param view EQ view
     */
    public EqNameListener(EQView view) {
        this.eqView = view;
    }

    @Override
    public void onTextInput(View container, String name) {
        // The container view is unused; the name goes to the EQ view as entered.
        eqView.rename(name);
    }
}
