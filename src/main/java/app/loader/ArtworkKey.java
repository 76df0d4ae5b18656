package app.loader;

/**
 * Value holder for a pack: provider authority, package name, title string id and icon
 * drawable id; defines no equals or hashCode.
 */
public class ArtworkKey {
	public String authority;
	public String packageName;
	public int titleId;
	public int iconId;
	public ArtworkKey(String _authority, String _packageName, int _titleId, int _iconId) {
		authority = _authority;
		packageName = _packageName;
		titleId = _titleId;
		iconId = _iconId;
	}
}
