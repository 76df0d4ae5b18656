/*
 * Builds the pop-up anew on each show. It makes one TextView per ActionMenuItem, in list order,
 * inside a LinearLayout, and wraps it in a focusable PopupWindow dropped below the anchor. Each
 * entry's click listener keeps its index. A click closes the window first, then reports the index
 * and that item's actionId to itemClickListener. The window reports its closing to whatever
 * setDismissHandler gave; onDismiss forwards to dismissListener only if the menu itself was passed
 * there.
 */
package core.media.widgets.controls.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

/**
 * Pop-up list of actions shown under an anchor view. Picking an entry closes the menu and reports
 * the entry's position and action id.
 */
public class ActionMenu implements PopupWindow.OnDismissListener
{
    public static final String TAG = "ActionMenu";

    // Orientation values
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface ItemClickListener
    {
        void onMenuItemSelected(ActionMenu menu, int position, int actionId);
    }

    public interface DismissListener
    {
        void onDismiss();
    }

    public final Context context;
    public int style;
    public int orientation;

    public List<ActionMenuItem> items = new ArrayList<>();
    public ItemClickListener itemClickListener;
    public DismissListener dismissListener;

    public PopupWindow window;
    public PopupWindow.OnDismissListener dismissHandler;

    /**
     * @param style       Kept as given
     * @param orientation VERTICAL lists the entries downwards, HORIZONTAL side by side
     */
    public ActionMenu(Context context, int style, int orientation)
    {
        this.context = context;
        this.style = style;
        this.orientation = orientation;
    }

    /**
     * Sets who is told when the pop-up closes.
     */
    public void setDismissHandler(PopupWindow.OnDismissListener handler)
    {
        this.dismissHandler = handler;
    }

    /**
     * @param theme Theme of the pop-up; 0 or less keeps the menu's context theme
     */
    public void show(View anchor, int theme)
    {
        try
        {
            // Example: theme 0 keeps the menu context's theme, while a positive style id wraps the
            // context in that theme.
            Context themed = theme > 0 ? new ContextThemeWrapper(context, theme) : context;

            LinearLayout list = new LinearLayout(themed);
            list.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

            // Gives 12 dp around each entry and between icon and title; at density 2 that is 24
            // px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

            for (int i = 0; i < items.size(); i++)
            {
                ActionMenuItem item = items.get(i);

                TextView entry = new TextView(themed);
                entry.setText(item.title);
                entry.setGravity(Gravity.CENTER_VERTICAL);
                entry.setPadding(padding, padding, padding, padding);
                entry.setCompoundDrawablePadding(padding);
                if (item.icon != null)
                {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // icon gets its intrinsic size first.
                    item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
                    entry.setCompoundDrawables(item.icon, null, null, null);
                }
                // A disabled entry is only dimmed; it gets a click listener like any other entry.
                entry.setAlpha(item.enabled ? 1f : 0.5f);
                entry.setOnClickListener(new EntryClickListener(this, i));

                list.addView(entry, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The final true makes the window focusable, so it takes key input such as back while
            // it is shown.
            window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TypedArray background = themed.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
            // The background is the theme's colorBackground, or white when the theme defines none.
            window.setBackgroundDrawable(new ColorDrawable(background.getColor(0, Color.WHITE)));
            background.recycle();
            window.setOutsideTouchable(true);
            // Each show creates a new window, so a later setDismissHandler call does not reach a
            // window already on screen.
            window.setOnDismissListener(dismissHandler);
            window.showAsDropDown(anchor);
        }
        catch (Exception ex)
        {
            Logger.logError(TAG, ex);
        }
    }

    public void dismiss()
    {
        // Closes the window of the last show; before any show this does nothing.
        if (window != null)
            window.dismiss();
    }

    @Override
    public void onDismiss()
    {
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    /**
     * Closes the menu, then reports the pick.
     */
    public static class EntryClickListener implements View.OnClickListener
    {
        public final ActionMenu menu;
        public final int position;

        public EntryClickListener(ActionMenu menu, int position)
        {
            this.menu = menu;
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                // The pick is reported only after the window is closed; position indexes items as
                // they were listed when the menu was shown.
                menu.dismiss();

                if (menu.itemClickListener != null)
                    menu.itemClickListener.onMenuItemSelected(menu, position, menu.items.get(position).actionId);
            }
            catch (Exception ex)
            {
                Logger.logError(TAG, ex);
            }
        }
    }
}
