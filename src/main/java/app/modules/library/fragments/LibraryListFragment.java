/*
 * Subclasses supply the query, row binding, tap action and songs of a row; the base does the rest.
 * Arguments are read once in onCreate. onCreateView wires the list and calls loadItems, which runs
 * again on each visibility change while the view exists. The scroll position is saved on pause and
 * restored after each load, keyed by getPrefKey, contentMode and itemId. A long tap opens a choice
 * dialog; the choice goes to onActionChosen, which hands songsOf to the host activity when it
 * implements LibraryCallbacks.
 */
package app.modules.library.fragments;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import app.controls.dialogs.ChoiceAdapter;
import app.controls.dialogs.ChoiceDialog;
import app.modules.library.listeners.LibraryCallbacks;
import app.modules.library.model.ContentMode;
import app.music.model.contracts.MediaItem;
import app.music.model.items.SongInfo;
import app.music.player.list.ItemListAdapter;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.support.AppUtils;
import app.ui.resources.listeners.VisibilityAware;
import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * One list page of a library screen. The page reads its mode, item id and folder path from its
 * arguments, fills its list from the media library and reloads it when told of a visibility
 * change. A long tap on a row offers to add its songs to the playlist or to replace the playlist
 * with them.
 */
public abstract class LibraryListFragment extends Fragment implements VisibilityAware,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Argument and extra key for the artist, album or genre id a page is limited to; read into
     * itemId.
     */
    public static final String KEY_TRACK_MUSIC_ID = "com.syterel.library.KEY_TRACK_MUSIC_ID";
    /**
     * Carries a ContentMode as a Serializable.
     */
    public static final String KEY_PAGE_MODE = "com.syterel.library.KEY_PAGE_MODE";
    public static final String KEY_FOLDER_PATH = "com.syterel.library.KEY_FOLDER_PATH";

    /**
     * Kept when the arguments are missing or fail to read: the full library, with no item.
     */
    public ContentMode contentMode = ContentMode.FullContent;
    public int itemId = -1;
    /**
     * Stays null unless the arguments carry KEY_FOLDER_PATH.
     */
    public String folderPath;

    /**
     * These three are set in onCreateView and cleared in onDestroyView; a null listView means the
     * page has no view.
     */
    public View rootView;
    public ListView listView;
    public RowAdapter adapter;

    public abstract String getLogTag();

    /** Preference key of the saved scroll position */
    public abstract String getPrefKey();

    /**
     * Called from loadItems; the result is copied into a new list for the adapter.
     */
    public abstract ArrayList<?> queryItems(ContentResolver resolver);

    /**
     * Called by RowAdapter for fresh and for reused rows alike, so it must set every view it
     * changes, or a reused row keeps the previous item's values.
     */
    public abstract void bindRow(ThirdLabelViewHolder holder, Object item);

    /**
     * Receives the adapter's item at the tapped position.
     */
    public abstract void onItemSelected(Object item, int position);

    /** The songs of a row: the song itself, or the songs of its artist, album, folder or genre */
    public abstract ArrayList<SongInfo> songsOf(ContentResolver resolver, Object item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // A missing mode keeps FullContent rather than setting null.
                ContentMode mode = (ContentMode) arguments.getSerializable(KEY_PAGE_MODE);
                if (mode != null)
                    this.contentMode = mode;
                // Defaults to -1, the same as the field.
                this.itemId = arguments.getInt(KEY_TRACK_MUSIC_ID, -1);
                this.folderPath = arguments.getString(KEY_FOLDER_PATH);
            }
        } catch (Exception ex) {
            // A failure here is logged and leaves whatever fields were already set.
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_library_list, container, false);

        try {
            this.listView = (ListView) this.rootView.findViewById(R.id.library_list);
            // The empty view shows while the adapter has no rows.
            this.listView.setEmptyView(this.rootView.findViewById(R.id.library_empty));
            this.listView.setOnItemClickListener(this);
            this.listView.setOnItemLongClickListener(this);

            // First load. Any failure is logged, and the inflated root is still returned.
            loadItems();
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }

        return this.rootView;
    }

    /** Queries the items again and shows them, keeping the saved scroll position */
    public void loadItems() {
        try {
            // When the fragment has no activity, getActivity() returns null; the call then throws
            // and is caught below, and the list keeps its old adapter.
            ArrayList<?> items = queryItems(getActivity().getContentResolver());

            // The copy turns the ArrayList<?> result into the ArrayList<Object> that RowAdapter
            // needs. A new adapter is built on every load.
            this.adapter = new RowAdapter(this, new ArrayList<Object>(items));
            this.listView.setAdapter(this.adapter);

            // This runs after setAdapter, so the list has rows to scroll to.
            AppUtils.restoreScrollPosition(this.listView, getPrefKey(), this.contentMode, this.itemId);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            AppUtils.saveScrollPosition(this.listView, getPrefKey(), this.contentMode, this.itemId);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The child rows are disposed and the references dropped, since the fragment can
            // outlive its view.
            MediaUtils.disposeChildren(this.listView);
            this.listView = null;
            this.adapter = null;
            this.rootView = null;
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }

        super.onDestroyView();
    }

    /** The library changed or the page was shown again: the list is reloaded */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Before onCreateView or after onDestroyView, loadItems would fail at setAdapter, so it is
        // skipped.
        if (this.listView != null)
            loadItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            onItemSelected(this.adapter.getItem(position), position);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is final so the dialog's listener can capture it.
            final Object item = this.adapter.getItem(position);

            ChoiceDialog dialog = ChoiceDialog.create(getActivity(), R.string.action_playlist,
                    R.array.library_item_actions, null);
            // The title is the first label of the tapped row, read from the holder RowAdapter
            // stored in its tag.
            dialog.title = ((ThirdLabelViewHolder) view.getTag()).labelFirst.getText().toString();
            dialog.itemListener = new ChoiceAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int which) {
                    onActionChosen(item, which);
                }
            };
            dialog.show(getFragmentManager(), "libraryItemActions");
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }

        // Returning true consumes the long tap, so onItemClick does not also fire for it.
        return true;
    }

    /** Entry 0 of library_item_actions adds the row's songs to the playlist, entry 1 replaces it */
    public void onActionChosen(Object item, int which) {
        try {
            // Without a LibraryCallbacks host the choice does nothing, and no query runs.
            if (!(getActivity() instanceof LibraryCallbacks))
                return;

            LibraryCallbacks callbacks = (LibraryCallbacks) getActivity();
            ArrayList<SongInfo> songs = songsOf(getActivity().getContentResolver(), item);

            // Any other value of which is ignored.
            if (which == 0)
                callbacks.addToPlaylist(songs);
            else if (which == 1)
                callbacks.replacePlaylist(songs);
        } catch (Exception ex) {
            Logger.logError(getLogTag(), ex);
        }
    }

    /** The songs of a library query */
    public static ArrayList<SongInfo> songsIn(ArrayList<MediaItem> items) {
        // For example, a query of [Artist, SongInfo, SongInfo] gives a list of the two songs, in
        // order.
        ArrayList<SongInfo> songs = new ArrayList<>();

        for (MediaItem item : items) {
            if (item instanceof SongInfo)
                songs.add((SongInfo) item);
        }

        return songs;
    }

    /**
     * Rows of list_item_library, filled by the page's bindRow.
     */
    public static class RowAdapter extends ItemListAdapter<Object> {
        public final LibraryListFragment page;

        public RowAdapter(LibraryListFragment page, ArrayList<Object> items) {
            // The layout id is passed to ArrayAdapter, but getView below inflates the rows itself.
            super(page.getActivity(), R.layout.list_item_library, items);
            this.page = page;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ThirdLabelViewHolder holder;

            // A holder is made once per inflated row and kept in its tag, which onItemLongClick
            // also reads.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_library, parent, false);
                holder = new ThirdLabelViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ThirdLabelViewHolder) view.getTag();
            }

            try {
                // A bind failure is logged and the row is returned as it was.
                this.page.bindRow(holder, getItem(position));
            } catch (Exception ex) {
                Logger.logError(this.page.getLogTag(), ex);
            }

            return view;
        }
    }
}
