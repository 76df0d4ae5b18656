/*
 * Two display kinds; DisplayConfig keeps one as displayType.
 */
package app.style;

public enum DisplayType {
    Analog,
    Digital
}
