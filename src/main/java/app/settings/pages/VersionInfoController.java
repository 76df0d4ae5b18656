package app.settings.pages;

import android.content.Context;

/**
 * Texts shown on the About page.
 */
public interface VersionInfoController {
    CharSequence versionName(Context context);

    CharSequence buildNumber(Context context);

    CharSequence instanceNumber(Context context);
}
