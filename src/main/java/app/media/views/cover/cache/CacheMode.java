package app.media.views.cover.cache;

/** Which cover cache a loaded cover goes to. */
public enum CacheMode {
    Large,
    Small,
    Uncached
}
