package app.util.services;

import app.core.util.lifecycle.Listener;

/**
 * The service that opens web and store links (WebLinker).
 */
public interface LinkProvider extends Listener {
}
