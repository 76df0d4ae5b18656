/*
 * Adds an action menu to the player screen and keeps it in step with the billing state. bindViews
 * wires the menu button to MenuButtonListener and adds the fragment to the current
 * BillingActivity's ads listeners; onDestroyView removes it before the base teardown runs.
 * updateMenu builds the menu lazily through MenuBuilder, and onAdsStateChanged throws it away, so
 * the next tap rebuilds it with or without the no-ads entry. The item ids set in MenuBuilder are
 * the ones MenuItemClickListener dispatches on.
 */
package app.player.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.syterel.compactcassetteplayer.mod.R;

import app.ads.AdOption;
import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.tabs.BillingActivity;
import app.util.Logger;
import app.util.settings.Settings;
import app.util.enums.SleepTimerOption;
import app.music.util.MediaUtils;
import core.media.widgets.controls.menu.ActionMenu;
import core.media.widgets.controls.menu.ActionMenuBuilder;
import core.media.widgets.controls.menu.ActionMenuItem;
import app.core.ActivityHolder;

import java.util.ArrayList;

abstract public class FragmentPlayerMenuBase extends FragmentPlayerBase
        implements BillingActivity.AdsStateListener
{
    public Button menuButton;
    /**
     * Null until the first updateMenu call and again after each ads state change; its content
     * reflects the fragment's state at build time.
     */
    public MenuBuilder menu;

    public FragmentPlayerMenuBase()
    {
        super();
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            BillingActivity a = ActivityHolder.getCurrent();
            if (a != null)
            {
                ArrayList<BillingActivity.AdsStateListener> listeners = a.adsListeners.listeners;
                if (listeners != null)
                    listeners.remove(this);
            }
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }

        super.onDestroyView();
    }

    public void updateMenu()
    {
        try
        {
            // Builds the menu only once; later calls only refresh the item returned by getItem(1).
            if (this.menu == null)
                this.menu = new MenuBuilder(getContext());

            ActionMenuItem item = this.menu.getItem(1);
            if (item != null)
            {
                // That item is enabled unless the sleep timer mode is Disabled.
                boolean disableSleepTimer = Settings.getSleepTimerMode() == SleepTimerOption.Disabled;
                item.enabled = !disableSleepTimer;
            }
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    @Override
    public void bindViews()
    {
        // Base binding runs first, so rootView and the zoom and help buttons are in place when
        // MenuBuilder later checks them.
        super.bindViews();

        try
        {
            menuButton = (Button) rootView.findViewById(R.id.btn_menu);
            if (menuButton != null)
                menuButton.setOnClickListener(new MenuButtonListener(this));

            BillingActivity a = ActivityHolder.getCurrent();
            // Paired with the removal in onDestroyView.
            if (a != null)
                a.adsListeners.add(this);
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    @Override
    public void onAdsStateChanged(boolean enabled)
    {
        try
        {
            // Dropping the builder forces a rebuild on the next menu tap, which decides again
            // whether the no-ads item belongs.
            this.menu = null;
        }
        catch (Exception e)
        {
            Logger.logError("FragmentPlayerBase", e);
        }
    }

    class MenuBuilder extends ActionMenuBuilder
    {
        MenuBuilder(Context context)
        {
            super();

            // The last argument is 1 unless the activity is in landscape, where it is 0.
            ActionMenu menu = new ActionMenu(context, 1,
                    MediaUtils.getOrientation(getActivity()) != Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);

            // Zoom and help entries are added only when the matching on-screen button is missing
            // or not visible, so an action already shown as a button is not repeated in the menu;
            // title and icon follow full-screen mode at build time.
            if (zoomButton == null || zoomButton.getVisibility() != View.VISIBLE)
            {
                int actionId = 4;
                int titleRes = UserPrefs.isFullScreenMode() ?
                        R.string.action_full_screen_off : R.string.action_full_screen_on;

                int attr = UserPrefs.isFullScreenMode() ? R.attr.attrIconZoomIn : R.attr.attrIconZoomOut;
                Resources.Theme t = getActivity().getTheme();
                Drawable d = MediaUtils.getThemeDrawable(t, attr);

                ActionMenuItem item = new ActionMenuItem(actionId, getResources().getString(titleRes), d);
                menu.items.add(item);
            }

            // The remaining items are added in this order: share 3, sleep timer 1, help 5, no-ads
            // 6, exit 2; MenuItemClickListener switches on these ids.
            int actionId = 3;
            Resources.Theme t = getActivity().getTheme();
            Drawable d = MediaUtils.getThemeDrawable(t, R.attr.attrIconShare);

            ActionMenuItem item = new ActionMenuItem(actionId, getResources().getString(R.string.action_share), d);
            menu.items.add(item);

            actionId = 1;
            t = getActivity().getTheme();
            d = MediaUtils.getThemeDrawable(t, R.attr.attrIconSleepTimer);
            item = new ActionMenuItem(
                    actionId,
                    getResources().getString(R.string.action_sleep),
                    d);

            menu.items.add(item);

            if (helpButton == null || helpButton.getVisibility() != View.VISIBLE)
            {
                actionId = 5;
                d = MediaUtils.getThemeDrawable(t, R.attr.attrIconHelp);

                item = new ActionMenuItem(actionId, getResources().getString(R.string.action_help), d);
                menu.items.add(item);
            }

            // Left out once DisableAds has been purchased.
            if (!AppUtils.isProductPurchased(AdOption.DisableAds))
            {
                actionId = 6;
                t = getActivity().getTheme();
                d = MediaUtils.getThemeDrawable(t, R.attr.attrIconNoAds);

                item = new ActionMenuItem(actionId, getResources().getString(R.string.pref_disable_ads), d);
                menu.items.add(item);
            }

            actionId = 2;
            t = getActivity().getTheme();
            d = MediaUtils.getThemeDrawable(t, R.attr.attrIconDel);

            item = new ActionMenuItem(actionId, getResources().getString(R.string.action_exit), d);
            menu.items.add(item);

            menu.itemClickListener = new MenuItemClickListener(this, FragmentPlayerMenuBase.this);

            ActionMenu.DismissListener dismissListener =
                    new MenuDismissListener(this, FragmentPlayerMenuBase.this);

            menu.setDismissHandler(menu);
            menu.dismissListener = dismissListener;
            // this.menu here is the builder's own inherited field, not the fragment's field, which
            // holds the builder itself.
            this.menu = menu;
        }
    }
}
