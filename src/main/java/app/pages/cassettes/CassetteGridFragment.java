/*
 * Shows cassette presets in five grids, one per CassetteEra group, and turns a picked item into
 * the player's cassette. Each refresh method fills its grid lazily: it builds a
 * CassetteListAdapter from ActivityHolder.cassettes filtered by that era only when the grid has no
 * adapter yet or the caller forces a rebuild. onItemClick reads the picked Track, moves the gray
 * highlight to the tapped cell and hands the track to the PlayerFragment found through AppUtils.
 * It then points the cassette selector at the track and advances the pager. Every method catches
 * its own exceptions and logs them under TAG.
 */
package app.pages.cassettes;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.mod.R;

import app.core.ActivityHolder;
import app.list.CassetteListAdapter;
import app.player.fragment.PlayerFragment;
import app.player.fragment.PlayerFragmentCallback;
import app.style.CassetteEra;
import app.support.AppUtils;
import app.support.PresetList;
import app.track.Track;
import app.util.Logger;

public class CassetteGridFragment extends CassetteModePage implements AdapterView.OnItemClickListener {
    public static final String TAG = "CassetteGridFragment";
    /**
     * The one cell drawn as highlighted, null until the first pick; highlightView restores this
     * cell's normal colors before it replaces it.
     */
    public View selectedView;

    public GridView classic80Grid;
    public GridView vintage70Grid;
    public GridView classic90Grid;
    public GridView deluxeGrid;
    public GridView reelGrid;


    /**
     * Moves the highlight. The previous cell gets a transparent background with the theme's
     * primary and secondary text colors back, then the new cell gets a gray background and white
     * text on its three labels. Picking the same cell again skips the reset and just reapplies the
     * highlight. Each view must hold labelName, labelType and labelDescription TextViews; a
     * missing one throws, and the exception is logged.
     */
    public final void highlightView(View view) {
        try {
            if (selectedView != null && selectedView != view) {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(AppUtils.textColorPrimary);
                ((TextView) selectedView.findViewById(R.id.labelType)).setTextColor(AppUtils.textColorPrimary);
                ((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(AppUtils.textColorSecondary);
            }

            // Recorded before styling, so if styling this view throws, it is still the cell that
            // the next call resets.
            selectedView = view;
            selectedView.setBackgroundColor(getResources().getColor(R.color.gray));
            ((TextView) view.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.labelType)).setTextColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Loads the Vintage70 presets into vintage70Grid on the first call, or again when force is
     * true; otherwise the current adapter stays.
     */
    public void refreshVintage70Grid(boolean force) {
        try {
            CassetteListAdapter adapter = (CassetteListAdapter) vintage70Grid.getAdapter();

            // With force false and an adapter already set, nothing is rebuilt, so changes to
            // ActivityHolder.cassettes show only after a forced refresh.
            if (adapter == null || force) {
                PresetList presets = ActivityHolder.cassettes.filterByGroup(CassetteEra.Vintage70);
                // A new adapter replaces the old one rather than updating it, so the grid redraws
                // from the freshly filtered list.
                adapter = new CassetteListAdapter(getContext(), 0, presets);
                vintage70Grid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Same lazy-or-forced rebuild as refreshVintage70Grid, for the Classic80 era and
     * classic80Grid.
     */
    public void refreshClassic80Grid(boolean force) {
        try {
            CassetteListAdapter adapter = (CassetteListAdapter) classic80Grid.getAdapter();

            if (adapter == null || force) {
                PresetList presets = ActivityHolder.cassettes.filterByGroup(CassetteEra.Classic80);
                adapter = new CassetteListAdapter(getContext(), 0, presets);
                classic80Grid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Same lazy-or-forced rebuild as refreshVintage70Grid, for the Classic90 era and
     * classic90Grid.
     */
    public void refreshClassic90Grid(boolean force) {
        try {
            CassetteListAdapter adapter = (CassetteListAdapter) classic90Grid.getAdapter();

            if (adapter == null || force) {
                PresetList presets = ActivityHolder.cassettes.filterByGroup(CassetteEra.Classic90);
                adapter = new CassetteListAdapter(getContext(), 0, presets);
                classic90Grid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Same lazy-or-forced rebuild as refreshVintage70Grid, for the Deluxe group and deluxeGrid.
     */
    public void refreshDeluxeGrid(boolean force) {
        try {
            CassetteListAdapter adapter = (CassetteListAdapter) deluxeGrid.getAdapter();

            if (adapter == null || force) {
                PresetList presets = ActivityHolder.cassettes.filterByGroup(CassetteEra.Deluxe);
                adapter = new CassetteListAdapter(getContext(), 0, presets);
                deluxeGrid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Same lazy-or-forced rebuild as refreshVintage70Grid, for the Reel group and reelGrid.
     */
    public void refreshReelGrid(boolean force) {
        try {
            CassetteListAdapter adapter = (CassetteListAdapter) reelGrid.getAdapter();

            if (adapter == null || force) {
                PresetList presets = ActivityHolder.cassettes.filterByGroup(CassetteEra.Reel);
                adapter = new CassetteListAdapter(getContext(), 0, presets);
                reelGrid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * A null item stops the method before anything is highlighted. A non-null item is highlighted
     * even when no player is found.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            Track cassetteInfo = (Track) adapterView.getItemAtPosition(i);
            if (cassetteInfo == null) return;
            highlightView(view);
            // When no PlayerFragmentCallback is registered, the player and the selector are left
            // alone, but the pager still advances below. The handler is cast to PlayerFragment, so
            // any other implementation throws here, and the exception is logged before the pager
            // moves.
            PlayerFragmentCallback handler = AppUtils.getComponent(PlayerFragmentCallback.class);

            if (handler != null) {
                ((PlayerFragment) handler).setCassette(cassetteInfo.clone());
                ActivityHolder.cassetteSelector.seekToPreset(cassetteInfo.trackId);
            }

            // The page moves only when a current activity exists.
            if (ActivityHolder.getCurrent() != null)
                ActivityHolder.getCurrent().getPager().nextPage();
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }
}
