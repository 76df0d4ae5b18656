package app.share.targets;

import core.media.widgets.share.model.ShareType;

/**
 * What to share and where: the picture chosen and the app to send it to (null lets the user
 * choose).
 */
public class ShareTarget {
    public ShareType type;
    public String packageName;

    public ShareTarget(ShareType type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }
}
