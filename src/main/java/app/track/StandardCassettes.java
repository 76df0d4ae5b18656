package app.track;

import android.graphics.Rect;

import com.syterel.compactcassetteplayer.mod.R;

import app.style.CassetteEra;
import app.style.TapeType;
import app.support.PresetList;

/**
 * The cassettes built into the app, two of each era. Their images and labels are resources of
 * this app: imagePreview is the preview, imageForeground the cassette body, imageReelLeft the
 * reel, country the origin label and year the year of make.
 */
public class StandardCassettes {

    public static PresetList load() {
        PresetList presets = new PresetList();
        add(presets, "Ferro C60", 1972, R.string.cassette_origin_germany, TapeType.TypeI, CassetteEra.Vintage70, R.drawable.cs_std_01);
        add(presets, "Chrome C90", 1977, R.string.cassette_origin_japan, TapeType.TypeII, CassetteEra.Vintage70, R.drawable.cs_std_02);
        add(presets, "Studio XL", 1983, R.string.cassette_origin_japan, TapeType.TypeII, CassetteEra.Classic80, R.drawable.cs_std_03);
        add(presets, "Metal Pro", 1986, R.string.cassette_origin_japan, TapeType.TypeIV, CassetteEra.Classic80, R.drawable.cs_std_04);
        add(presets, "Clear 90", 1992, R.string.cassette_origin_usa, TapeType.TypeI, CassetteEra.Classic90, R.drawable.cs_std_05);
        add(presets, "Ferrichrome", 1994, R.string.cassette_origin_germany, TapeType.TypeIII, CassetteEra.Classic90, R.drawable.cs_std_06);
        add(presets, "Gold Deluxe", 1988, R.string.cassette_origin_japan, TapeType.TypeII, CassetteEra.Deluxe, R.drawable.cs_std_07);
        add(presets, "Master Metal", 1989, R.string.cassette_origin_japan, TapeType.TypeIV, CassetteEra.Deluxe, R.drawable.cs_std_08);
        add(presets, "Reel 7", 1975, R.string.cassette_origin_usa, TapeType.TypeI, CassetteEra.Reel, R.drawable.cs_std_09);
        add(presets, "Reel Studio", 1981, R.string.cassette_origin_germany, TapeType.TypeII, CassetteEra.Reel, R.drawable.cs_std_10);
        return presets;
    }

    // The trackId of a preset is its index in the list.
    public static void add(PresetList presets, String name, int madeIn, int origin, TapeType type, CassetteEra era, int image) {
        Track track = new Track(presets.size(), name, madeIn, origin, type, era);
        track.imagePreview = image;
        track.imageForeground = image;
        track.imageReelLeft = R.drawable.cs_std_reel;
        // The label's writing line, in the cassette's design units: its top is the text's baseline.
        track.bounds = new Rect(170, 148, 848, 190);
        presets.add(track);
    }
}
