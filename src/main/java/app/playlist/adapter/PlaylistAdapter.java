/*
 * Shows a playlist of SongInfo rows and lets the user reorder them by drag and drop without
 * changing the sequence of the underlying item list. An order array maps each shown position to an
 * index in the inherited items. getItem, getItemId, getItemViewType, isEnabled and getDropDownView
 * all read through that array, and moveItem rewrites it when a drop ends. getView fills a recycled
 * PlaylistViewHolder, starts an async cover load and highlights the row holding the player's
 * current song. Clicks on a row's button reach the callback field through
 * PlaylistItemClickListener.
 */
package app.playlist.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.player.fragment.FragmentPlayerBase;
import app.support.AppUtils;
import app.music.model.items.SongInfo;
import app.util.settings.Settings;
import com.syterel.compactcassetteplayer.mod.R;
import app.media.views.cover.cache.CacheMode;
import app.core.music.components.PlayerComponent;
import app.music.player.list.ItemListAdapter;
import core.media.toolkit.task.CoverLoadTask;
import app.music.util.MediaUtils;
import app.music.widgets.dragdrop.listener.PlaylistListener;
import app.music.widgets.listener.ItemClickCallback;

import com.syterel.views.Views.DragNDropListView.DragNDropListView;

import java.util.ArrayList;

public class PlaylistAdapter extends ItemListAdapter<SongInfo> implements
        PlaylistListener {
    public Context context;
    public int[] order; // mapping from shown positions to indexes in the item list
    public int playlistType;
    public String playlistKey;
    /**
     * Receives clicks on each row's button. It may stay null, in which case
     * PlaylistItemClickListener drops the click.
     */
    public ItemClickCallback callback;

    public PlaylistAdapter(Context context, int textViewResourceId,
            ArrayList<SongInfo> objects, String playlistKey, int playlistType) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.playlistKey = playlistKey;
        this.playlistType = playlistType;

        // The order starts as the identity, so position p shows item p. Its length is fixed here
        // from the initial list size, and every bounds check below uses it.
        int count = objects.size();
        this.order = new int[count];
        for (int i = 0; i < count; i++)
            this.order[i] = i;
    }

    @Override
    public SongInfo getItem(int position) {
        // Positions outside the order array give null rather than throwing. getView then binds
        // nothing for such a row.
        if (position < 0 || position >= this.order.length)
            return null;

        // Two lookups: the shown position goes to a stored index through order, then into the
        // items list. After a move, the row shows the item that was dragged there.
        return super.items.get(this.order[position]);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PlaylistViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            view = inflater.inflate(R.layout.list_item_playlist, parent, false);

            // init view holder
            holder = new PlaylistViewHolder(view);

            view.setTag(holder);
        } else {
            // A recycled row may still have a cover task running for the song it showed before.
            // Cancelling it stops that task from drawing the old cover into this row.
            holder = (PlaylistViewHolder) view.getTag();
            holder.cancelLoad();
        }

        // report clicks on the item button together with its position
        holder.button.setOnClickListener(new PlaylistItemClickListener(this,
                position));

        SongInfo song = getItem(position);

        if (song != null) {
            holder.labelFirst.setText(song.title);
            holder.labelSecond.setText(song.artist);
            holder.labelThird.setText(song.album);
            holder.labelForth.setText("["
                    + MediaUtils.formatDuration(song.duration) + "]");

            // The play-twice mark appears only for songs marked available in playlists that
            // Settings does not hide. INVISIBLE keeps its space, so the labels do not shift.
            boolean isVisible = song.available
                    && !Settings.isPlaylistHidden(playlistKey);
            if (holder.playTwiceImage != null) {
                holder.playTwiceImage.setVisibility(isVisible ? View.VISIBLE
                        : View.INVISIBLE);
            }

            Resources res;

            // check selection state
            bindSelection(playlistKey, song, holder.button, holder.radioButton,
                    holder.image);
            // The previous cover is cleared and replaced by the default song cover first. A
            // recycled row therefore never shows another song's art while the async load runs, or
            // when covers are turned off.
            holder.image.setImageBitmap(null);
            holder.image.setImageDrawable(AppUtils.coverSong);

            // load cover async
            if (Settings.isShowCovers()) {
                // The task is kept in the holder so cancelLoad can stop it if this view is reused
                // before the task finishes.
                holder.loadTask = new CoverLoadTask(context, holder.image,
                        AppUtils.coverSong, CacheMode.Small)
                        .execute(song);
            }

            // The row counts as the current song only if a player component exists, is a
            // FragmentPlayerBase as the cast requires, and has a current song that isSameSong
            // matches.
            boolean isSameSong = false;
            PlayerComponent player = AppUtils
                    .getComponent(PlayerComponent.class);
            if (player != null) {
                SongInfo currentSong = ((FragmentPlayerBase) player).currentSong;
                if (currentSong != null) {
                    isSameSong = song.isSameSong(currentSong);
                }
            }

            // Both branches set the background, text colours and icon tint explicitly, because a
            // recycled view keeps whatever the previous row set.
            if (isSameSong) {
                res = context.getResources();
                view.setBackgroundColor(AppUtils.selectedTrackColor);
                int c = res.getColor(R.color.white);
                holder.labelFirst.setTextColor(c);
                holder.labelSecond.setTextColor(c);
                holder.labelThird.setTextColor(c);
                holder.labelForth.setTextColor(c);
                AppUtils.tintIcons(context, holder.button, holder.playTwiceImage);
            } else {
                res = context.getResources();
                // Zero is a fully transparent colour, which clears the highlight.
                view.setBackgroundColor(0);
                holder.labelFirst.setTextColor(AppUtils.textColorPrimary);
                holder.labelSecond.setTextColor(AppUtils.textColorSecondary);
                holder.labelThird.setTextColor(AppUtils.textColorSecondary);
                holder.labelForth.setTextColor(AppUtils.textColorSecondary);
                ImageButton button = holder.button;
                ImageView playTwiceImage = holder.playTwiceImage;
                if (button != null) {
                    button.setColorFilter(AppUtils.textColorSecondary,
                            PorterDuff.Mode.SRC_ATOP);
                }
                if (playTwiceImage != null) {
                    playTwiceImage.setColorFilter(AppUtils.textColorSecondary,
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return view;
    }

    /**
     * Applies a finished drag by rewriting only the order array. The items list itself keeps its
     * sequence.
     */
    public void moveItem(DragNDropListView parent, View view, int index,
            int toIndex, long id) {
        // An out-of-range source or target index makes the move do nothing.
        if (index < 0 || index >= this.order.length) {
            return;
        }
        if (toIndex < 0 || toIndex >= this.order.length) {
            return;
        }

        int i = this.order[index]; // save the mapped index of the moved item

        // Entries between the two positions shift one slot toward the source, and the saved index
        // lands at toIndex. Example: with order [0,1,2,3], index 1 and toIndex 3, i is 1, the loop
        // gives [0,2,3,3], then order[3] = 1 gives [0,2,3,1].
        if (index < toIndex) { // move down
            for (int k = index; k < toIndex; k++) {
                this.order[k] = this.order[k + 1]; // move up a slot
            }
        } else if (index > toIndex) { // move up
            for (int k = index; k > toIndex; k--) {
                this.order[k] = this.order[k - 1]; // move down a slot
            }
        }

        // update value of current item
        this.order[toIndex] = i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Like getItemId, getItemViewType and isEnabled, this maps the position through order
        // before delegating. Out-of-range positions give null, 0, 0 and false respectively.
        if (position < 0 || position >= this.order.length)
            return null;
        return super.getDropDownView(this.order[position], convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= this.order.length)
            return 0;
        return super.getItemId(this.order[position]);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= this.order.length)
            return 0;
        return super.getItemViewType(this.order[position]);
    }

    @Override
    public boolean isEnabled(int position) {
        if (position < 0 || position >= this.order.length)
            return false;
        return super.isEnabled(this.order[position]);
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int index,
            long id) {
    }
}
