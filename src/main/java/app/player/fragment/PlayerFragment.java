/*
 * Drives the main player screen: it shows the cassette in a CassetteView and audio levels in a
 * VuMeterControl, and turns button taps into commands to the PlayerController service.
 * onCreateView resets the song state and calls bindViews, which wires click listeners and
 * registers the fragment with the VU meter and track listener registries; onDestroyView removes it
 * from both. positionPoller is posted to the inherited handler on resume and removed on pause.
 * Changes to the shown cassette in replaceCassette, onTrackChanged and setCassette are made while
 * holding LOCK, so they do not interleave. Nearly every step catches and logs its own exceptions,
 * so one failure leaves the rest running.
 */
package app.player.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

import app.core.ActivityHolder;
import app.ui.cassette2.CassetteHost;
import app.music.util.MediaUtils;
import app.pages.PageVolume;
import app.pages.SettingsFragment;
import app.pages.cassettes.CassetteSource;
import app.pages.cassettes.CassettesPageDefault;
import app.loader.PackageRegistry;
import app.loader.TrackListener;
import app.player.service.PlayerController;
import app.player.state.PlayerState;
import app.prefs.AutoPrefs;
import app.prefs.UserPrefs;
import app.style.DisplaySkin;
import app.style.ReplaceOrder;
import app.support.AppUtils;
import app.track.Track;
import app.track.TrackSource;
import app.ui.vumeter.VuMeter;
import app.ui.vumeter.VuMeterControl;
import app.util.Logger;
import app.core.util.types.SeekDirection;
import app.util.settings.Settings;
import com.player.layouts.listeners.ViewLifecycleListener;

public class PlayerFragment extends FragmentPlayerRewindBase implements
        View.OnClickListener, View.OnTouchListener, TrackListener, VuMeter.VuMeterListener, ViewLifecycleListener {

    /**
     * Static, so one monitor is shared by every instance; Java monitors are reentrant, which lets
     * onTrackChanged call setCassette while already holding it.
     */
    public static final Object LOCK = new Object();
    public CassetteView cassetteView;
    public VuMeterControl vuMeter;
    /**
     * Built once with this fragment; onResume posts this same instance and onPause removes it, so
     * removeCallbacks always finds the pending poll.
     */
    public final Runnable positionPoller = new PositionPollTask(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the try, so rootView exists for the background call below even when the
        // service lookup or binding fails.
        rootView = inflater.inflate(getLayoutId(), container, false);

        try {
            player = AppUtils.getService(PlayerController.class);
            currentSong = null;
            // Each new view starts unassigned, with no current song.
            playerState = PlayerState.NotAssigned;
            // Needs rootView, so it must come after the inflate above.
            bindViews();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }

        MediaUtils.applyThemedBackground(getActivity(), rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        try {
            // The listener lists may be null, so each removal is guarded; removing a fragment that
            // was never added leaves the list unchanged.
            ArrayList<TrackListener> trackListeners = PackageRegistry.trackListeners.listeners;
            if (trackListeners != null) trackListeners.remove(this);

            if (vuMeter != null) {
                ArrayList<VuMeter.VuMeterListener> meterListeners = VuMeter.registry.listeners;
                // Removed only when vuMeter is bound, which matches bindViews, since bindViews
                // adds the fragment only in that case.
                if (meterListeners != null) meterListeners.remove(this);
                vuMeter.dispose();
            }
            if (cassetteView != null) cassetteView.dispose();

            // Resources are released before super.onDestroyView, which runs even when a step above
            // throws.
            MediaUtils.clearBackground(rootView);
            MediaUtils.recycleView(rootView);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps exactly one pending poll, even if onResume runs twice without an
        // onPause in between.
        handler.removeCallbacks(positionPoller);
        handler.post(positionPoller);
    }

    @Override
    public void onPause() {
        // Polling stops before the base class pauses.
        handler.removeCallbacks(positionPoller);

        // Skipped when no cassette is shown, so a previously saved last cassette id is kept.
        if (cassetteView != null && cassetteView.getCassetteInfo() != null)
            AutoPrefs.setLastCassetteId(cassetteView.getCassetteInfo().trackId);

        super.onPause();
    }

    @Override
    public void bindViews() {
        // The base class binds its views first. The cassette and VU meter views may be missing
        // from the layout, so each one is checked for null.
        super.bindViews();

        try {
            cassetteView = (CassetteView) rootView.findViewById(R.id.deviceView);
            if (cassetteView != null)
                cassetteView.setOnClickListener(this);

            vuMeter = (VuMeterControl) rootView.findViewById(R.id.vumeter);
            if (vuMeter != null) {
                ((View) vuMeter).setOnClickListener(this);
                // Undone in onDestroyView(), which removes this fragment from the same listener list.
                VuMeter.registry.add(this);
            }

            // In portrait outside full-screen mode, the name label shows only when the display's
            // aspect ratio is above 1.788888888888889. In any other configuration its visibility
            // stays as the layout sets it.
            if (MediaUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT &&
                    !UserPrefs.isFullScreenMode()) {
                View layoutLabel = rootView.findViewById(R.id.name_label);
                if (layoutLabel != null)
                    layoutLabel.setVisibility(MediaUtils.getAspectRatio(
                            getActivity().getWindowManager().getDefaultDisplay()) > 1.788888888888889 ?
                            View.VISIBLE : View.GONE);
            }

            // true hides the tap-to-enable view.
            setTapToEnableHidden(true);
            // Checked once here and again on every requestPosition call.
            updateRestrictionView();
            // Registered last, so if an earlier step throws, the fragment gets no track changes.
            PackageRegistry.trackListeners.add(this);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player;
    }

    @Override
    public void refreshState() {
    }

    @Override
    public void updateUi() {
    }

    /**
     * The skin is saved as the VU meter preference before it is applied, so the choice persists
     * even when no meter is bound.
     */
    @Override
    public void applyMode(DisplaySkin mode) {
        try {
            UserPrefs.setVuMeter(mode);

            if (vuMeter != null)
                vuMeter.setType(mode);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * Does nothing unless a cassette is shown. An Internal source maps to Standard and every other
     * source to External. The mode is saved to AutoPrefs, read back for the cassettes page, and
     * then the settings page and pager are switched.
     */
    public void showCassetteDetails() {
        try {
            if (cassetteView != null && cassetteView.getCassetteInfo() != null) {
                AutoPrefs.setPageCassettesState(cassetteView.getCassetteInfo().source == TrackSource.Internal ?
                        CassetteSource.Standard :
                        CassetteSource.External);

                CassettesPageDefault page = AppUtils.getComponent(CassettesPageDefault.class);
                if (page != null) {
                    // A failure in setMode is logged on its own, so the settings page and the
                    // pager still switch.
                    try {
                        page.setMode(AutoPrefs.getPageCassettesState());
                    } catch (Exception ex) {
                        Logger.logError(CassettesPageDefault.TAG, ex);
                    }
                }

                SettingsFragment settingsFragment = AppUtils.getComponent(SettingsFragment.class);
                if (settingsFragment != null)
                    settingsFragment.selectPage(2);
                // A null current activity throws here, and the outer catch logs it after the
                // settings page has already been selected.
                ActivityHolder.getCurrent().getPager().setPage(0);
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * Steps the shown cassette to the next or previous preset. With the NeverReplace order, a
     * shown cassette stays; an empty view is still filled, because the early return needs a
     * non-null cassette. With no cassette shown, null is passed to the selector.
     */
    public void replaceCassette() {
        try {
            if (cassetteView != null) synchronized (LOCK) {
                Track cassette = cassetteView.getCassetteInfo();
                if (UserPrefs.getCassetteOrder() == ReplaceOrder.NeverReplace  && cassette != null)
                    return;

                // onClick sets seekDirection from key_fwd and key_rwd; any value other than
                // Forward picks previousPreset.
                cassette = seekDirection == SeekDirection.Forward ?
                        ActivityHolder.cassetteSelector.nextPreset(cassette) :
                        ActivityHolder.cassetteSelector.previousPreset(cassette);

                // No cassette without presets: the view keeps its empty slot.
                if (cassette != null)
                    cassetteView.setCassetteInfo(cassette);
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * Three separate try blocks keep a failed position request from stopping the time labels, and
     * those from stopping the tape frame, meter levels and restriction view. The music bar
     * advances and GET_POSITION is sent only while Playing; the tape frame and meters are redrawn
     * in every state.
     */
    @Override
    public void requestPosition() {
        try {
            if (playerState == PlayerState.Playing) {
                if (musicBar != null) musicBar.advance();
                player.sendCommand("GET_POSITION");
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }

        try {
            updateTimeLabels();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }

        try {
            if (cassetteView != null)
                cassetteView.updateFrame();

            if (vuMeter != null)
                vuMeter.updateLevels();

            updateRestrictionView();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * For pages that show time labels of their own; these pages have none.
     */
    public void updateTimeLabels() {
    }

    /**
     * Resets in three guarded parts, so each part runs even when an earlier one throws. The music
     * bar is reset first. When volumeChanged is set, PageVolume instances are notified with false.
     * Last, the tape frame and meter levels are reset.
     */
    @Override
    public void resetMusicBar() {
        try {
            if (musicBar != null)
                musicBar.reset();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }

        try {
            if (volumeChanged) MediaUtils.notifyInstances(PageVolume.class, false);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }

        try {
            if (cassetteView != null)
                cassetteView.resetFrame();

            if (vuMeter != null)
                vuMeter.resetLevels();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * Two switches run in turn, each in its own try, so a failure in the first still lets the
     * second run; no id appears in both. The first covers the cassette and VU meter views, the
     * second the controls held in fields not declared here.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.deviceView:
                    showCassetteDetails();
                    break;

                case R.id.vumeter:
                    // Without record audio permission, the tap asks for it, passing 54001, instead
                    // of opening settings.
                    if (MediaUtils.hasRecordAudioPermission(getContext())) {
                        SettingsFragment settingsFragment = AppUtils.getComponent(SettingsFragment.class);
                        if (settingsFragment != null)
                            settingsFragment.selectPage(1);
                        ActivityHolder.getCurrent().getPager().setPage(0);
                    } else
                        ActivityHolder.getCurrent().checkRecordAudioPermission(true, 54001);
                    break;
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }

        try {
            switch (view.getId()) {
                case R.id.label_layout:
                case R.id.img_album_cover:
                    if (ActivityHolder.getCurrent() != null)
                        ActivityHolder.getCurrent().getPager().setPage(2);
                    break;

                case R.id.tgl_shuffle:
                    boolean bool1 = shuffleToggle.isChecked();
                    player.setShuffle(bool1);
                    Settings.setShuffle(bool1);
                    shuffleToggle.setChecked(bool1);
                    break;

                case R.id.tgl_repeat:
                    boolean bool2 = repeatToggle.isChecked();
                    player.setContinuous(bool2);
                    Settings.setRepeat(bool2);
                    repeatToggle.setChecked(bool2);
                    break;

                case R.id.key_play:
                    // Decided on the cached playerState: Playing sends PAUSE, and any other state,
                    // NotAssigned included, sends PLAY.
                    if (playerState == PlayerState.Playing) {
                        player.sendCommand("PAUSE");
                    } else {
                        player.sendCommand("PLAY");
                    }
                    break;

                case R.id.key_next:
                    // Moves to the next page only when the read storage check, given 71002,
                    // returns true.
                    if (ActivityHolder.getCurrent() != null)
                        if (ActivityHolder.getCurrent().checkReadStoragePermission(true, 71002)) {
                            ActivityHolder.getCurrent().getPager().nextPage();
                        }
                    break;

                case R.id.key_prev:
                    if (ActivityHolder.getCurrent() != null)
                        ActivityHolder.getCurrent().getPager().previousPage();
                    break;

                case R.id.btn_help:
                    showHelp();
                    break;

                case R.id.btn_zoom:
                    toggleFullScreen();
                    break;

                case R.id.key_fwd:
                    // When the rewind preference is on, these keys send nothing here. Otherwise
                    // they record seekDirection, which replaceCassette reads, and then send NEXT
                    // or PREV.
                    if (!UserPrefs.isRewind()) {
                        seekDirection = SeekDirection.Forward;
                        player.sendCommand("NEXT");
                    }
                    break;

                case R.id.key_rwd:
                    if (!UserPrefs.isRewind()) {
                        seekDirection = SeekDirection.Backward;
                        player.sendCommand("PREV");
                    }
                    break;
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayerBase", ex);
        }
    }

    /**
     * With a cassette already shown, the new track replaces it, the selector follows it and the
     * pager goes to page 1. With the view still empty, only the id is saved as the last cassette
     * and the view stays empty. Without a bound cassetteView, nothing happens.
     */
    @Override
    public void onTrackChanged(Track cassette) {
        try {
            if (cassetteView != null) synchronized (LOCK) {
                if (cassetteView.getCassetteInfo() != null) {
                    setCassette(cassette.clone());
                    ActivityHolder.cassetteSelector.seekToPreset(cassette.trackId);
                    if (ActivityHolder.getCurrent() != null)
                        ActivityHolder.getCurrent().getPager().setPage(1);
                } else
                    AutoPrefs.setLastCassetteId(cassette.trackId);
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * Saves the id before touching the view, so the preference changes even when cassetteView is
     * not bound. CassetteGridFragment and onTrackChanged both pass it a clone of the picked track.
     * A null cassette throws, and the exception is logged.
     */
    public void setCassette(Track cassette) {
        try {
            synchronized (LOCK) {
                AutoPrefs.setLastCassetteId(cassette.trackId);

                if (cassetteView != null)
                    cassetteView.setCassetteInfo(cassette);
            }
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * The activity went to the background: the tape stops turning until it comes back.
     */
    @Override
    public void onPauseView() {
        try {
            if (cassetteView != null) cassetteView.pause();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    /**
     * Counterpart of onPauseView: the tape starts turning again.
     */
    @Override
    public void onResumeView() {
        try {
            if (cassetteView != null) cassetteView.resume();
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    public CassetteHost getCassetteView() {
        return cassetteView;
    }

    /**
     * Shows the restriction view while MediaUtils reports the app as background restricted, and
     * hides it otherwise. Visibility is set only when it differs, so the call on every poll leaves
     * an unchanged view alone.
     */
    public final void updateRestrictionView() {
        try {
            final int visibility = MediaUtils.isBackgroundRestricted(getContext()) ? View.VISIBLE : View.GONE;
            View view = rootView.findViewById(R.id.restriction_view);

            if (view != null && view.getVisibility() != visibility)
                view.setVisibility(visibility);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }

    public void setTapToEnableHidden(boolean value) {
        // true hides the hint and false shows it.
        final int visibility = value ? View.GONE : View.VISIBLE;

        try {
            View view = rootView.findViewById(R.id.tap_to_enable);
            if (view != null && view.getVisibility() != visibility)
                view.setVisibility(visibility);
        } catch (Exception ex) {
            Logger.logError("FragmentPlayer", ex);
        }
    }
}
