/*
 * Declares a disposable level source; VuMeter.getValueProvider returns one holding both levels.
 */
package app.ui.vumeter;

import app.util.lifecycle.Disposable;

public interface ValueProvider extends Disposable {}
