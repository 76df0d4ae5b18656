/*
 * Checks that ShuffleBag.reset(4) puts each of 0 to 3 into order exactly once, and that nextIndex
 * and previousIndex walk that order.
 */
package app.util.shuffle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShuffleBagTest {

	@Test
	public void resetHandsOutEveryIndexAndPreviousWrapsAround() {
		ShuffleBag bag = new ShuffleBag();
		bag.reset(4);

		ArrayList<Integer> sorted = new ArrayList<Integer>(bag.order);
		Collections.sort(sorted);
		assertEquals("[0, 1, 2, 3]", sorted.toString());

		ArrayList<Integer> order = new ArrayList<Integer>(bag.order);
		assertEquals(order.get(1).intValue(), bag.nextIndex());
		assertEquals(order.get(0).intValue(), bag.previousIndex());
		// From the first position, one more step back wraps to the last of the four entries.
		assertEquals(order.get(3).intValue(), bag.previousIndex());
	}
}
