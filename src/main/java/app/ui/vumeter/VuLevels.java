/*
 * Carries one left and one right level byte; dispose has nothing to release.
 */
package app.ui.vumeter;

public class VuLevels implements ValueProvider {
	
	public byte left;
	public byte right;
	
	public VuLevels(byte left, byte right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public void dispose() {
	}
}
