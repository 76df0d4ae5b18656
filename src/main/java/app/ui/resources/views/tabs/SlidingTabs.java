package app.ui.resources.views.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.music.adapters.TabsPagerAdapter;

import app.util.Logger;

import com.syterel.compactcassetteplayer.mod.R;

/**
 * A row of tabs for a view pager, one per page with the page title. A tap on a tab shows its
 * page, and the tab of the page shown is drawn in the "on" colour of the theme.
 */
public class SlidingTabs extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String TAG = "SlidingTabs";

    public ViewPager viewPager;
    public int colorOn;
    public int colorOff;

    public SlidingTabs(Context context) {
        super(context);
        init(context);
    }

    public SlidingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        setOrientation(HORIZONTAL);

        TypedArray array = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.attrTabColorOn, R.attr.attrTabColorOff});
        colorOn = array.getColor(0, 0xffffffff);
        colorOff = array.getColor(1, 0xff808080);
        array.recycle();
    }

    /**
     * Builds a tab for each page of the pager's adapter and follows the page shown.
     */
    public void setViewPager(ViewPager pager) {
        try {
            if (viewPager != null)
                viewPager.removeOnPageChangeListener(this);
            removeAllViews();

            viewPager = pager;
            if (viewPager == null)
                return;

            PagerAdapter adapter = viewPager.getAdapter();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());
            int count = adapter != null ? adapter.getCount() : 0;
            for (int i = 0; i < count; i++) {
                TextView tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                // The settings pages give each tab an icon above its title.
                if (adapter instanceof TabsPagerAdapter)
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, ((TabsPagerAdapter) adapter).tabs.get(i).iconResId, 0, 0);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(padding, padding, padding, padding);
                tab.setTag(i);
                tab.setOnClickListener(this);
                addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }

            viewPager.addOnPageChangeListener(this);
            onPageSelected(viewPager.getCurrentItem());
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Stops following the pager and drops the tabs.
     */
    public void dispose() {
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        removeAllViews();
    }

    @Override
    public void onClick(View view) {
        if (viewPager != null)
            viewPager.setCurrentItem((Integer) view.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == position ? colorOn : colorOff);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
