package app.track;

import android.graphics.Rect;

import app.style.CassetteEra;
import app.style.TapeType;

/**
 * A track plus its on-screen layout state; when source is External, sourceIndex holds the id of
 * the package supplying its resources.
 */
public class Track {

    public int trackId;
    public String title;
    public short number;
    public int year;
    public TapeType tapeType;
    public CassetteEra cassetteEra;

    public Rect bounds;
    public Rect clipRect;
    public int left, top, width, height;
    public int rotation;
    public int alpha;
    public int scaleX;
    public int paddingLeft, paddingTop;
    public int layer;
    public int offsetX, offsetY;
    public boolean visible;
    public boolean selected;
    public ReflectionMode reflection;
    public TrackSource source;
    public int sourceIndex;
    public int sourceSlot;

    public Track() {
    }

    /**
     * The track number is narrowed to short, so values beyond 32767 wrap, e.g. 70000 becomes 4464.
     * New tracks start hidden, unreflected, internal, slot 0.
     */
    public Track(int p_trackId, String p_title, int p_track, int p_year, TapeType p_tapeType, CassetteEra p_cassetteEra) {
        trackId = p_trackId;
        title = p_title;
        number = (short)p_track;
        year = p_year;
        tapeType = p_tapeType;
        cassetteEra = p_cassetteEra;
        visible = false;
        reflection = ReflectionMode.None;
        source = TrackSource.Internal;
        sourceSlot = 0;
        sourceIndex = 0;
    }

    /**
     * Shallow copy: bounds and clipRect are the same Rect objects as in the original, so changing
     * one in place shows in both.
     */
    @Override
    public Track clone() {
        Track cloned = new Track();
        cloned.trackId = trackId;
        cloned.title = title;
        cloned.number = number;
        cloned.year = year;
        cloned.tapeType = tapeType;
        cloned.reflection = reflection;
        cloned.cassetteEra = cassetteEra;
        cloned.left = left;
        cloned.top = top;
        cloned.width = width;
        cloned.height = height;
        cloned.bounds = bounds;
        cloned.rotation = rotation;
        cloned.clipRect = clipRect;
        cloned.alpha = alpha;
        cloned.scaleX = scaleX;
        cloned.paddingLeft = paddingLeft;
        cloned.paddingTop = paddingTop;
        cloned.layer = layer;
        cloned.offsetX = offsetX;
        cloned.offsetY = offsetY;
        cloned.visible = visible;
        cloned.selected = selected;
        cloned.source = source;
        cloned.sourceIndex = sourceIndex;
        cloned.sourceSlot = sourceSlot;
        return cloned;
    }

    /**
     * Returns the Rect itself, shared with any clones.
     */
    public Rect getBounds() {
        return bounds;
    }
    public void setClipRect(Rect r) {
        clipRect = r;
    }
    public void setVisible(boolean b) {
        visible = b;
    }
    public void setReflection(ReflectionMode mode) {
        reflection = mode;
    }
    public void setRotation(int rot) {
        rotation = rot;
    }
    public void setTop(int _top) {
        top = _top;
    }
    public void setLeft(int _left) {
        left = _left;
    }
    public void setHeight(int h) {
        height = h;
    }
    public void setPaddingLeft(int lft) {
        paddingLeft = lft;
    }
    public void setPaddingTop(int tp) {
        paddingTop = tp;
    }
    public void setScaleX(int scX) {
        scaleX = scX;
    }
    public void setLayer(int l) {
        layer = l;
    }
    public void setOffsetX(int offset) {
        offsetX = offset;
    }
    public void setOffsetY(int offset) {
        offsetY = offset;
    }
    public void setAlpha(int val) {
        alpha = val;
    }
}
