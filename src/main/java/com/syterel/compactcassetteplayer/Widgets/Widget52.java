/*
 * Five-column home-screen widget that sorts instances by column count and picks its large shadow
 * image, its empty-cover image and its layout. The empty cover and layout are chosen from the
 * current theme's ordinal.
 */
package com.syterel.compactcassetteplayer.Widgets;

import app.widget.ResizableWidget;
import app.widget.WidgetSize;
import app.prefs.UserPrefs;

import com.syterel.compactcassetteplayer.mod.R;

public class Widget52 extends ResizableWidget {

    @Override
    public void onSizeChanged(int id, int newWidth, int newHeight) {
        int columns = this.toColumnCount(newWidth);

        // Fewer than 5 columns is Narrow, exactly 5 is Normal, and more is Wide; for example, 4
        // columns gives Narrow and 6 gives Wide.
        WidgetSize value = columns < 5 ? WidgetSize.Narrow : (columns == 5 ? WidgetSize.Normal : WidgetSize.Wide);

        sizes.put(id, value);
    }

    @Override
    public int getCoverResource(boolean withCover) {
        return withCover
                ? R.drawable.widget_shadow_large_cover
                : R.drawable.widget_shadow_large;
    }

    @Override
    public Class<?> getProviderClass() {
        return Widget52.class;
    }

    @Override
    public void loadEmptyCover() {
        // theme is selected by its ordinal
        switch (UserPrefs.getTheme().ordinal()) {
            // Ordinal 1 has its own empty cover, ordinals 2 to 4 share the next one, and 0 or any
            // other ordinal falls to the default.
            case 1:
                coverEmptyRes = R.drawable.xg_cover_empty_large;
                break;
            case 2:
            case 3:
            case 4:
                coverEmptyRes = R.drawable.xd_cover_empty_large;
                break;
            default:
                coverEmptyRes = R.drawable.xb_cover_empty_large;
                break;
        }
    }

    @Override
    public void loadLayout() {
        // Unlike the empty cover, each of ordinals 1 to 4 maps to its own layout, and any other
        // ordinal uses the default layout.
        switch (UserPrefs.getTheme().ordinal()) {
            case 1:
                layoutId = R.layout.xg_widget_52;
                break;
            case 2:
                layoutId = R.layout.xd_widget_52;
                break;
            case 3:
                layoutId = R.layout.xc_widget_52;
                break;
            case 4:
                layoutId = R.layout.xu_widget_52;
                break;
            default:
                layoutId = R.layout.xb_widget_52;
                break;
        }
    }
}
