package app.ui.cassette2;

/**
 * Constant order sets the ordinals 0 and 1 noted below; keep it when adding modes.
 */
public enum CassetteViewMode {

    /**
     * 0: Cassette + transport buttons
     */
    CassetteAndTransport,

    /**
     * 1: Cassette only
     */
    CassetteOnly
}
