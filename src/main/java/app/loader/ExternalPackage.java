package app.loader;

import java.util.ArrayList;

import app.track.Track;

/**
 * A package supplying tracks; tracks refer to it by id through sourceIndex, and only packageName
 * and authority are set by the constructor.
 */
public class ExternalPackage {

    public int id;
    public String appName;
    public String packageName;
    public String label;
    public ArrayList<Track> tracks;
    public int priority;
    public byte flags;
    public String versionName;
    public int versionCode;
    public byte protocolVersion;
    public String authority;

    public ExternalPackage(String _packageName) {
        packageName = _packageName;
        authority = _packageName;
    }

    public String getAppName() {
        return appName;
    }

    public byte getFlags() {
        return flags;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

}
