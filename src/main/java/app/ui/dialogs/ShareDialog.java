package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import com.syterel.compactcassetteplayer.mod.R;

import app.cassette.visual.impression.type.ImpressionType;
import app.cassette.visual.impression.view.ImpressionDrawer;
import app.impression.ImpressionFactory;
import app.share.targets.ShareTarget;
import app.util.Logger;
import core.media.widgets.share.model.ShareType;

/**
 * Shows a preview of each share picture in shareTypes; a tap on one passes it to shareListener
 * and closes the dialog.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = "ShareDialog";

    // Height of a preview, in dp; the width follows the design ratio of the pictures
    public static final int PREVIEW_HEIGHT = 160;

    // Ids of the previews, by ShareType ordinal
    public static final int[] PREVIEW_IDS = { R.id.share_label, R.id.share_cover, R.id.share_stack };

    /**
     * Told the picture chosen; target has no app, so the user picks where it goes.
     */
    public interface OnShareListener {
        void onShare(View view, ShareTarget target, String data);
    }

    public ImpressionFactory impressionFactory;
    public ArrayList<ShareType> shareTypes = new ArrayList<>();
    public OnShareListener shareListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        try {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PREVIEW_HEIGHT,
                    context.getResources().getDisplayMetrics());
            for (ShareType type : shareTypes) {
                ImpressionDrawer preview = impressionFactory.createDrawer(context,
                        ImpressionType.values()[type.ordinal()]);
                preview.setTag(type);
                preview.setId(PREVIEW_IDS[type.ordinal()]);
                preview.setOnClickListener(this);
                container.addView(preview, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(container);

        return new AlertDialog.Builder(context, getTheme())
                .setTitle(R.string.action_share)
                .setView(scrollView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(View view) {
        try {
            if (shareListener != null)
                shareListener.onShare(view, new ShareTarget((ShareType) view.getTag(), null), null);
            dismiss();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
