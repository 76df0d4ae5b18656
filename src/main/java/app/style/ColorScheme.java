/*
 * Five color scheme constants, BeigeBlue through CarbonUltraviolet, with no fields.
 */
package app.style;

public enum ColorScheme {
    BeigeBlue,
    GrayScarlet,
    DarkOrange,
    CarbonNeon,
    CarbonUltraviolet
}
