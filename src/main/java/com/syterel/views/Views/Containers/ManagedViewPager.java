/*
 * A ViewPager subclass that adds no behaviour; both constructors only pass their arguments on to
 * ViewPager.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The view pager of the settings pages.
 */
public class ManagedViewPager extends ViewPager {

    public ManagedViewPager(Context context) {
        super(context);
    }

    public ManagedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
