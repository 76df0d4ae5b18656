package app.music.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Base of the main activity: a themed activity showing the layout of getLayoutId(), registered
 * with AppUtils while it lives. Its pager of pages, when the layout has one, is R.id.pager.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";

    public View contentView;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are made.
        try {
            setTheme(UserPrefs.themeStyleResource(UserPrefs.getTheme()));
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        super.onCreate(savedInstanceState);

        try {
            applyWindowFlags();

            setContentView(getLayoutId());
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

            AppUtils.registerWeak(this, AppUtils.weakActivities);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            WeakReference<AppCompatActivity> reference =
                    AppUtils.findWeakReference(getClass(), AppUtils.weakActivities);
            if (reference != null)
                AppUtils.weakActivities.remove(reference);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }

        super.onDestroy();
    }

    /**
     * Loads the theme colours and cover pictures the views of the pages are drawn with.
     */
    public void setupViews() {
        try {
            AppUtils.loadThemeColors(getTheme());
            AppUtils.loadCoverDrawables(getTheme());
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Sets up the pager of the layout. The pages of this activity are made by the subclass that
     * owns the pager, so nothing is left to do here.
     */
    public void setupPager() {
    }

    /**
     * Full screen and display cutout flags of the window, from the settings.
     */
    public void applyWindowFlags() {
        AppUtils.applyWindowFlags(this, true);
    }

    /**
     * Makes the pages again, so a page whose kind depends on the settings (the player page in
     * full-screen mode) is built anew. The page shown stays the same.
     */
    public void applyLayout() {
        try {
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            if (pager == null || pager.getAdapter() == null)
                return;

            PagerAdapter adapter = pager.getAdapter();
            int page = pager.getCurrentItem();

            // The pager adapter keeps its pages in the fragment manager and would only attach
            // them again, so they are removed before the adapter is set back; while the adapter
            // is still set, as the pages it lets go are detached and no longer listed.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.getId() == pager.getId())
                    transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();

            pager.setAdapter(null);
            pager.setAdapter(adapter);
            pager.setCurrentItem(page, false);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
