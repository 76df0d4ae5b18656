/*
 * Five cassette eras, Vintage70 to Reel; Track stores one as cassetteEra.
 */
package app.style;

public enum CassetteEra {
    Vintage70,
    Classic80,
    Classic90,
    Deluxe,
    Reel
}
