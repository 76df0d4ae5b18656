package app.core.util.types;

/** Direction of a rewind; the ordinal is the value of the cassette view's rewind attribute. */
public enum SeekDirection {
    Forward,
    Backward
}
