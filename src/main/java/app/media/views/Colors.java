/*
 * Copies one colour id from the generated R class under the same name.
 */
package app.media.views;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Colour resource ids.
 */
public final class Colors {
    public static final int white = R.color.white;
}
