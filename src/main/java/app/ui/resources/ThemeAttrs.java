package app.ui.resources;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * Theme attributes of the screen backgrounds and the impression contrast.
 */
public final class ThemeAttrs {
    public static final int attrBackground = R.attr.attrBackground;
    public static final int attrBackgroundLandscape = R.attr.attrBackgroundLandscape;
    public static final int attrImpressionHighContrast = R.attr.attrImpressionHighContrast;
}
