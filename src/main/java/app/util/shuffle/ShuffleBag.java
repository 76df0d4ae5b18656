package app.util.shuffle;

import app.util.lifecycle.Disposable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Hands out indexes in a shuffled order
 * <p>
 * Once every index has been handed out, the order is shuffled again.
 */
public class ShuffleBag implements Disposable {
	// The random order indices
	public ArrayList<Integer> order = new ArrayList<Integer>();
	// The position to return
	public int position;
	
	/**
	 * Advance to the next index, reshuffling once the order is used up
	 * 
	 * @return
	 * 		The next index from the shuffled order
	 */
	public int nextIndex() {	
		// Remember the current index and advance position
		int previous = order.get(position);
		// order must not be empty. position points at the index handed out last, so after reset(3)
		// the first call returns order[1].
		position++;
		
		// If we are at the last element, shuffle
		if (position >= order.size()) {
			position = 0;
			// Example: with order [2,0,1] and position 2, the last index given was 1. If the new
			// shuffle puts 1 first, up to three more shuffles try to avoid repeating it. A
			// one-element bag skips this.
			Collections.shuffle(order);
			
			// Reshuffle up to 3 times so that the same index
			// is not handed out twice in a row
			for (int i=0; order.size() > 1 && previous == order.get(position) && i++ < 3;)
				Collections.shuffle(order);	
		}
		
		return order.get(position);
	}
	
	/**
	 * Return the previous index without changing the order
	 * 
	 * @return The index at the previous position
	 */
	public int previousIndex() {
		// Transition to previous position
		position--;
		
		// Check if we were at the beginning
		if (position < 0) 
			position = order.size() -1;
		
		// Wraps from 0 to the last slot and throws on an empty order.
		return order.get(position);
	}
	
	/**
	 * Set the order accroding to the size of the array
	 * <p>
	 * Refreshes the shuffle bag with a new list of indexes and
	 * shuffles the order of indexes.  
	 * 
	 * @param size
	 * 			The number of indexes
	 */
	public void reset(int size) {
		// Fill re-useable array with values
		order.clear();
		// Fills 0..size-1, and size 0 leaves the order empty.
		for (int i=0; i<size; order.add(i++));
		Collections.shuffle(order);
		position = 0;
	}
	
	@Override
	public void dispose() {
		if (order != null) {
			order.clear();
			// After this, every call fails, reset included.
			order = null;
		}
	}
}
