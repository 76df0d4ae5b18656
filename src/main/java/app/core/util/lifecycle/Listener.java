package app.core.util.lifecycle;

/**
 * A service object kept in the AppUtils registry; AppUtils.getService finds only these. It frees
 * its resources in dispose.
 */
public interface Listener {
	void dispose();
}
