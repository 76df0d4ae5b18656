package app;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Attribute sets of the app's custom views.
 */
public final class Styleables {

    /**
     * VU meter view: 0 enabled, 1 meter skin (DisplaySkin ordinal, read in edit mode).
     */
    public static final int[] VUMeterView = R.styleable.VUMeterView;
}
