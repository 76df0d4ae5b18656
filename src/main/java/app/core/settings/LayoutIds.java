package app.core.settings;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Layout ids of the settings pages, the library screens and the themed toast.
 */
public final class LayoutIds {
    public static final int activity_library_content_single = R.layout.activity_library_content_single;
    public static final int activity_library_content_tabbed = R.layout.activity_library_content_tabbed;
    public static final int preference_fragment = R.layout.preference_fragment;
    public static final int preference_fragment_general = R.layout.preference_fragment_general;
    public static final int view_themed_toast = R.layout.view_themed_toast;
}
