/*
 * Stores the animation quality picked in a choice dialog: the clicked row index is taken as a
 * QualityLevel ordinal and saved through UserPrefs, and any failure is only logged under the
 * rendering page's tag.
 */
package app.settings;

import android.view.View;

import app.controls.dialogs.ChoiceAdapter.ItemClickListener;
import app.style.QualityLevel;
import app.prefs.UserPrefs;
import app.util.Logger;

public class AnimationQualityListener implements ItemClickListener {
    @Override
    public void onItemClick(View view, int position) {
        try {
            // Indices outside the enum are ignored, so with three levels a position of 3 or -1
            // changes nothing instead of throwing from values()[position].
            if (position >= 0 && position < QualityLevel.values().length) {
                UserPrefs.setAnimationQuality(QualityLevel.values()[position]);
            }
        } catch (Exception ex) {
            Logger.logError(PageRenderingSettings.logTag, ex);
        }
    }

    /**
     * The page argument is accepted but not kept.
     */
    public AnimationQualityListener(PageRenderingSettings page) {
    }
}
