package app.ui.cassette2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import helpers.StringBuilders;
import app.prefs.UserPrefs;
import app.style.LabelFormat;
import app.music.model.items.SongInfo;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

/**
 * Cassette text layer
 */
public abstract class CassetteTextView extends CassetteViewBitmapBase {

    // Cassette label
    // e.g. ARTIST - SONG
    public String cassetteLabel;

    /**
     * Prepares font and size to display label text
     *
     * @param label Paint for label text
     * @param text  Text to display
     * @param scale Scale ratio
     */
    public void applyLabelFont(Paint label, String text, double scale) {
        label.setColor(getResources().getColor(R.color.ballPanBlue));

        // Get font and size
        label.setAntiAlias(true);
        label.setFilterBitmap(true);
        label.setDither(true);

        // Blank text keeps the colour and paint flags but leaves size and typeface unchanged.
        if ((text == null) || text.trim().isEmpty()) {
            return;
        }

        // Check if there is cyrillic
        char[] chars = text.toCharArray();
        boolean isCyrillic = false;
        for (char c : chars) {
            // Any character in U+0400 to U+04FF switches the whole label to the Cyrillic font.
            if (c < 0x400 || c > 0x4ff) {
                // Not cyrillic
                continue;
            }

            // Cyrillic found
            isCyrillic = true;
            break;
        }

        // Cyrillic font
        if (isCyrillic) {
            // The Cyrillic font is 15% smaller: scale 1 gives 36.55 against 43 for the default.
            label.setTextSize((float) (scale * 43 * 0.85));
            // Layout preview applies the size only; asset typefaces are loaded at runtime.
            if (isInEditMode()) {
                return;
            }

            label.setTypeface(Typeface.createFromAsset(App
                    .getAppContext().getAssets(),
                    "fonts/segoe_print.ttf"));
            return;
        }

        // Default font
        label.setTextSize((float) (scale * 43));
        if (isInEditMode()) {
            return;
        }

        label.setTypeface(Typeface.createFromAsset(App
                .getAppContext().getAssets(),
                "fonts/desyrel.ttf"));
    }

    /**
     * Sets cassette label
     *
     * @param data Song data
     */
    public void setCassetteLabel(SongInfo data) {
        String labelText;
        if (data != null) {
            LabelFormat writingType = UserPrefs.getLabelWritings();
            if (writingType == LabelFormat.Song) {
                labelText = data.title;
            } else if (writingType == LabelFormat.Album) {
                labelText = data.album;
            } else if (writingType == LabelFormat.ArtistAndYear) {
                labelText = data.artist;
                if (data.year != 0) {
                    // Gives a two-digit year: 1987 gives "87" and 2005 gives "5", padded to "05",
                    // for a label such as ARTIST '87.
                    String year = String.valueOf((byte) (data.year % 100));
                    if (year.length() == 1) {
                        year = StringBuilders.padLeft("0", year);
                    }
                    labelText = labelText + " '" + year;
                }
            } else if (writingType == LabelFormat.ArtistAndSong) {
                labelText = data.artist + " - " + data.title;
            } else if (writingType == LabelFormat.ArtistAndAlbum) {
                labelText = data.artist + " - " + data.album;
            } else {
                labelText = "";
            }
        } else {
            labelText = "";
        }

        // The cached label rects depend on the text, so both are cleared before the paint is
        // re-prepared.
        cassetteLabel = labelText;

        // Clear rectangles
        cachedTitleBounds = null;
        cachedLabelRect = null;

        // Load font and paint
        applyLabelFont(plainPaint, cassetteLabel, scale);
    }

    /**
     * Sets song info
     *
     * @param songInfo Song info
     */
    @Override
    public void setSongInfo(SongInfo songInfo) {
        // Display song data on tape
        this.songInfo = songInfo;
        // Replaces the base setter. The label is rebuilt on every call, and null gives an empty
        // label.
        setCassetteLabel(songInfo);
    }

    // CTOR
    public CassetteTextView(Context context) {
        super(context);
    }

    // CTOR
    public CassetteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // CTOR
    public CassetteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gets cassette label
     *
     * @return Cassette label
     */
    public String getCassetteLabel() {
        return cassetteLabel;
    }

}
