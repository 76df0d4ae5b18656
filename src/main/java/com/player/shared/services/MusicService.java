package com.player.shared.services;

/**
 * The main screen as the player's host: it can shut the whole application down.
 */
public interface MusicService {
	void exitApplication();
}
