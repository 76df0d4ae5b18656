/*
 * Dismiss listener for the player menu; its constructor ignores both arguments and onDismiss does
 * nothing.
 */
package app.player.fragment;

import core.media.widgets.controls.menu.ActionMenu;

public class MenuDismissListener implements ActionMenu.DismissListener
{
    public MenuDismissListener(FragmentPlayerMenuBase.MenuBuilder menuBuilder, FragmentPlayerMenuBase f)
    {
        super();
    }

    @Override
    public void onDismiss() {}
}
