/*
 * Dispatches a chosen player-menu item by its id rather than its position. Ids 1 to 6 match the
 * items MenuBuilder adds: 1 opens a sleep-timer choice dialog, 2 announces EXIT, 3 shares, 4
 * toggles full screen, 5 shows help and 6 runs the no-ads flow. Id 900 opens settings through the
 * current activity. Any other id shows a toast with the item's title, and every exception is
 * logged.
 */
package app.player.fragment;

import android.widget.Toast;

import app.util.Logger;
import app.util.settings.Settings;
import app.music.util.MediaUtils;
import app.controls.dialogs.ChoiceDialog;
import core.media.widgets.controls.menu.ActionMenu;
import core.media.widgets.controls.menu.ActionMenuItem;
import app.core.ActivityHolder;

import com.syterel.compactcassetteplayer.mod.R;

public class MenuItemClickListener implements ActionMenu.ItemClickListener
{
    public final FragmentPlayerMenuBase.MenuBuilder menuBuilderListener;
    private final FragmentPlayerMenuBase fragment;

    public MenuItemClickListener(FragmentPlayerMenuBase.MenuBuilder menuBuilder, FragmentPlayerMenuBase f)
    {
        super();

        this.menuBuilderListener = menuBuilder;
        this.fragment = f;
    }

    @Override
    public void onMenuItemSelected(ActionMenu menu, int position, int id)
    {
        try
        {
            // The item is looked up by position and read only by the toast fallback; an
            // out-of-range position throws and is logged.
            ActionMenuItem item = menu.items.get(position);

            if (id == 1)
            {
                // The dialog preselects the current sleep timer mode, and SleepTimerOptionListener
                // handles the choice.
                ChoiceDialog dialog = ChoiceDialog.create(
                        fragment.getContext(),
                        R.string.pref_sleep_timings,
                        R.array.pref_sleep_timings_entries,
                        Settings.getSleepTimerMode(),
                        R.attr.attrIconSleepTimer);
                dialog.itemListener = new SleepTimerOptionListener(fragment);
                dialog.show(fragment.getFragmentManager(), "scheduleSleepTimer");
            }
            else if (id == 2)
                MediaUtils.announce("EXIT");
            else if (id == 4)
                fragment.toggleFullScreen();
            else if (id == 5)
                fragment.showHelp();
            else if (id == 900)
                ActivityHolder.getCurrent().openSettings();
            else if (id == 3)
                fragment.share();
            else if (id == 6)
                fragment.disableAds();
            else
                Toast.makeText(fragment.getContext(), item.title + " selected", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }
}
