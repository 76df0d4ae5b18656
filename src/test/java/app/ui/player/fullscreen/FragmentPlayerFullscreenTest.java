/*
 * Checks the full-screen player page's curtains, the panels and name label that slide off after a
 * delay, and its shortcuts to the cassette list. assertCurtains reads translations, pin visibility
 * and cassette scale to tell shown from hidden. The tests step simulated time across the
 * four-second hide delay, tap the device view to bring the curtains back, and toggle the pin.
 * restore resets full-screen mode and the pin after each test.
 */
package app.ui.player.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.mod.R;

import app.player.fragment.PlayerStart;
import app.prefs.UserPrefs;

/** The full-screen player page: curtains that go away, come back on a tap, and stay when pinned. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FragmentPlayerFullscreenTest {

    @After
    public void restore() {
        UserPrefs.fullScreenMode = false;
        UserPrefs.setPinCurtains(false);
    }

    static void assertCurtains(FragmentPlayerFullscreen page, boolean shown) {
        // Hidden means moved off by its own size: the low panel down by its height, the high panel
        // up, the label left by its width, within 0.5 px.
        assertEquals(shown ? 0 : page.lowPanel.getHeight(), page.lowPanel.getTranslationY(), 0.5f);
        assertEquals(shown ? 0 : -page.highPanel.getHeight(), page.highPanel.getTranslationY(), 0.5f);
        assertEquals(shown ? 0 : -page.nameLabelLeft.getWidth(), page.nameLabelLeft.getTranslationX(), 0.5f);
        // The pin button becomes invisible, not gone, so it keeps its space.
        assertEquals(shown ? View.VISIBLE : View.INVISIBLE, page.pinButton.getVisibility());
        // The cassette is drawn smaller while they show.
        assertEquals(shown ? 0.85f : 1f, page.cassetteView.getScaleX(), 0.001f);
    }

    @Test
    public void curtainsHideAfterFourSecondsUnlessPinned() throws Exception {
        Device device = PlayerStart.start(false);
        // Unpinned first so the hide delay applies.
        UserPrefs.setPinCurtains(false);
        device.perform("tap btn_zoom");
        FragmentPlayerFullscreen page = (FragmentPlayerFullscreen) PlayerStart.page();
        assertTrue(UserPrefs.isFullScreenMode());
        // Shown at 3 s and gone at 4.5 s, so the hide falls between.
        device.perform("wait 3000");
        assertCurtains(page, true);
        device.perform("wait 1500");
        assertCurtains(page, false);
        // A tap on the device view shows them again, and they are still up 1 s later.
        device.perform("tap deviceView");
        device.perform("wait 1000");
        assertCurtains(page, true);

        device.perform("tap btn_pin");
        assertTrue(UserPrefs.isPinCurtains());
        // Pinned, 5 s pass and they stay.
        device.perform("wait 5000");
        assertCurtains(page, true);
        device.perform("tap deviceView");
        device.perform("wait 1000");
        assertCurtains(page, true);
        // Unpinned, they go.
        device.perform("tap btn_pin");
        // Unpinning hides them within a second, with no four-second wait.
        device.perform("wait 1000");
        assertCurtains(page, false);
    }

    @Test
    public void selectButtonAndLongPressOpenTheCassettes() throws Exception {
        Device device = PlayerStart.start(false);
        device.perform("tap key_play");
        device.perform("tap btn_zoom");
        ViewPager pager = (ViewPager) PlayerStart.page().getActivity().findViewById(R.id.pager);
        // The select button puts the main pager on page 0 and the inner settings pager on page 2.
        device.perform("tap btn_select_cassette");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.settings_pager)).getCurrentItem());
        device.perform("swipe left");
        // After a swipe away, a long tap on the device view also leads to page 0.
        device.perform("longtap deviceView");
        assertEquals(0, pager.getCurrentItem());
    }
}
