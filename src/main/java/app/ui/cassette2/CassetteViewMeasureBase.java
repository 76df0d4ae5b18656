package app.ui.cassette2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.prefs.AutoPrefs;
import app.track.Track;
import app.util.Logger;

/**
 * Cassette geometry: sizes are design-unit constants multiplied by scale, which onMeasure derives
 * from a 1018 x 654 design frame.
 */
public class CassetteViewMeasureBase extends CassetteViewBase {

    // Left reels' rect
    public Rect leftReelRect = new Rect();

    // Left reel display rect
    public Rect leftReelDrawRect = new Rect();

    // Right reel display rect
    public Rect rightReelDrawRect = new Rect();

    // Tape bounds
    public Rect tapeBounds;

    // Reels' params
    public int reelLargeSize, reelSmallSize, reelMinSize;
    public int reelSpacing, reelSmallRadius, reelCenterY;
    public int tapeOffset, reelDelta;

    // Tape params
    public int tapeWidth, tapeHeight, tapeMargin, tapeTop;

    // Window params
    public int windowWidth, windowGap;

    // Design and view params
    public int designWidth, measuredWidth;
    public int measuredHeight, viewWidth;
    public int viewHeight, reelStartY;

    // Fitting results follow
    public int leftReelX, rightReelBase;
    public int smallHalfWidth, smallHalfHeight;
    public int largeHalfSize, minHalfSize;
    public int leftReelTop, leftReelMid, leftReelBottom;
    public int rightReelX, rightReelTop, rightReelMid;
    public int leftSpoolTop, leftSpoolMid, leftSpoolBottom;

    // Circles state
    public boolean layoutDirty = false;
    public boolean boundsDirty = false;
    public boolean tapeBoundsDirty = false;

    // Resource ids of the reel set and tape-type badge last loaded
    public int loadedReelImage = -1;
    /**
     * -1 means nothing is loaded yet, so any real id differs.
     */
    public int loadedBadgeImage = -1;

    // Cached label rects
    public Rect cachedTitleBounds = null;
    public Rect cachedLabelRect = null;

    // Scale factors
    public double scale, measureScale;

    /**
     * Calculates sizes and offsets
     */
    public void computeLayout() {
        // Get design size
        designWidth = 1980;
        // At scale 0.5 the tape is 318 x 110 and the reel centre line is 145.
        tapeWidth = (int) (636 * scale);
        tapeHeight = (int) (220 * scale);
        tapeMargin = (int) (8 * scale);
        int reelY = (int) (290 * scale);
        tapeTop = reelY + 1;
        reelY = (int) (290 * scale);
        this.reelCenterY = reelY;
        reelY = (int) (420 * scale);
        this.reelSpacing = reelY;
        reelY = (int) (218 * scale);
        this.reelSmallSize = reelY;
        reelY = (int) (123 * scale);
        this.reelSmallRadius = reelY;
        reelY = (int) (510 * scale);
        this.reelLargeSize = reelY;
        this.reelMinSize = this.reelSmallSize;
        reelY = (int) (650 * scale);
        this.windowWidth = reelY;
        reelY = (int) (90 * scale);
        this.windowGap = reelY;

        // Parse attributes and modify the sizes accordingly
        if (cassetteInfo != null) {
            // A zero imageReelSize keeps the default reel sizes; otherwise it sets the small reel size
            // in design units.
            if (cassetteInfo.imageReelSize != 0) {
                this.reelSmallSize = (int) (cassetteInfo.imageReelSize * scale);

                if (cassetteInfo.isReelToReel) {
                    // Adjust reel min/max sizes for the tape spool
                    this.reelLargeSize = (int) (this.reelSmallSize * 1.05);
                    this.reelMinSize = (int) (this.reelMinSize * 0.9);
                } else {
                    this.reelMinSize = this.reelSmallSize;
                }
            }

            // A zero imageReelShadowSize leaves tapeOffset at its previous value.
            if (cassetteInfo.imageReelShadowSize != 0) {
                // Cassette vertical offset
                tapeOffset = (int) ((double) cassetteInfo.imageReelShadowSize * scale);
            }
        }

        // Set left reel rect
        leftReelRect.set(0, 0, this.reelLargeSize, this.reelLargeSize);

        // Get centers
        this.smallHalfWidth = this.reelSmallSize / 2;
        this.smallHalfHeight = this.reelSmallRadius / 2;
        this.largeHalfSize = this.reelLargeSize / 2;
        this.minHalfSize = this.reelMinSize / 2;
        // This is the radius range a reel grows by: with scale 1 defaults, 255 - 109 = 146.
        this.reelDelta = this.largeHalfSize - this.minHalfSize;

        // Left and right reel base coordinates
        this.leftReelX = (int) (0.60 * (double) (this.reelSpacing));
        this.rightReelX = (int) (0.45 * (double) (this.reelSpacing));

        // Anchor reel common Y based on tape zone
        this.reelStartY = this.tapeTop + this.tapeMargin;
        // At scale 1, 291 + 8 = 299 and 299 + 420 = 719.
        this.rightReelBase = this.reelStartY + this.reelSpacing;

        // Default image square frames
        this.leftReelTop = this.reelStartY - this.smallHalfHeight;
        this.leftReelMid = this.reelStartY - this.smallHalfWidth;
        this.leftReelBottom = this.reelStartY - this.largeHalfSize;

        this.rightReelTop = this.rightReelBase - this.smallHalfHeight;
        this.rightReelMid = this.rightReelBase - this.smallHalfWidth;

        this.leftSpoolTop = this.reelCenterY - this.smallHalfHeight;
        this.leftSpoolMid = this.reelCenterY - this.smallHalfWidth;
        this.leftSpoolBottom = this.reelCenterY - this.largeHalfSize;

        // Full tape bounds
        this.setUpTapeBounds(getCurrentPosition());
    }

    /**
     * Sets up tape bounds for the given time position.
     *
     * @param position Time position
     */
    @Override
    public void setUpTapeBounds(long position) {
        // Bounding values of the radii of the circles of the tape
        int startRadius = this.minHalfSize;
        // Proportional reels need a positive length and a position within [0, maxTimeLength];
        // anything else gets the full-circle sizes below.
        int endRadius = this.reelDelta;

        // How long is the tape
        long tapeLength = maxTimeLength;

        // Sanity check
        if ((tapeLength > 0) && ((position >= 0) && (position <= tapeLength))) {

            // Calculate the radii of both circles based on the current elapsed time
            // Left tape
            int displayDiameter = (int) (endRadius * ((long) (tapeLength - position)) / tapeLength) + startRadius;
            // The left reel shrinks as position grows. With scale 1 defaults and length 45,
            // position 0 gives left 510 and right 218, position 15 gives 412 and 316, and position
            // 45 gives 218 and 510.
            this.leftReelDrawRect.set(0, 0, displayDiameter * 2, displayDiameter * 2);

            // Right tape
            displayDiameter = (endRadius - displayDiameter + this.reelMinSize) * 2;
            this.rightReelDrawRect.set(0, 0, displayDiameter, displayDiameter);
        } else {
            // Set full circles
            this.leftReelDrawRect.set(0, 0, this.leftReelBottom + this.reelLargeSize,
                    this.leftSpoolBottom + this.reelLargeSize);
            this.rightReelDrawRect.set(0, 0, this.rightReelBase + this.minHalfSize,
                    this.reelCenterY + this.minHalfSize);
        }

        // Update tape bounds
        this.tapeBoundsDirty = false;
        // Both dirty flags are cleared whichever branch ran.
        this.boundsDirty = false;
    }

    /**
     * Sets cassette info
     *
     * @param value Cassette info
     */
    @Override
    public void setCassetteInfo(Track value) {
        // Display cassette data on tape
        cassetteInfo = value;

        // Save current cassette info
        AutoPrefs.setLastCassetteId(value.trackId);

        // Clear rectangles
        cachedTitleBounds = null;
        // value must not be null. This replaces the base setter and also drops the cached label
        // rects.
        cachedLabelRect = null;

        // Force relayout
        layoutDirty = false;
        invalidate();
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public CassetteViewMeasureBase(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attributes
     */
    public CassetteViewMeasureBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    Attributes
     * @param defStyle Default style
     */
    public CassetteViewMeasureBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Need to provide at least a default size
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Compute measured scale and sizes
        if (Math.abs(getRotation()) == 90) {
            // Measure height first
            this.measuredHeight = this.getMeasuredWidth();
            // At ±90 degrees width and height swap roles, so the design height 654 is fitted to
            // the measured width first.
            scale = (double) (this.measuredHeight) / 654.0;
            this.measuredWidth = (int) (scale * 1018);
            int maxWidth = this.getMeasuredHeight();
            if ((maxWidth > 0) && (this.measuredWidth > maxWidth)) {
                this.measuredWidth = maxWidth;
                scale = (double) (this.measuredWidth) / 1018;
                this.measuredHeight = (int) (scale * 654);
            }
        } else {
            // Measure width first
            this.measuredWidth = this.getMeasuredWidth();
            scale = this.measuredWidth / 1018.0;
            // Fits by width, then by height if too tall. Width 509 gives scale 0.5 and height 327;
            // with only 300 available, scale becomes 300 / 654 and width 466.
            this.measuredHeight = (int) (scale * 654);
            int maxHeight = this.getMeasuredHeight();
            if ((maxHeight > 0) && (this.measuredHeight > maxHeight)) {
                this.measuredHeight = maxHeight;
                scale = this.measuredHeight / 654.0;
                this.measuredWidth = (int) (scale * 1018);
            }
        }

        // Get view size
        this.measureScale = 1.0;
        viewWidth = this.measuredWidth;
        viewHeight = this.measuredHeight;
        // Above the design size, drawing stays at scale 1 and measureScale keeps the ratio, so
        // 2036 wide gives 2.0. The reported size is still viewWidth x viewHeight.
        if ((viewWidth > 1018) || (viewHeight > 654)) {
            scale = 1;
            measureScale = ((double) this.measuredWidth) / 1018;
            this.measuredWidth = 1018;
            this.measuredHeight = 654;
        }

        // Get calculation done
        this.setMeasuredDimension(viewWidth, viewHeight);

        // Reset layout state
        this.layoutDirty = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        try {
            // Resetting to -1 makes the next track load decode the reels and badge anew.
            this.loadedBadgeImage = -1;
            this.loadedReelImage = -1;
            this.layoutDirty = false;
            this.invalidate();
        } catch (Exception e) {
            Logger.logError("CassetteViewMeasureBase", e);
        }
    }
}
