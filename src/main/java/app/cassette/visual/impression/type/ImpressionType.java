package app.cassette.visual.impression.type;

/**
 * Kind of share picture; ImpressionFactory builds them by ordinal, so keep the order.
 */
public enum ImpressionType {
    // 0: song label with a cassette
    Label,
    // 1: cover, open case and cassette
    Cover,
    // 2: pile of cassettes from the playlist
    Stack
}
