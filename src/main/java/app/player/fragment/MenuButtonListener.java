/*
 * Opens the player menu on a tap: updateMenu builds the menu if needed and refreshes the
 * sleep-timer item, then the menu is shown anchored to menuButton in the stored menu style.
 */
package app.player.fragment;

import android.view.View;

import app.util.Logger;
import app.util.settings.Settings;

public class MenuButtonListener implements View.OnClickListener
{
    public final FragmentPlayerMenuBase fragment;

    public MenuButtonListener(FragmentPlayerMenuBase f)
    {
        super();
        this.fragment = f;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            fragment.updateMenu();
            fragment.menu.show(fragment.menuButton, Settings.getMenuStyle());
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }
}
