package app.util.lifecycle;

/**
 * Something that holds resources and frees them when it is no longer needed.
 */
public interface Disposable {
	void dispose();
}
