/*
 * Cassette origin saved as the cassettes page mode: Standard, External or Unspecified.
 */
package app.pages.cassettes;

public enum CassetteSource {
    Unspecified,
    Standard,
    External;
}
