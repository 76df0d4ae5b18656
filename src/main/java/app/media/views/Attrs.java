/*
 * Copies theme attribute ids from the generated R class into int constants under the same names,
 * for the list colours, cover drawables, seek bar and tabs.
 */
package app.media.views;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Theme attributes of the list colours, covers, seek bar and tabs.
 */
public final class Attrs {
    /**
     * Colours of the list rows and of the selected track.
     */
    public static final int attrColorBackground = R.attr.attrColorBackground;
    public static final int attrColorForeground = R.attr.attrColorForeground;
    public static final int attrColorSelectedTrack = R.attr.attrColorSelectedTrack;
    /**
     * Placeholder covers, one per item kind, plus a large empty cover.
     */
    public static final int attrCoverSong = R.attr.attrCoverSong;
    public static final int attrCoverAlbum = R.attr.attrCoverAlbum;
    public static final int attrCoverEmptyLarge = R.attr.attrCoverEmptyLarge;
    public static final int attrCoverArtist = R.attr.attrCoverArtist;
    public static final int attrCoverFolder = R.attr.attrCoverFolder;
    public static final int attrCoverGenre = R.attr.attrCoverGenre;
    /**
     * The two end colours of the seek bar.
     */
    public static final int attrSeekBarColorFrom = R.attr.attrSeekBarColorFrom;
    public static final int attrSeekBarColorTo = R.attr.attrSeekBarColorTo;
    /**
     * Tab colours for the selected tab, the other tabs and the splitter between them.
     */
    public static final int attrTabColorOn = R.attr.attrTabColorOn;
    public static final int attrTabColorOff = R.attr.attrTabColorOff;
    public static final int attrTabColorSplitter = R.attr.attrTabColorSplitter;
}
