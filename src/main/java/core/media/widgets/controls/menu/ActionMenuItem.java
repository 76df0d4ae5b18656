package core.media.widgets.controls.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionMenu. An entry that is not enabled is shown dimmed but can still be
 * picked.
 */
public class ActionMenuItem
{
    public int actionId;
    public String title;
    public Drawable icon;
    public boolean enabled = true;

    public ActionMenuItem(int actionId, String title, Drawable icon)
    {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
