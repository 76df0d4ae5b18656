package core.media.widgets.controls.menu;

import android.view.View;

/**
 * Holds a built ActionMenu; subclasses fill menu.
 */
public class ActionMenuBuilder
{
    public ActionMenu menu;

    public ActionMenuBuilder()
    {
    }

    /**
     * @return The entry with this action id, or null when there is none
     */
    public ActionMenuItem getItem(int actionId)
    {
        if (menu != null)
            for (ActionMenuItem item : menu.items)
                if (item.actionId == actionId)
                    return item;

        return null;
    }

    /**
     * @param theme Theme of the pop-up (Settings.getMenuStyle())
     */
    public void show(View anchor, int theme)
    {
        if (menu != null)
            menu.show(anchor, theme);
    }
}
