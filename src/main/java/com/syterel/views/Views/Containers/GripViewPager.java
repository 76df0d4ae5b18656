package com.syterel.views.Views.Containers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view pager that keeps a grip view handed to it by one of its pages, and whether that grip is
 * enabled.
 */
public class GripViewPager extends ViewPager {
    public View gripView;
    public boolean gripEnabled = true;

    public GripViewPager(Context context) {
        super(context);
    }

    public GripViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGripView(View view) {
        gripView = view;
    }

    public void setGripEnabled(boolean enabled) {
        gripEnabled = enabled;
    }
}
