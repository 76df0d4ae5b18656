package app.core.ui;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Attribute sets of the app's custom views.
 */
public class Styleable {

    /**
     * Cassette view: 0 current position, 1 max length, 2 reel state, 3 rewind direction.
     */
    public static final int[] CassetteView = R.styleable.CassetteView;
}
