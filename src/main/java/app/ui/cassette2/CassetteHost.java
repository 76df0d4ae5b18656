/*
 * Declares a cassette host type that adds nothing beyond the ResourceHolder contract it extends.
 */
package app.ui.cassette2;

import app.ui.resources.core.ResourceHolder;

public interface CassetteHost extends ResourceHolder {
}
