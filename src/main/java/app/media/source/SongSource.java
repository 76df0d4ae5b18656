/*
 * Marks song sources as Listener types without adding any members of its own.
 */
package app.media.source;

import app.core.util.lifecycle.Listener;

public interface SongSource extends Listener
{
}
