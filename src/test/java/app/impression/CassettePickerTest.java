package app.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ActivityHolder;
import app.support.PresetList;
import app.track.Track;

/** The cassettes of the share picture's pile, for lists of presets of any length. */
@RunWith(RobolectricTestRunner.class)
public class CassettePickerTest {

    static void presets(int count) {
        PresetList presets = new PresetList();
        for (int i = 0; i < count; i++) presets.add(new Track(i, "C" + i, 0, 0, null, null));
        ActivityHolder.cassettes = presets;
    }

    @After
    public void restore() {
        ActivityHolder.cassettes = ActivityHolder.loadPresets();
    }

    @Test
    public void pileTakesFiveOtherCassettesFromAllPresets() throws Exception {
        // No player page: the cassette shown counts as the first preset.
        presets(10);
        Set<Integer> seen = new HashSet<Integer>();
        for (int round = 0; round < 40; round++) {
            // Seeded with the time: one pick a millisecond.
            Thread.sleep(2);
            CassettePicker.pick();
            assertEquals(6, CassettePicker.pickedIds.size());
            assertEquals(0, (int) CassettePicker.pickedIds.get(0));
            Set<Integer> others = new HashSet<Integer>(CassettePicker.pickedIds.subList(1, 6));
            assertEquals(5, others.size());
            assertTrue(!others.contains(0));
            seen.addAll(others);
        }
        // The last presets come too.
        assertTrue(seen.toString(), seen.contains(9) && seen.contains(5));

        // Fewer than seven presets repeat some; one preset fills the pile alone; none leaves it empty.
        presets(3);
        CassettePicker.pick();
        assertEquals(6, CassettePicker.pickedIds.size());
        for (int index : CassettePicker.pickedIds.subList(1, 6)) assertNotEquals(0, index);
        presets(1);
        CassettePicker.pick();
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), CassettePicker.pickedIds);
        presets(0);
        CassettePicker.pick();
        assertEquals(Arrays.asList(0), CassettePicker.pickedIds);
    }
}
