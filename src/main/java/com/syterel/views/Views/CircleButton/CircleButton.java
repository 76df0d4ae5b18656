package com.syterel.views.Views.CircleButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button with an icon in the middle, filled with the accent colour of the theme.
 */
public class CircleButton extends ImageButton {

    public CircleButton(Context context) {
        super(context);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        TypedArray array = context.getTheme().obtainStyledAttributes(
                new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        int color = array.getColor(0, 0xff808080);
        array.recycle();

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setIconFromDrawable(Drawable icon) {
        setImageDrawable(icon);
    }

    /**
     * Puts an icon that fades between two pictures back to its first one.
     */
    public void resetTransition() {
        Drawable icon = getDrawable();
        if (icon instanceof TransitionDrawable)
            ((TransitionDrawable) icon).resetTransition();
    }

    /**
     * Lets go of the icon and the click listener.
     */
    public void dispose() {
        setOnClickListener(null);
        setImageDrawable(null);
    }
}
