/*
 * Help dialog fragment: newInstance applies the title-less style with the user's wide dialog
 * theme, onCreateDialog wraps that theme in a HelpDialog, and onCreateView inflates the help
 * layout and sends clicks on the floating button and on the root layout to onClick. Either click
 * closes the dialog, and the button first notifies fabListener. Clicks on any other view fall
 * through to BaseDialogFragment.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.prefs.UserPrefs;
import app.util.Logger;
import app.cassette.views.dialogs.BaseDialogFragment;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.views.Views.CircleButton.CircleButton;

public class HelpFragment extends BaseDialogFragment {

    public static HelpFragment newInstance() {
        App.instance.getResources();
        HelpFragment dlgHelp = new HelpFragment();
        dlgHelp.setStyle(STYLE_NO_TITLE, UserPrefs.getWideDialogStyle());
        return dlgHelp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is assigned before any setupViews call and before the findViewById lookups
        // below, which all read it.
        contentView = inflater.inflate(R.layout.dialog_help, null);
        // The base version is called here, so the click wiring below repeats what this class's own
        // setupViews override does.
        super.setupViews();
        try {
            CircleButton btnFab = (CircleButton) contentView.findViewById(R.id.btn_fab);
            btnFab.setOnClickListener(this);
            ViewGroup layoutRoot = (ViewGroup) contentView.findViewById(R.id.root_layout);
            layoutRoot.setOnClickListener(this);
        } catch (Exception e) {
            // A missing or mistyped view is only logged, so the dialog still opens but that view
            // does not reach onClick.
            Logger.logError("HelpFragment", e);
        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog keeps this fragment so its back handling can reach backListener and
        // fragmentView.
        return new HelpDialog(this, getHostContext(), theme);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_fab) {
                // fabListener is optional; the dialog closes whether or not it is set.
                if (fabListener != null)
                    fabListener.onAction(view);
                dismissDialog(false);
            } else {
                if (view.getId() == R.id.root_layout)
                    dismissDialog(false);
                else {
                    // Other views go to the base handler, still inside this try, so its exceptions
                    // are logged too.
                    super.onClick(view);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logError("HelpFragment", e);
        }
    }

    /**
     * Both accessors return backListener, so HelpDialog's null check through getListener guards
     * its call through getFallbackListener.
     */
    public static BaseDialogFragment.ActionListener getListener(HelpFragment fragment) {
        return fragment.backListener;
    }

    public static BaseDialogFragment.ActionListener getFallbackListener(HelpFragment fragment) {
        return fragment.backListener;
    }

    @Override
    public void setupViews() {
        // Repeats onCreateView's wiring, so a later setupViews call keeps the button and the root
        // layout routed to onClick.
        super.setupViews();
        try {
            CircleButton btnFab = (CircleButton) contentView.findViewById(R.id.btn_fab);
            btnFab.setOnClickListener(this);
            ViewGroup layoutRoot = (ViewGroup) contentView.findViewById(R.id.root_layout);
            layoutRoot.setOnClickListener(this);
        } catch (Exception e) {
            Logger.logError("HelpFragment", e);
        }
    }

}
