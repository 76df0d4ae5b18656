package app.player.service;

import app.core.util.lifecycle.Listener;

/**
 * Public API for communicating with a player service.
 */
public
interface
PlayerServiceApi
	extends Listener
{
}
