/*
 * Copies string resource ids from the generated R class into int constants under the same names,
 * so this package can refer to them without importing R.
 */
package app.core.settings;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * String ids of titles: settings pages, library pages and song counts.
 */
public final class PrefTitleIds {
    public static final int untitled_item = R.string.untitled_item;
    /**
     * Titles of the five settings pages, one for each SettingType value from Playback to
     * LegalInfo.
     */
    public static final int pref_playback = R.string.pref_playback;
    public static final int pref_rendering = R.string.pref_rendering;
    public static final int pref_notifications = R.string.pref_notifications;
    public static final int pref_appearance = R.string.pref_appearance;
    public static final int pref_legal_info = R.string.pref_legal_info;
    /**
     * Three forms of the word used when showing a song count.
     */
    public static final int song = R.string.song;
    public static final int songs = R.string.songs;
    public static final int songs_many = R.string.songs_many;
    /**
     * Titles of the five library tabs; AttrIds holds an icon for each.
     */
    public static final int page_songs = R.string.page_songs;
    public static final int page_artists = R.string.page_artists;
    public static final int page_albums = R.string.page_albums;
    public static final int page_folders = R.string.page_folders;
    public static final int page_genres = R.string.page_genres;
}
