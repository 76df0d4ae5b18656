/*
 * Copies the tab icon attribute ids from the generated R class under the same names.
 */
package app.modules.library;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Theme attributes of the library tab icons.
 */
public final class AttrIds {
    /**
     * One icon per library tab, matching the page titles in PrefTitleIds.
     */
    public static final int attrIconTabArtists = R.attr.attrIconTabArtists;
    public static final int attrIconTabAlbums = R.attr.attrIconTabAlbums;
    public static final int attrIconTabSongs = R.attr.attrIconTabSongs;
    public static final int attrIconTabFolders = R.attr.attrIconTabFolders;
    public static final int attrIconTabGenres = R.attr.attrIconTabGenres;
}
