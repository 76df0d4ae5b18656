/*
 * Robolectric test of the player's help overlay on a 360 by 640 dp screen. helpShown looks in the
 * current activity for an added HelpFragment tagged "Help". The test opens the help and closes it
 * in three different ways, one after another.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help overlay of the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HelpOverlayTest {

    static boolean helpShown(Device device) {
        Fragment help = ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentByTag("Help");
        // A fragment under the tag that is not added, or not a HelpFragment, counts as not shown.
        return help instanceof HelpFragment && help.isAdded();
    }

    @Test
    public void helpOpensFromThePlayerAndClosesByItsButtonATapOutsideOrBack() throws Exception {
        Device device = FreshProcess.launch();
        // Each round opens the help again, so every way of closing starts from the same open
        // state, and the failing way is named in the assertion message.
        for (String close : new String[]{"tap btn_fab", "tap root_layout", "back"}) {
            device.perform("tap btn_help");
            assertTrue(helpShown(device));
            device.perform(close);
            assertFalse(close, helpShown(device));
        }
    }
}
