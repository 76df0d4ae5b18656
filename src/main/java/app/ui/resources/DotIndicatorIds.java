package app.ui.resources;

/**
	Resource ids used by the dot indicator.
*/
public
final
class
DotIndicatorIds
{
	/**
	 * Blank final. The static block below must assign it exactly once.
	 */
	public static final int
		dot_indicator_scale_with_alpha;

	static
	{
		dot_indicator_scale_with_alpha = 2130837504;
	}
}
