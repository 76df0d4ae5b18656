/*
 * Supplies the folder page's hooks to LibraryListFragment. Folders are identified by path rather
 * than by numeric id, both when opening the folder screen and when gathering the folder's songs
 * for the long-tap playlist actions.
 */
package app.modules.library.fragments;

import android.content.ContentResolver;
import android.content.Intent;

import java.util.ArrayList;

import app.music.model.items.FolderItem;
import app.music.model.items.SongInfo;
import app.music.util.MediaUtils;
import app.playlist.holder.ThirdLabelViewHolder;
import app.support.AppUtils;

import com.syterel.layouts.Activities.Library.ActivityFolderContent;

/**
 * Folders page: every folder holding music, a tap opens the folder's songs.
 */
public class FoldersFragment extends LibraryListFragment {

    @Override
    public String getLogTag() {
        return "FoldersFragment";
    }

    @Override
    public String getPrefKey() {
        return "LibraryFolders";
    }

    @Override
    public ArrayList<?> queryItems(ContentResolver resolver) {
        // Only the resolver is passed, so contentMode and itemId have no effect here.
        return MediaUtils.queryFolders(resolver);
    }

    @Override
    public void bindRow(ThirdLabelViewHolder holder, Object item) {
        FolderItem folder = (FolderItem) item;

        holder.image.setImageDrawable(AppUtils.coverFolder);
        holder.labelFirst.setText(folder.name);
        holder.labelSecond.setText(folder.path);
        holder.labelThird.setText(AppUtils.formatSongCount(getActivity(), folder.count, true));
    }

    @Override
    public void onItemSelected(Object item, int position) {
        Intent intent = new Intent(getActivity(), ActivityFolderContent.class);
        // The path goes under KEY_FOLDER_PATH, which a page reads into folderPath.
        intent.putExtra(KEY_FOLDER_PATH, ((FolderItem) item).path);

        startActivity(intent);
    }

    @Override
    public ArrayList<SongInfo> songsOf(ContentResolver resolver, Object item) {
        // The trailing separator matches the folder branch of SongsFragment: for folder
        // /music/rock it keeps out a parent file such as /music/rock2.mp3.
        return songsIn(MediaUtils.searchAllTracks(resolver, ((FolderItem) item).path + "/"));
    }
}
