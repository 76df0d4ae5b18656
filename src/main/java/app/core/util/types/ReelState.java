package app.core.util.types;

/** Movement of the cassette reels; the ordinal is the value of the cassette view's reel state attribute. */
public enum ReelState {
    Stop,
    Play,
    Rewind
}
