package app.player.fragment;

import android.view.View;

import app.ui.dialogs.BaseDialog;

/**
 * Button listener that does nothing; the fragment argument is ignored.
 */
public class EmptyClickListener implements BaseDialog.OnButtonClickListener {
    public EmptyClickListener(FragmentPlayerBase fragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
