/*
 * Internal tracks use app resources; External ones resolve through PackageRegistry by sourceIndex.
 */
package app.track;

public enum TrackSource {
    Internal,
    External
}
