package app.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.list.VUMeterListAdapter;
import core.media.toolkit.fragment.BaseFragment;
import app.music.util.MediaUtils;
import app.player.fragment.PlayerFragmentCallback;
import app.prefs.UserPrefs;
import app.style.DisplayType;
import app.support.AppUtils;
import app.support.VuMeterList;
import app.track.DisplayConfig;
import app.ui.resources.listeners.VisibilityAware;
import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

import app.core.ActivityHolder;

/**
 * Lists analog and digital display types in two grids. Clicking an entry applies its mode to the
 * player and starts playback.
 */
public class PageViewFragment extends BaseFragment implements VisibilityAware, AdapterView.OnItemClickListener {

    public View rootView;
    public GridView analogGrid;
    public GridView digitalGrid;
    public ScrollView scrollView;
    public View selectedView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // attach analog view adapter
            VUMeterListAdapter analogAdapter = (VUMeterListAdapter) analogGrid.getAdapter();
            // An adapter is built only when the grid has none yet.
            if (analogAdapter == null) {
                VuMeterList analogViews = AppUtils.getServices().filterByType(DisplayType.Analog);
                analogAdapter = new VUMeterListAdapter(rootView.getContext(), 0, analogViews);
                analogGrid.setAdapter(analogAdapter);
            }

            // attach digital view adapter
            VUMeterListAdapter digitalAdapter = (VUMeterListAdapter) digitalGrid.getAdapter();
            if (digitalAdapter == null) {
                VuMeterList digitalViews = AppUtils.getServices().filterByType(DisplayType.Digital);
                digitalAdapter = new VUMeterListAdapter(rootView.getContext(), 0, digitalViews);
                digitalGrid.setAdapter(digitalAdapter);
            }
        } catch (Exception ex) {
            Logger.logError("PageView", ex);
        }

        try {
            // restore the scroll position
            if (savedInstanceState != null && scrollView != null) {
                // getInt returns 0 when the key is absent.
                final int scrollY = savedInstanceState.getInt("ScrollViewY");
                // Posting defers the scroll until the view has been laid out; before layout the
                // content has no height to scroll into.
                scrollView.post(new ScrollRunnable(this, scrollY));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Keeps one highlighted view at a time. newView must not be null. Reapplying to the current
     * view only repaints it.
     */
    public final void highlightView(View newView) {
        // deselect previous view
        if (selectedView != null && selectedView != newView) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            ((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(AppUtils.textColorPrimary);
            ((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(AppUtils.textColorPrimary);
        }

        // highlight selected view
        selectedView = newView;
        selectedView.setBackgroundColor(getResources().getColor(R.color.gray));
        ((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
        ((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Assumes the grid adapters hold DisplayConfig items.
            DisplayConfig config = (DisplayConfig) parent.getItemAtPosition(position);
            if (config != null) {
                highlightView(view);

                // pass the selected mode to the player
                PlayerFragmentCallback callback = AppUtils.getComponent(PlayerFragmentCallback.class);
                if (callback != null)
                    callback.applyMode(config.skin);

                // The full-screen player shows no meter; it only says so.
                if (UserPrefs.isFullScreenMode())
                    return;

                // start playback
                if (MediaUtils.hasRecordAudioPermission(getContext())) {
                    if (ActivityHolder.getCurrent() != null)
                        ActivityHolder.getCurrent().getPlaybackController().play();
                }
                // request permissions
                else {
                    ActivityHolder.getCurrent().showRecordAudioRationale(true, 54002);
                }
            }
        } catch (Exception ex) {
            Logger.logError("PageView", ex);
        }
    }

    @Override
    public void onVisibilityChanged(boolean forceLoad) {
        try {
            // attach analog adapter
            VUMeterListAdapter analogAdapter = (VUMeterListAdapter) analogGrid.getAdapter();
            // forceLoad rebuilds both adapters even when present, so changes to the display list
            // show up.
            if (analogAdapter == null || forceLoad) {
                VuMeterList analogViews = AppUtils.services.filterByType(DisplayType.Analog);
                analogAdapter = new VUMeterListAdapter(rootView.getContext(), 0, analogViews);
                analogGrid.setAdapter(analogAdapter);
            }

            // attach digital adapter
            VUMeterListAdapter digitalAdapter = (VUMeterListAdapter) digitalGrid.getAdapter();
            if (digitalAdapter == null || forceLoad) {
                VuMeterList digitalViews = AppUtils.services.filterByType(DisplayType.Digital);
                digitalAdapter = new VUMeterListAdapter(rootView.getContext(), 0, digitalViews);
                digitalGrid.setAdapter(digitalAdapter);
            }
        } catch (Exception ex) {
            Logger.logError("PageView", ex);
        }
    }

    /**
     * Static accessor used by ScrollRunnable.
     */
    public static ScrollView getScrollView(PageViewFragment fragment) {
        return fragment.scrollView;
    }

    @Override
    public void onDestroy() {
        // Child views are disposed before the grids themselves are recycled, and the base
        // implementation runs only after this cleanup.
        try {
            MediaUtils.disposeChildren(analogGrid);
            MediaUtils.disposeChildren(digitalGrid);
            MediaUtils.recycleView(analogGrid);
            MediaUtils.recycleView(digitalGrid);
        } catch (Exception ex) {
            Logger.logError("PageView", ex);
        }

        super.onDestroy();
    }

    /**
     * Must run after rootView is inflated. A failure partway leaves the later fields null.
     */
    public final void initViews() {
        try {
            // init basic components
            super.initBase();

            // init scroll view
            scrollView = rootView.findViewById(R.id.scroll_view);

            // init analog grid
            analogGrid = rootView.findViewById(R.id.grid_analog);
            analogGrid.setOnItemClickListener(this);

            // init digital grid
            digitalGrid = rootView.findViewById(R.id.grid_digital);
            digitalGrid.setOnItemClickListener(this);
        } catch (Exception ex) {
            Logger.logError("PageView", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create view
        rootView = inflater.inflate(R.layout.page_view, container, false);
        try {
            // init components
            initViews();
        } catch (Exception ex) {
            Logger.logError("PageView", ex);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Stored under the key that onViewCreated reads back.
            if (scrollView != null)
                outState.putInt("ScrollViewY", scrollView.getScrollY());
        } catch (Exception ignore) {
        }
    }
}
