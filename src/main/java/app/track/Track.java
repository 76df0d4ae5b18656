/*
 * Mutable record of one cassette: title, year, country, tape type and era, a set of int image and
 * reel values, and where it comes from. Fields are public and the setters only assign, so nothing
 * checks the values. clone copies every field, but the bounds and clipRect Rect objects stay
 * shared with the original.
 */
package app.track;

import android.graphics.Rect;

import app.style.CassetteEra;
import app.style.TapeType;

public class Track {

    public int trackId;
    public String title;
    public short year;
    public int country;
    public TapeType tapeType;
    public CassetteEra cassetteEra;

    public Rect bounds;
    public Rect clipRect;
    public int imagePreview, imageForeground, width, imageReelLeft;
    public int imageBackground;
    public int imageReelSize;
    public int imageReelMask;
    public int imageReelLabelLeft, imageReelLabelRight;
    public int imageReelRight;
    public int imageReelShadow, imageReelShadowSize;
    public boolean isReelToReel;
    public boolean isNew;
    public ReflectionMode reflection;
    /**
     * Internal makes ArtworkLoader read the app's resources; any other value, null included, sends
     * the track to the package lookup.
     */
    public TrackSource source;
    /**
     * Id of the ExternalPackage that supplies an external track; ArtworkLoader also uses it as the
     * first half of its cache key.
     */
    public int sourceIndex;
    /**
     * Matched against the slot in ActivityHolder.pendingTrack when PackageRegistry resolves a
     * waiting track.
     */
    public int sourceSlot;

    /**
     * Leaves every field at its default, source included, so ArtworkLoader treats a bare instance
     * as external with package id 0.
     */
    public Track() {
    }

    /**
     * The year is narrowed to short, so values beyond 32767 wrap, e.g. 70000 becomes 4464.
     * New tracks start not reel-to-reel, unreflected, internal, slot 0.
     */
    public Track(int p_trackId, String p_title, int p_year, int p_country, TapeType p_tapeType, CassetteEra p_cassetteEra) {
        trackId = p_trackId;
        title = p_title;
        year = (short)p_year;
        country = p_country;
        tapeType = p_tapeType;
        cassetteEra = p_cassetteEra;
        isReelToReel = false;
        reflection = ReflectionMode.None;
        source = TrackSource.Internal;
        sourceSlot = 0;
        sourceIndex = 0;
    }

    @Override
    public Track clone() {
        Track cloned = new Track();
        cloned.trackId = trackId;
        cloned.title = title;
        cloned.year = year;
        cloned.country = country;
        cloned.tapeType = tapeType;
        cloned.reflection = reflection;
        cloned.cassetteEra = cassetteEra;
        cloned.imagePreview = imagePreview;
        cloned.imageForeground = imageForeground;
        cloned.width = width;
        cloned.imageReelLeft = imageReelLeft;
        // bounds and clipRect are copied by reference, so changing either Rect in place changes it
        // for both tracks.
        cloned.bounds = bounds;
        cloned.imageBackground = imageBackground;
        cloned.clipRect = clipRect;
        cloned.imageReelSize = imageReelSize;
        cloned.imageReelMask = imageReelMask;
        cloned.imageReelLabelLeft = imageReelLabelLeft;
        cloned.imageReelLabelRight = imageReelLabelRight;
        cloned.imageReelRight = imageReelRight;
        cloned.imageReelShadow = imageReelShadow;
        cloned.imageReelShadowSize = imageReelShadowSize;
        cloned.isReelToReel = isReelToReel;
        cloned.isNew = isNew;
        cloned.source = source;
        cloned.sourceIndex = sourceIndex;
        cloned.sourceSlot = sourceSlot;
        return cloned;
    }

    /**
     * Returns the stored Rect itself, not a copy.
     */
    public Rect getBounds() {
        return bounds;
    }
    public void setClipRect(Rect r) {
        clipRect = r;
    }
    public void setReelToReel(boolean b) {
        isReelToReel = b;
    }
    public void setReflection(ReflectionMode mode) {
        reflection = mode;
    }
    public void setImageBackground(int image) {
        imageBackground = image;
    }
    public void setImageForeground(int image) {
        imageForeground = image;
    }
    public void setImagePreview(int image) {
        imagePreview = image;
    }
    public void setImageReelLeft(int image) {
        imageReelLeft = image;
    }
    public void setImageReelLabelLeft(int image) {
        imageReelLabelLeft = image;
    }
    public void setImageReelLabelRight(int image) {
        imageReelLabelRight = image;
    }
    public void setImageReelMask(int image) {
        imageReelMask = image;
    }
    public void setImageReelRight(int image) {
        imageReelRight = image;
    }
    public void setImageReelShadow(int image) {
        imageReelShadow = image;
    }
    public void setImageReelShadowSize(int size) {
        imageReelShadowSize = size;
    }
    public void setImageReelSize(int size) {
        imageReelSize = size;
    }
}
