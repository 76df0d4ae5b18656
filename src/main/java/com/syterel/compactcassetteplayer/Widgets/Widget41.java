/*
 * Home-screen widget that sorts each instance into a size class from its column count. When its
 * content is updated, it sets the play, shuffle and repeat button images from the player state and
 * settings, and it hides the shuffle and repeat controls and their backgrounds on narrow
 * instances. The size recorded by onSizeChanged is read back in updateContent under the same
 * widget id.
 */
package com.syterel.compactcassetteplayer.Widgets;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import app.player.state.PlayerState;
import app.widget.ResizableWidget;
import app.widget.WidgetBase;
import app.widget.WidgetSize;
import app.util.Logger;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.mod.R;

public class Widget41 extends ResizableWidget {

    public static String logTag = "Widget41";

    @Override
    public void onSizeChanged(int id, int newWidth, int newHeight) {
        // Fewer than 4 columns is Narrow, exactly 4 is Normal, and more is Wide; for example, 3
        // columns gives Narrow and 5 gives Wide.
        int columns = this.toColumnCount(newWidth);

        WidgetSize value = columns < 4 ? WidgetSize.Narrow : (columns == 4 ? WidgetSize.Normal : WidgetSize.Wide);

        sizes.put(id, value);
    }

    @Override
    public void updateContent(Context context, RemoteViews view, int sizeId) {
        // The stop image shows while playing or waiting, and the play image otherwise.
        try {
            // action buttons
            view.setInt(
                    R.id.wgt_play,
                    "setBackgroundResource",
                    WidgetBase.playerState == PlayerState.Playing || WidgetBase.playerState == PlayerState.Waiting ? stopButtonRes : playButtonRes);

            view.setInt(R.id.wgt_shuffle, "setBackgroundResource", Settings.isShuffle() ? shuffleOnRes : shuffleOffRes);
            view.setInt(R.id.wgt_repeat, "setBackgroundResource", Settings.isRepeat() ? repeatOnRes : repeatOffRes);
        } catch (Exception e) {
            Logger.logError(WidgetBase.TAG, e);
        }

        // Each group of view updates has its own try block, so a failure in one does not skip the
        // others.
        try {
            // An id with no recorded size, as before any resize, is treated as Normal, so the
            // buttons stay visible.
            WidgetSize widgetSize = sizes.get(sizeId, WidgetSize.Normal);

            // Depends on the declaration order of WidgetSize: any size declared after Narrow
            // counts as wide.
            boolean wide = widgetSize.ordinal() > WidgetSize.Narrow.ordinal();

            view.setViewVisibility(R.id.wgt_shuffle, wide ? View.VISIBLE : View.GONE);
            view.setViewVisibility(R.id.wgt_repeat, wide ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Logger.logError(ResizableWidget.TAG, e);
        }

        try {
            // Same size test as above, applied to the background views of the two buttons.
            boolean wide = sizes.get(sizeId, WidgetSize.Normal).ordinal() > WidgetSize.Narrow.ordinal();

            view.setViewVisibility(R.id.wgt_shuffle_bg, wide ? View.VISIBLE : View.GONE);
            view.setViewVisibility(R.id.wgt_repeat_bg, wide ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Logger.logError(logTag, e);
        }
    }

    @Override
    public Class<?> getProviderClass() {
        return Widget41.class;
    }

    @Override
    public int getCoverResource(boolean withCover) {
        return withCover
                ? R.drawable.widget_shadow_small_cover
                : R.drawable.widget_shadow_small;
    }
}
