/*
 * Enum whose only constant is DisableAds.
 */
package app.ads;

public enum AdOption
{
	DisableAds;
	
	private AdOption()
	{
	}
}
