package c.d.e.c;

/**
 * Audio focus held by the player service.
 */
public enum FocusState {
    NoFocus,
    Ducked,
    Focused
}
