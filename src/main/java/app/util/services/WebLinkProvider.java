package app.util.services;

/**
 * A link service that opens pages in the browser or the store.
 */
public interface WebLinkProvider extends LinkProvider {
}
