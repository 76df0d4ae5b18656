/*
 * Exposes the generated id of the toast message view as a constant.
 */
package app.ui.resources;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * View ids.
 */
public final class IdRes {
    public static final int toast_message = R.id.toast_message;
}
