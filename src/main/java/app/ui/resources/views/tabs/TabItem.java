package app.ui.resources.views.tabs;

/**
 * A tab of a pager: its title and icon.
 */
public class TabItem {
    public String title;
    public int iconResId;

    public TabItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
