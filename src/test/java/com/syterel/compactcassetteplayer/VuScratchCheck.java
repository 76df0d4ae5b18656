package com.syterel.compactcassetteplayer;

import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VuScratchCheck {
    @Test
    public void run() throws Exception {
        Device d = new Device().launch();
        d.perform("media /sdcard/Music/a.mp3 Song A|Artist A|Album A|Rock|180000");
        d.perform("tap button1");
        d.perform("grant READ_EXTERNAL_STORAGE");
        ViewPager p = Device.findPager(d.current().getWindow().getDecorView());
        p.setCurrentItem(0, true);
        for (int i = 0; i < 40; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); p.computeScroll(); }
        d.settle();
        System.out.println("pager " + p.getCurrentItem() + " scrollX " + p.getScrollX() + " w " + p.getWidth() + " children " + p.getChildCount());
        for (int i = 0; i < p.getChildCount(); i++) { View c = p.getChildAt(i); System.out.println(" child " + c + " left " + c.getLeft() + " vis " + c.getVisibility()); }
    }
}
