/*
 * Marker interface with no members, implemented by BaseViewHolder.
 */
package app.playlist.holder;

public interface ListViewHolder {
}
