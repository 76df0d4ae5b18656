/*
 * Copies one view id from the generated R class under the same name.
 */
package app.media.views;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * View ids.
 */
public final class Ids {
    public static final int grip_bottom = R.id.grip_bottom;
}
