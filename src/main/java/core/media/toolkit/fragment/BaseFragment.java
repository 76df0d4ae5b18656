package core.media.toolkit.fragment;

import android.support.v4.app.Fragment;

import app.support.AppUtils;
import app.util.Logger;

/**
 * Base of the pages of the main pager and of the settings pager. While its views live, a page is
 * registered with AppUtils, so AppUtils.getComponent finds it.
 */
public abstract class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";

    /**
     * Inits the basic components; the first step of a page's view set-up.
     */
    public void initBase() {
        try {
            AppUtils.registerWeak(this, AppUtils.weakFragments);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Binds the views of the page after its layout was inflated. Subclasses bind their own views
     * after this one.
     */
    public void bindViews() {
        initBase();
    }

    /**
     * Called when the page is shown or hidden, or its content changed; nothing to do here.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onDestroyView() {
        try {
            AppUtils.unregisterFragment(this);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        super.onDestroyView();
    }
}
