/*
 * Two sides, Left and Right, as plain constants without fields.
 */
package app.style;

public enum Side {
    Left,
    Right
}
