/*
 * A dialog action listener that takes no action when onAction is called.
 */
package app.player.fragment;

import android.view.View;

import app.cassette.views.dialogs.BaseDialogFragment;

public class EmptyClickListener implements BaseDialogFragment.ActionListener {
    public EmptyClickListener(FragmentPlayerBase fragment) {
    }

    @Override
    public void onAction(View view) {
    }
}
