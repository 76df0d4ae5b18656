/*
 * Copies one dimension id from the generated R class under the same name.
 */
package app.media.views;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Dimension resource ids.
 */
public final class Dimens {
    public static final int title_column_width = R.dimen.title_column_width;
}
