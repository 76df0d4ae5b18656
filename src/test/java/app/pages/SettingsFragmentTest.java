/*
 * Checks the tab strip of the settings pages: four titled tabs that each have an icon, the tab
 * shown on first start, the jump to the cassettes tab from the player's cassette, and the stored
 * tab being reopened after the app starts again. step runs each scripted line and calls frame on
 * the result before the next line.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.ActivityHolder;
import app.support.AppUtils;

@RunWith(RobolectricTestRunner.class)

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsFragmentTest {
    Device device;

    @Before
    public void start() throws Exception {
        device = FreshProcess.launch();
    }

    void step(String... lines) throws Exception {
        for (String line : lines) device.perform(line).frame();
    }

    ViewPager mainPager() {
        return ActivityHolder.getCurrent().getPager();
    }

    @Test
    public void tabsShowIconsRememberTheLastOneAndOpenFromThePlayer() throws Exception {
        step("swipe right", "wait 500");
        SettingsFragment settings = AppUtils.getComponent(SettingsFragment.class);
        String[] titles = {"Settings", "View", "Cassettes", "Volume"};
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) settings.slidingTabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so each tab has an icon above
            // its title.
            assertNotNull(tab.getCompoundDrawables()[1]);
        }
        // The first start shows the last tab.
        assertEquals(3, settings.viewPager.getCurrentItem());

        // A cassette picked on the cassettes tab, then the settings tab; a tap on the player's
        // cassette opens the cassettes tab again.
        step("tapitem Cassettes", "wait 500", "tapitem Chrome C90", "wait 500");
        // Picking a cassette moves the main pager to item 1, the player.
        assertEquals(1, mainPager().getCurrentItem());
        step("swipe right", "wait 500", "tapitem Settings", "wait 500", "swipe left", "wait 500");
        // After Settings is picked, the swipe left returns to the player with tab 0 left selected.
        assertEquals(0, settings.viewPager.getCurrentItem());
        step("tap deviceView", "wait 500");
        // The deviceView tap on the player sets the main pager back to 0 and the settings pager to
        // tab 2, Cassettes.
        assertEquals(0, mainPager().getCurrentItem());
        assertEquals(2, settings.viewPager.getCurrentItem());

        // Leaving stores the tab; the next start of the app opens on it.
        step("menu action_exit");
        // The tab is stored under PageSettings in the default shared preferences; -1 as the
        // default makes a missing value fail.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("PageSettings", -1));
        // After the reset, the launch step starts the app again, so the tab below can only come
        // from the stored preference.
        FreshProcess.reset();
        step("launch", "swipe right", "wait 500");
        // The fragment is looked up again because the one above belonged to the app before the
        // reset.
        assertEquals(2, AppUtils.getComponent(SettingsFragment.class).viewPager.getCurrentItem());
    }
}
