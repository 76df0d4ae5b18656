/*
 * Player component that can also be handed a DisplaySkin to apply.
 */
package app.player.fragment;

import app.style.DisplaySkin;
import app.core.music.components.PlayerComponent;

public interface PlayerFragmentCallback extends PlayerComponent
{
	void applyMode(DisplaySkin mode);
}
