package app.util.shuffle;

/**
 * A saved scroll position of a list: the key of what the list showed, its first visible row and
 * that row's offset from the top, in pixels.
 */
public class ListPosition {
	public static final int DEFAULT_KEY = -1;
	public static final int DEFAULT_TOP = 0;
	public static final int DEFAULT_OFFSET = 0;

	public int key;
	public int top;
	public int offset;

	public ListPosition(int key, int top, int offset) {
		this.key = key;
		this.top = top;
		this.offset = offset;
	}
}
