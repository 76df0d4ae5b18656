package app.ui.cassette;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.core.ActivityHolder;
import app.support.AppUtils;
import app.player.fragment.PlayerFragment;
import app.player.fragment.PlayerFragmentCallback;
import app.track.Track;
import app.util.lifecycle.Disposable;
import app.util.Logger;
import app.music.util.MediaUtils;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Custom view to display cassettes
 */
public class CassettePickerView extends LinearLayout
        implements Disposable, AdapterView.OnItemClickListener {

    // Tag String
    public static final String LOG_TAG = "CassettePickerView";

    // Title view
    public TextView titleView;

    // Grid view
    public GridView gridView;

    // Currently selected view
    public View selectedView;

    /**
     * Constructs CassettePickerView
     *
     * @param context Activity context
     */
    public CassettePickerView(Context context) {
        // Any failure while inflating is logged rather than thrown, so the view can exist without
        // its title or grid; the setters below check for that.
        super(context);
        try {
            initViews();
        } catch (Exception e) {
            Logger.logError(LOG_TAG, e);
        }
    }

    /**
     * Highlights the tapped cell, gives the player fragment a clone of the track, starts playback
     * by the original's trackId, then shows the player page. If no fragment is registered,
     * playback is not started but the player page is still shown.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Track cassetteInfo;
        PlayerFragmentCallback fragment;
        Track cassetteCopy = null;

        // Get the cassette
        try {
            cassetteInfo = (Track) adapterView
                    .getItemAtPosition(position);
            // A null item ends the tap with no highlight and no playback.
            if (cassetteInfo == null) {
                return;
            }

            // Select the view
            highlightSelected(view);

            // Obtain player fragment
            fragment = AppUtils
                    .getComponent(PlayerFragmentCallback.class);
            if (fragment != null) {
                cassetteCopy = cassetteInfo.clone();
            }
        } catch (Exception e) {
            Logger.logError(LOG_TAG, e);
            return;
        }

        if (fragment != null) {
            try {
                // Update the cassette
                ((PlayerFragment) fragment).setCassette(cassetteCopy);

                // Start playing
                ActivityHolder.cassetteSelector.seekToPreset(cassetteInfo.trackId);
            } catch (Exception ex) {
                Logger.logError(LOG_TAG, ex);
                // Returning here skips showing the player page when setting the cassette or
                // starting playback fails.
                return;
            }
        }

        // Show the player page
        try {
            if (ActivityHolder.getCurrent() != null) {
                ActivityHolder.getCurrent().getPagerHelper().update();
            }
        } catch (Exception e) {
            Logger.logError(LOG_TAG, e);
        }
    }

    /**
     * Initializes view controls
     */
    public void initViews() {
        try {
            // @formatter:off
            CassettePickerView.inflate(getContext(), R.layout.view_cassette_container, this);
            // The inflated layout must supply textTitle and grid; if grid is missing, registering
            // the click listener throws and is logged.
            this.titleView = (TextView) findViewById(R.id.textTitle);
            this.gridView = (GridView) findViewById(R.id.grid);
            this.gridView.setOnItemClickListener(this);
            // @formatter:on
        } catch (Exception e) {
            Logger.logError(LOG_TAG, e);
        }
    }

    @Override
    public void dispose() {
        try {
            MediaUtils.disposeChildren(this.gridView);
            MediaUtils.recycleView(this.gridView);
        } catch (Exception e) {
            Logger.logError(LOG_TAG, e);
        }
    }

    /**
     * Sets adapter to grid view
     *
     * @param adapter Adapter
     */
    public void setAdapter(ListAdapter adapter) {
        // Null when inflation failed; the adapter is then dropped.
        if (this.gridView != null) {
            // Set adapter
            this.gridView.setAdapter(adapter);
        }
    }

    /**
     * Sets number of grid columns to be displayed
     *
     * @param value Number of grid columns
     */
    public void setNumColumns(int value) {
        if (this.gridView != null) {
            this.gridView.setNumColumns(value);
        }
    }

    /**
     * Sets view title
     *
     * @param title View title
     */
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * Highlights selected view
     *
     * @param v Item view
     */
    public final void highlightSelected(View v) {
        try {
            // Un-highlight previous selection
            if ((selectedView != null) && (selectedView != v)) {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) selectedView.findViewById(R.id.labelName))
                        .setTextColor(AppUtils.textColorPrimary);
                ((TextView) selectedView.findViewById(R.id.labelType))
                        .setTextColor(AppUtils.textColorPrimary);
                ((TextView) selectedView.findViewById(R.id.labelDescription))
                        .setTextColor(AppUtils.textColorSecondary);
            }

            // Highlight current selection
            selectedView = v;
            selectedView.setBackgroundColor(getResources().getColor(
                    R.color.gray));
            ((TextView) selectedView.findViewById(R.id.labelName))
                    .setTextColor(Color.WHITE);
            ((TextView) selectedView.findViewById(R.id.labelType))
                    .setTextColor(Color.WHITE);
            ((TextView) selectedView.findViewById(R.id.labelDescription))
                    .setTextColor(Color.WHITE);
        } catch (Exception e) {
            Logger.logError(LOG_TAG, e);
        }
    }
}
