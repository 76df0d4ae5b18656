/*
 * Base player screen that binds the transport controls, sends string commands to the
 * PlayerController service and mirrors player events back into its views. onCreateView inflates
 * the subclass layout, fetches the controller and calls bindViews, which wires the controls to
 * onClick and registers the fragment on the static position, player-state and song-change listener
 * lists. onDestroyView removes it from those lists again. onClick turns taps into commands such as
 * PLAY, PAUSE, NEXT or PREV. onSongChanged and onPlayerStateChanged update the labels, cover,
 * music bar and PlayerFragment's animated views. onClick reads playerState and writes
 * seekDirection, and the Rewinding branch of onPlayerStateChanged reads seekDirection back.
 */
package app.player.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer.mod.R;

import app.ads.AdOption;
import app.dialog.HelpFragment;
import app.impression.CassettePicker;
import app.impression.ImpressionFactory;
import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.support.DialogThemeResolver;
import app.tabs.BillingActivity;
import app.util.Logger;
import app.music.model.items.SongInfo;
import app.util.settings.Settings;
import app.util.services.ThemeProvider;
import app.core.util.types.SeekDirection;
import core.media.engine.events.player.PlayerStateListener;
import core.media.engine.events.player.PositionListener;
import core.media.engine.events.player.PositionListeners;
import core.media.engine.events.player.SongChangeListener;
import app.player.service.PlayerController;
import app.player.state.PlayerState;
import app.media.views.cover.cache.CacheMode;
import core.media.toolkit.fragment.BaseFragment;
import core.media.toolkit.task.CoverLoadTask;
import app.music.util.MediaUtils;
import app.ui.dialogs.ShareDialog;
import core.media.widgets.callback.MusicBarResetter;
import core.media.widgets.callback.RepeatModeProvider;
import app.ui.resources.listeners.VisibilityAware;
import app.core.ui.playlist.manager.PlaylistManager;
import core.media.widgets.share.model.ShareType;
import app.core.ActivityHolder;

import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.MusicBar;

import java.util.ArrayList;
import java.util.Arrays;

abstract public class FragmentPlayerBase extends BaseFragment
        implements PlayerFragmentCallback,
        VisibilityAware,
        View.OnClickListener,
        MusicBarResetter,
        PositionListener,
        PlayerStateListener,
        SongChangeListener,
        PlaylistManager.PlaylistListener
{
    /**
     * Inflated layout, set in onCreateView before bindViews looks up every view in it.
     */
    public View rootView;

    public ImageView albumCover;
    /**
     * Trimmed album name of the cover last applied by updateCover, or empty when no cover is
     * shown; starting empty means the first song with an album always loads its cover.
     */
    public String coverPath;

    public Button playButton, forwardButton,
            rewindButton, previousButton, nextButton;

    public ToggleButton shuffleToggle, repeatToggle;

    public TextView artistLabel, trackLabel, albumLabel;

    public MusicBar musicBar;

    public PlayerController player;
    /**
     * Last state passed to onPlayerStateChanged; onCreateView resets it to NotAssigned, so the
     * play key sends PLAY until Playing is reported.
     */
    public PlayerState playerState;
    /**
     * Written by the forward and rewind keys and read when the player reports Rewinding, so the
     * cassette and bar spin the matching way.
     */
    public SeekDirection seekDirection = SeekDirection.Forward;
    /**
     * Song whose details are on screen; onSongChanged compares ids against it to skip repeat
     * reports.
     */
    public SongInfo currentSong;

    public CustomImageButton zoomButton, helpButton;

    public FragmentPlayerBase()
    {
        super();
        coverPath = "";
    }

    /**
     * Layout inflated by onCreateView; it must contain every view that bindViews casts without a
     * null check.
     */
    abstract public int getLayoutId();
    abstract public void refreshState();
    /**
     * Called after each seekTo so the subclass can redraw for the new position.
     */
    abstract public void updateUi();

    /**
     * Unregisters from the static listener lists so they stop holding this fragment after
     * teardown. super.onDestroyView() sits outside the try so it still runs if any removal fails.
     */
    @Override
    public void onDestroyView()
    {
        try
        {
            if (PositionListeners.listeners != null)
                PositionListeners.listeners.remove(this);

            if (PlayerStateListener.listeners != null)
                PlayerStateListener.listeners.remove(this);

            if (SongChangeListener.listeners != null)
                SongChangeListener.listeners.remove(this);

            // Releases the view's reference to the cover bitmap.
            if (albumCover != null)
                albumCover.setImageBitmap(null);

            if (musicBar != null)
            {
                ArrayList<PlaylistManager.PlaylistListener> listeners = musicBar.playlistListeners.listeners;
                if (listeners != null)
                    listeners.remove(this);

                musicBar.dispose();
            }
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Syncs the shuffle and repeat toggles from Settings once bindViews has found them during
        // onCreateView.
        refreshToggles(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated outside the try, so a failure while binding still returns a view.
        rootView = inflater.inflate(getLayoutId(), container, false);

        try
        {
            player = AppUtils.getService(PlayerController.class);

            // Reset so the first song reported after creation always counts as new.
            currentSong = null;
            playerState = PlayerState.NotAssigned;

            bindViews();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }

        return rootView;
    }

    public void showHelp()
    {
        try
        {
            HelpFragment f = HelpFragment.newInstance();

            f.fabListener = new EmptyClickListener(this);
            f.show(getFragmentManager(), "Help");
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    public void share()
    {
        try
        {
            CassettePicker.pick();

            // The same factory goes to the dialog and to FileShareListener, so both work from one
            // set of impressions.
            ImpressionFactory impressions = new ImpressionFactory();
            ShareType[] types = new ShareType[] {
                    ShareType.TypeA, ShareType.TypeB, ShareType.TypeC };

            ShareDialog f = new ShareDialog();
            f.impressionFactory = impressions;
            f.shareTypes = new ArrayList<>(Arrays.asList(types));

            ThemeProvider service = AppUtils.getService(ThemeProvider.class);
            // The cast requires the ThemeProvider service to also be a DialogThemeResolver;
            // without the service the dialog keeps its default style.
            if (service != null)
                f.setStyle(ShareDialog.STYLE_NO_TITLE, ((DialogThemeResolver) service).getWideDialogTheme());

            f.shareListener = new FileShareListener(this, impressions);
            f.show(this.getFragmentManager(), "share");
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    @Override
    public void refreshToggles(boolean updateSettings)
    {
        try
        {
            // Passing preferencesOnly as true only moves the toggles to the stored values, without
            // writing them back or pushing them to the player.
            boolean shuffle = Settings.isShuffle();
            setShuffle(shuffle, true);

            boolean repeat = Settings.isRepeat();
            setRepeat(repeat, true);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    public void disableAds()
    {
        try
        {
            BillingActivity a = ActivityHolder.getCurrent();

            // Purchase info is shown only when DisableAds is already purchased; otherwise the call
            // does nothing.
            if (a != null && a.isAdsPurchased(AdOption.DisableAds))
                a.showPurchaseInfo(AdOption.DisableAds);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    public void toggleFullScreen()
    {
        try
        {
            if (ActivityHolder.getCurrent() != null)
                ActivityHolder.getCurrent().toggleFullScreen();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    @Override
    public void bindViews()
    {
        try
        {
            super.bindViews();

            // Views from here down to albumLabel are cast and used without null checks, so the
            // layout must provide them; the zoom and help buttons are optional.
            musicBar = (MusicBar) rootView.findViewById(R.id.music_bar);
            musicBar.setPositionChangeListener(this);

            albumCover = (ImageView) rootView.findViewById(R.id.img_album_cover);
            albumCover.setOnClickListener(this);

            playButton = (Button) rootView.findViewById(R.id.key_play);
            playButton.setOnClickListener(this);

            forwardButton = (Button) rootView.findViewById(R.id.key_fwd);
            forwardButton.setOnClickListener(this);

            rewindButton = (Button) rootView.findViewById(R.id.key_rwd);
            rewindButton.setOnClickListener(this);

            previousButton = (Button) rootView.findViewById(R.id.key_prev);
            previousButton.setOnClickListener(this);

            nextButton = (Button) rootView.findViewById(R.id.key_next);
            nextButton.setOnClickListener(this);

            shuffleToggle = (ToggleButton) rootView.findViewById(R.id.tgl_shuffle);
            shuffleToggle.setOnClickListener(this);

            repeatToggle = (ToggleButton) rootView.findViewById(R.id.tgl_repeat);
            repeatToggle.setOnClickListener(this);

            artistLabel = (TextView) rootView.findViewById(R.id.labelArtist);
            trackLabel = (TextView) rootView.findViewById(R.id.labelTrack);
            albumLabel = (TextView) rootView.findViewById(R.id.labelAlbum);

            zoomButton = (CustomImageButton) rootView.findViewById(R.id.btn_zoom);
            if (zoomButton != null)
            {
                zoomButton.setOnClickListener(this);

                // Full-screen mode takes the zoom-in icon from the activity theme, and windowed
                // mode takes the zoom-out icon.
                int attr = UserPrefs.isFullScreenMode() ?
                        R.attr.attrIconZoomIn : R.attr.attrIconZoomOut;

                Resources.Theme t = getActivity().getTheme();
                Drawable d = MediaUtils.getThemeDrawable(t, attr);

                zoomButton.setImageDrawable(d);
            }

            helpButton = (CustomImageButton) rootView.findViewById(R.id.btn_help);
            if (helpButton != null)
            {
                helpButton.setOnClickListener(this);
            }

            // Draws the play key above any overlapping siblings in its parent.
            playButton.bringToFront();

            // Registration comes last inside the try, so an exception from an earlier lookup
            // leaves the fragment off all three lists.
            PositionListeners.register(this);
            PlayerStateListener.register(this);
            SongChangeListener.register(this);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    /**
     * With preferencesOnly false the state goes to the player and to Settings; the toggle is set
     * in both cases. Needs the player from onCreateView and the toggle from bindViews.
     */
    public final void setShuffle(boolean state, boolean preferencesOnly)
    {
        if (!preferencesOnly)
        {
            player.setShuffle(state);
            Settings.setShuffle(state);
        }

        shuffleToggle.setChecked(state);
    }

    /**
     * Repeat maps onto the player's continuous mode; preferencesOnly works as in setShuffle.
     */
    public final void setRepeat(boolean state, boolean preferencesOnly)
    {
        if (!preferencesOnly)
        {
            player.setContinuous(state);
            Settings.setRepeat(state);
        }

        repeatToggle.setChecked(state);
    }

    public void seekTo(View parent, int position)
    {
        try
        {
            player.seekTo(position);
            updateUi();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    public void setPosition(int position)
    {
        // The runtime type must be PlayerFragment, which owns cassetteView; this cast sits outside
        // both try blocks.
        PlayerFragment f = (PlayerFragment) this;

        try
        {
            if (musicBar != null)
                musicBar.setPosition(position);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }

        // A separate try block, so a failure while updating the bar still lets the cassette view
        // move.
        try
        {
            if (f.cassetteView != null)
                f.cassetteView.setCurrentTimePosition(position);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayer", e);
        }
    }

    @Override
    public void requestPosition()
    {
        try
        {
            // Only while Playing: the bar advances locally and the service is asked for the real
            // position with GET_POSITION; in any other state nothing happens.
            if (playerState == PlayerState.Playing)
            {
                if (musicBar != null)
                    musicBar.advance();

                player.sendCommand("GET_POSITION");
            }
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    @Override
    public void resetMusicBar()
    {
        try
        {
            if (musicBar != null)
                musicBar.reset();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Stays empty for keys handled locally; only a non-empty command reaches the player
            // after the switch.
            String command = "";

            switch (v.getId())
            {
                case R.id.tgl_shuffle:
                    // The toggle has already flipped itself, so its checked state is the new value
                    // to apply and store.
                    boolean state = shuffleToggle.isChecked();
                    setShuffle(state, false);
                    return;

                case R.id.tgl_repeat:
                    state = repeatToggle.isChecked();
                    setRepeat(state, false);
                    return;

                case R.id.key_fwd:
                    // With the rewind preference on, a click on this key sends nothing.
                    if (!UserPrefs.isRewind())
                    {
                        // Recorded before NEXT is sent, so a later Rewinding state spins forward.
                        this.seekDirection = SeekDirection.Forward;
                        command = "NEXT";
                    }
                    else
                        return;

                    break;

                case R.id.key_rwd:
                    if (!UserPrefs.isRewind())
                    {
                        this.seekDirection = SeekDirection.Backward;
                        command = "PREV";
                    }
                    else
                        return;

                    break;

                case R.id.key_play:
                    // Toggles on the last reported state: Playing sends PAUSE, and any other
                    // state, NotAssigned included, sends PLAY.
                    command = this.playerState == PlayerState.Playing ? "PAUSE" : "PLAY";
                    break;

                case R.id.key_next:
                    // The pager moves on only when the read-storage check passes; 71002 is the
                    // request code handed to that check.
                    if (ActivityHolder.getCurrent() != null &&
                        ActivityHolder.getCurrent().checkReadStoragePermission(true, 71002))
                    {
                        ActivityHolder.getCurrent().getPager().nextPage();
                    }

                    return;

                case R.id.key_prev:
                    if (ActivityHolder.getCurrent() != null)
                        ActivityHolder.getCurrent().getPager().previousPage();

                    return;

                case R.id.btn_help:
                    showHelp();
                    break;

                case R.id.btn_zoom:
                    toggleFullScreen();
                    break;

                case R.id.img_album_cover:
                // Cover taps switch the pager to page 2.
                case R.id.label_layout:
                    if (ActivityHolder.getCurrent() != null)
                        ActivityHolder.getCurrent().getPager().setPage(2);
                    break;
            }

            if (command.length() > 0)
                player.sendCommand(command);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    public void updatePlayButton(boolean isPlayState, boolean isLight)
    {
        // Not playing gives the play icon; playing gives the stop icon, in its fired variant when
        // isLight is true. Example: a Playing state calls updatePlayButton(true, true) and gets
        // attrKeyStopFired.
        int iconAttr = !isPlayState ? R.attr.attrKeyPlay :
                isLight ? R.attr.attrKeyStopFired : R.attr.attrKeyStop;

        Resources.Theme t = getActivity().getTheme();
        Drawable d = MediaUtils.getThemeDrawable(t, iconAttr);

        // Detaches the old background drawable from the button so it stops invalidating the view
        // once it is replaced.
        if (playButton.getBackground() != null)
            playButton.getBackground().setCallback(null);

        MediaUtils.setBackgroundCompat(playButton, d);
    }

    /**
     * Always uses the unlit variant; the Paused, Stopped and Rewinding branches go through here.
     */
    public void setPlayButtonState(boolean isPlayState)
    {
        updatePlayButton(isPlayState, false);
    }

    public void updateCover(SongInfo song)
    {
        // The cover key is the trimmed album name; it is empty when covers are off, when the song
        // is null, or when the album is null.
        String c = Settings.isShowCovers() ?
                song == null || song.album == null ? "" : song.album.trim() : "";

        // Example: two songs from album "Blue" in a row give c = "Blue" both times, so the second
        // call returns without reloading. An empty key never returns here, so the empty cover is
        // reapplied on each call.
        if (c.equals(coverPath) && !coverPath.isEmpty())
            return;

        if (!c.isEmpty())
        {
            CoverLoadTask task = new CoverLoadTask(
                    getContext(), albumCover, AppUtils.coverEmptyLarge, CacheMode.Large);

            task.enabled = true;
            task.execute(song);
        }
        else
        {
            // Clears the bitmap first, then shows the empty cover and clears the app-wide cover
            // bitmap.
            albumCover.setImageBitmap(null);

            albumCover.setImageDrawable(AppUtils.coverEmptyLarge);
            AppUtils.setCoverBitmap((Bitmap) null);
        }

        // Recorded even when empty, so a later song with an album loads its cover again.
        coverPath = c;
    }

    @Override
    public void onSongChanged(SongInfo song)
    {
        PlayerFragment f = (PlayerFragment) this;

        try
        {
            // A null song forgets the current one, so the next non-null song counts as new even if
            // its id matches.
            if (song == null)
            {
                currentSong = null;
                return;
            }

            // Songs compare by id: a repeat report with the same id returns before the labels, bar
            // or cover are touched.
            boolean differentSong = currentSong == null || currentSong.id != song.id;
            if (!differentSong)
                return;

            currentSong = song;

            if (artistLabel != null)
                artistLabel.setText(song.artist);

            if (trackLabel != null)
                trackLabel.setText(song.title);

            if (albumLabel != null)
                albumLabel.setText(song.album);

            if (musicBar != null)
                musicBar.setDuration(song.duration);

            if (f.cassetteView != null)
            {
                f.cassetteView.setSongInfo(song);
                f.cassetteView.setMaxTimeLength(song.duration);

                // The cassette receives the song and its length before replaceCassette runs.
                f.replaceCassette();
            }

            // The cover comes last; updateCover skips the load when the album name is unchanged.
            updateCover(song);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayer", e);
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState state)
    {
        PlayerFragment f = (PlayerFragment) this;

        try
        {
            // Stored first, so onClick and requestPosition see the new state even if a view update
            // below throws.
            f.playerState = state;

            // Waiting is handled like Playing: every animated view starts and the play key shows
            // the lit stop icon. States outside the three branches, such as NotAssigned, change
            // only playerState.
            if (state == PlayerState.Playing || state == PlayerState.Waiting)
            {
                if (f.cassetteView != null)
                    f.cassetteView.start();

                if (f.vuMeter != null)
                    f.vuMeter.start();

                if (f.musicBar != null)
                    f.musicBar.start();

                updatePlayButton(true, true);

                // The bar is reset unless the activity is a RepeatModeProvider reporting repeat
                // mode 1; other activities never reset it here.
                if (f.getActivity() instanceof RepeatModeProvider &&
                    ((RepeatModeProvider) f.getActivity()).getRepeatMode() != 1)
                    f.resetMusicBar();
            }

            else if (state == PlayerState.Paused || state == PlayerState.Stopped)
            {
                if (f.cassetteView != null)
                    f.cassetteView.stop();

                if (f.vuMeter != null)
                    f.vuMeter.stop();

                if (f.musicBar != null)
                    f.musicBar.stop();

                f.setPlayButtonState(false);
            }

            else if (state == PlayerState.Rewinding)
            {
                // Cassette and bar spin in the direction recorded by the last forward or rewind
                // key, while the VU meter stops.
                if (f.cassetteView != null)
                    f.cassetteView.rewind(seekDirection);

                if (f.musicBar != null)
                    f.musicBar.rewind(seekDirection);

                if (f.vuMeter != null)
                    f.vuMeter.stop();

                f.setPlayButtonState(true);
            }
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayer", e);
        }
    }
}
