/*
 * Forwards a share choice to ShareHelper.shareFile. It passes the fragment's context and a file
 * provider authority made of the app's package name followed by ".fileprovider", along with the
 * impression factory, the target and the data. The fragment must still have a context when onShare
 * runs; otherwise the call throws and the exception is logged.
 */
package app.player.fragment;

import android.view.View;

import app.impression.ImpressionFactory;
import app.share.ShareHelper;
import app.share.targets.ShareTarget;
import app.ui.dialogs.ShareDialog;
import app.util.Logger;

/**
 * Share dialog callback that passes the held impression factory and the chosen target to ShareHelper.
 */
public class FileShareListener implements ShareDialog.OnShareListener {
    public final ImpressionFactory creator;
    public final FragmentPlayerBase fragment;

    public FileShareListener(FragmentPlayerBase fragment, ImpressionFactory creator) {
        this.fragment = fragment;
        this.creator = creator;
    }

    public void onShare(View view, ShareTarget target, String data) {
        try {
            ShareHelper.shareFile(this.fragment.getContext(),
                    this.fragment.getContext().getPackageName() + ".fileprovider",
                    this.creator,
                    target,
                    data);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }
    }
}
