/*
 * Two orientation constants, Horizontal and Vertical, with no fields.
 */
package app.style;

public enum Orientation {
    Horizontal,
    Vertical
}
