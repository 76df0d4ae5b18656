package app.ui.swipe;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the view with the given id in place while its page slides, so it seems to stay on screen
 * until the page is gone.
 */
public class SwipeOutTarget implements ViewPager.PageTransformer {
    public final int viewId;

    public SwipeOutTarget(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View target = page.findViewById(viewId);
        if (target == null)
            return;

        if (position <= -1 || position >= 1) {
            target.setTranslationX(0);
            target.setAlpha(1);
        } else {
            // Moves against the page's own slide and fades out towards the edge.
            target.setTranslationX(-position * page.getWidth() / 2);
            target.setAlpha(1 - Math.abs(position));
        }
    }
}
