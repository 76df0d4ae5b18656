package app.cassette.common.fragment.base;

import android.view.View;

import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.views.Views.DragNDropListView.DragNDropListView;

import app.music.model.items.SongInfo;
import app.music.widgets.listener.ItemClickCallback;
import app.player.service.PlayerController;
import app.playlist.adapter.PlaylistAdapter;
import app.support.AppUtils;
import app.ui.resources.listeners.VisibilityAware;
import app.music.model.lists.TrackList;
import app.util.Logger;
import c.d.e.d.PlayerContext;
import core.media.engine.events.player.SongChangeListener;
import core.media.toolkit.fragment.BaseFragment;

import com.player.common.playlist.PlaylistStore;

/**
 * The playlist page: the current playlist in a reorderable list, where a row's button plays its
 * track, and the page's two actions. The row of the song the player reports is marked.
 */
public abstract class BasePlaylistFragment extends BaseFragment implements VisibilityAware, ItemClickCallback, SongChangeListener {
    public static final String TAG = "BasePlaylistFragment";
    public static final String PLAYLIST_KEY = "playlist";

    public View rootView;
    public DragNDropListView listView;
    public PlaylistAdapter adapter;

    public abstract void onPrimaryAction();

    public abstract void onSecondaryAction();

    /**
     * Binds the views of rootView and shows the playlist.
     */
    public void initViews() {
        bindViews();

        listView = (DragNDropListView) rootView.findViewById(R.id.playlist_list);

        rootView.findViewById(R.id.playlist_primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrimaryAction();
            }
        });
        rootView.findViewById(R.id.playlist_secondary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSecondaryAction();
            }
        });

        showPlaylist();
        SongChangeListener.register(this);
    }

    /**
     * Shows PlaylistStore.tracks in a new adapter; a row moved by drag makes the new order the
     * playlist.
     */
    public void showPlaylist() {
        try {
            if (listView == null || getActivity() == null) {
                return;
            }
            adapter = new PlaylistAdapter(getActivity(), R.layout.list_item_playlist, PlaylistStore.tracks, PLAYLIST_KEY, 0) {
                @Override
                public void moveItem(DragNDropListView parent, View view, int index, int toIndex, long id) {
                    super.moveItem(parent, view, index, toIndex, id);
                    keepOrder(this);
                }
            };
            adapter.callback = this;
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Stores the order the adapter shows as the playlist, in the database too.
     */
    public void keepOrder(PlaylistAdapter shown) {
        try {
            TrackList tracks = new TrackList();
            for (int i = 0; i < shown.getCount(); i++) {
                tracks.add(shown.getItem(i));
            }
            PlaylistStore.store(tracks, true);
            // Storing numbers the entries anew; the player's copy of the playing entry takes its new number.
            SongInfo current = AppUtils.getCurrentSong();
            SongInfo playing = PlayerContext.currentTrack;
            if (current != null && playing != null && current.musicId == playing.musicId) {
                current.id = playing.id;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * The player's song changed: the rows are drawn again once the player has taken it.
     */
    @Override
    public void onSongChanged(SongInfo song) {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The playlist changed or the page is shown: the list is shown again.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        showPlaylist();
    }

    /**
     * Plays the track of the clicked row.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            SongInfo song = adapter.getItem(position);
            PlayerController playerController = AppUtils.getService(PlayerController.class);
            if (song == null || playerController == null) {
                return;
            }
            // The service finds the track by its index in the playlist.
            song.orderId = PlaylistStore.tracks.indexOf(song);
            playerController.playTrack(song);
            playerController.sendCommand("PLAY");
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            SongChangeListener.listeners.remove(this);
            if (listView != null) {
                listView.setAdapter(null);
            }
            adapter = null;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
        super.onDestroyView();
    }
}
