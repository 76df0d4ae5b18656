/*
 * Builds and releases the bitmaps a cassette view draws from, sized by the measurements it
 * inherits from CassetteViewMeasureBase. loadSizedBitmaps makes the pieces that depend only on
 * size and scale: the background buffer, bobbin, head-up strip, backlight bounds and shadow
 * buffers. loadTrack builds the per-track tape image, the composed view buffer, the reel set and
 * the tape type badge. It keeps the reel and badge resource ids in loadedReelImage and
 * loadedBadgeImage so they are not decoded again. dispose unregisters the view and recycles every
 * Bitmap field.
 */
package app.ui.cassette2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import app.loader.ArtworkLoader;
import app.music.util.MediaUtils;
import app.prefs.UserPrefs;
import app.track.Track;
import app.util.Logger;
import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

public class CassetteViewBitmapBase extends CassetteViewMeasureBase {
    public static final String TAG = "CassetteViewBitmapBase";

    public Paint plainPaint = new Paint();
    public Paint antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * loadSizedBitmaps turns on bitmap filtering and dithering for this paint and gives it a dark
     * grey colour.
     */
    public Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public Bitmap cassetteBitmap;
    public Bitmap viewBuffer;
    public Bitmap bobbinBitmap;
    public Bitmap reelBitmap;
    public Bitmap typeBitmap;
    public Bitmap shadowLeft;
    public Bitmap shadowRight;
    public Bitmap sideLabel;
    public Bitmap tapeLabelBitmap;
    public Bitmap spindleLeft;
    public Bitmap spindleRight;
    public Bitmap leftReel;
    public Bitmap rightReel;
    public Bitmap hubBitmap;
    public Bitmap backgroundBuffer;
    public Bitmap headUpBitmap;
    public NinePatchDrawable backlightDrawable;
    /**
     * Starts in CassetteAndTransport, the only mode in which loadTrack paints the head-up strip.
     */
    public CassetteViewMode drawingType = CassetteViewMode.CassetteAndTransport;

    /**
     * Rebuilds the per-track bitmaps. A null track only swaps in the theme's empty-slot image, and
     * leaves the view buffer, reels and badge as they were.
     */
    public void loadTrack(Track track) {
        Resources res = getResources();
        MediaUtils.recycleBitmap(cassetteBitmap);
        // Cleared first, so tapeBounds is set only for a non-null track that has a clip rectangle.
        tapeBounds = null;

        Bitmap bmp;
        if (track == null) {
            final int tapeEmptySlot = MediaUtils.getThemeResourceId(
                    getContext().getTheme(), R.attr.attrCassetteEmptySlotBackground);

            bmp = BitmapFactory.decodeResource(res, tapeEmptySlot);
            // The empty-slot image is stretched without filtering to tapeWidth by tapeHeight.
            cassetteBitmap = Bitmap.createScaledBitmap(bmp, (int) tapeWidth, (int) tapeHeight, false);
            // createScaledBitmap can return its source unchanged when no scaling is needed, so the
            // source is recycled only when it is a different object. The same test is repeated
            // after each scaling below.
            if (bmp != cassetteBitmap) {
                bmp.recycle();
            }
        } else {
            Rect clipRect = track.clipRect;
            if (clipRect != null) {
                // clipRect holds a centre in left/top and a size in right/bottom. For example,
                // centre (100, 50), size 80 × 40 and scale 2 give bounds (120, 60, 280, 140).
                // right / 2 and bottom / 2 are integer divisions done before scaling.
                tapeBounds = new Rect(
                        (int) ((clipRect.left - (clipRect.right / 2)) * scale),
                        (int) ((clipRect.top - (clipRect.bottom / 2)) * scale),
                        (int) ((clipRect.left + (clipRect.right / 2)) * scale),
                        (int) ((clipRect.top + (clipRect.bottom / 2)) * scale));

                bmp = ArtworkLoader.loadBitmap(getContext(), track, track.imageBackground);
                if (bmp != null) {
                    // The background artwork is stretched to exactly the size of the tape bounds.
                    cassetteBitmap = Bitmap.createScaledBitmap(bmp, tapeBounds.width(), tapeBounds.height(), false);
                    if (bmp != cassetteBitmap) {
                        bmp.recycle();
                    }
                }
            }
        }

        if (track != null) {
            MediaUtils.recycleBitmap(viewBuffer);
            Bitmap bgBitmap = ArtworkLoader.loadBitmap(getContext(), track, track.imageForeground);
            // A new full-view ARGB buffer is made for every non-null track, at the current
            // measured size.
            viewBuffer = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);

            Bitmap final_bmp = viewBuffer;
            Canvas canvas = new Canvas(final_bmp);

            // headUpBitmap comes from loadSizedBitmaps, which must have run first in this mode. It is
            // centred horizontally with its bottom at 99.4% of the height. The background drawn
            // next covers it wherever the background is opaque.
            if (getDrawingType() == CassetteViewMode.CassetteAndTransport) {
                canvas.drawBitmap(
                        headUpBitmap,
                        (measuredWidth - windowWidth) / 2,
                        ((int) (measuredHeight * 0.994)) - windowGap, null);
            }

            // The artwork loader returns null for a missing image: the buffer then stays empty.
            if (bgBitmap != null)
                canvas.drawBitmap(
                        bgBitmap,
                        null,
                        new Rect(0, 0, measuredWidth, measuredHeight),
                        MediaUtils.getPaint());

            // Detaches the canvas from the view buffer before the artwork is recycled.
            canvas.setBitmap(null);
            // The second test keeps the view buffer itself from ever being recycled here.
            if (bgBitmap != null && bgBitmap != final_bmp) {
                bgBitmap.recycle();
            }

            // loadedReelImage caches the resource id held in track.imageReelLeft. The reel set is
            // reloaded only when that id changes, and -1 forces the first load.
            if (loadedReelImage == -1 || loadedReelImage != track.imageReelLeft) {
                MediaUtils.recycleBitmap(reelBitmap);
                MediaUtils.recycleBitmap(sideLabel);
                MediaUtils.recycleBitmap(leftReel);
                MediaUtils.recycleBitmap(rightReel);
                MediaUtils.recycleBitmap(tapeLabelBitmap);
                MediaUtils.recycleBitmap(spindleLeft);
                MediaUtils.recycleBitmap(spindleRight);
                MediaUtils.recycleBitmap(hubBitmap);
                loadedReelImage = track.imageReelLeft;

                // The left reel image is scaled to a square of side reelSmallSize.
                reelBitmap = ArtworkLoader.loadScaledBitmap(
                        getContext(), track, track.imageReelLeft,
                        (int) reelSmallSize, (int) reelSmallSize);

                // With imageReelRight 0, sideLabel is the same object as reelBitmap, so recycling either
                // one recycles both.
                sideLabel = (track.imageReelRight != 0)
                        ? ArtworkLoader.loadScaledBitmap(
                                getContext(), track, track.imageReelRight,
                                (int) reelSmallSize, (int) reelSmallSize)
                        : reelBitmap;

                // The reel buffers, label, spindles and hub are created only when track.isReelToReel is
                // set.
                if (track.isReelToReel) {
                    // Blank square buffers for the two reels, the same size as the reel image.
                    leftReel = Bitmap.createBitmap((int) reelSmallSize, (int) reelSmallSize, Bitmap.Config.ARGB_8888);
                    rightReel = Bitmap.createBitmap((int) reelSmallSize, (int) reelSmallSize, Bitmap.Config.ARGB_8888);

                    // The mask is scaled to the reel size. A null decode skips the assignment.
                    bmp = BitmapFactory.decodeResource(res, track.imageReelMask);
                    if (bmp != null) {
                        tapeLabelBitmap = Bitmap.createScaledBitmap(bmp, (int) reelSmallSize, (int) reelSmallSize, false);
                        if (bmp != tapeLabelBitmap) {
                            bmp.recycle();
                        }
                    }

                    spindleLeft = MediaUtils.decodeScaledResource(res, track.imageReelLabelLeft, (int) reelSmallSize, (int) reelSmallSize);
                    spindleRight = MediaUtils.decodeScaledResource(res, track.imageReelLabelRight, (int) reelSmallSize, (int) reelSmallSize);

                    final Bitmap bmp2 = BitmapFactory.decodeResource(res, track.imageReelShadow);
                    if (bmp2 != null) {
                        // The hub is scaled to a square of side tapeOffset, not to the reel size.
                        hubBitmap = Bitmap.createScaledBitmap(bmp2, (int) tapeOffset, (int) tapeOffset, false);
                        if (bmp2 != hubBitmap) {
                            bmp2.recycle();
                        }
                    }
                }
            }

            int tapeTypeId;
            // Ordinal 0 picks cs_tape_type_i, 3 picks cs_tape_type_iv and any other ordinal picks
            // cs_tape_type_ii. Reordering the tape type enum therefore changes the badge.
            switch (track.tapeType.ordinal()) {
                case 0:
                    tapeTypeId = R.drawable.cs_tape_type_i;
                    break;
                case 3:
                    tapeTypeId = R.drawable.cs_tape_type_iv;
                    break;
                default:
                    tapeTypeId = R.drawable.cs_tape_type_ii;
                    break;
            }

            // loadedBadgeImage caches the badge resource id. A reel-to-reel track stores -1 instead, so
            // its badge is decoded again on every call.
            if (loadedBadgeImage == -1 || loadedBadgeImage != tapeTypeId || track.isReelToReel) {
                MediaUtils.recycleBitmap(typeBitmap);
                bmp = BitmapFactory.decodeResource(res, tapeTypeId);
                // The badge is a square of side reelLargeSize.
                typeBitmap = Bitmap.createScaledBitmap(bmp, (int) reelLargeSize, (int) reelLargeSize, false);
                if (bmp != typeBitmap) {
                    bmp.recycle();
                }

                loadedBadgeImage = track.isReelToReel ? -1 : tapeTypeId;
            }

            // Restarts the tick count from zero for each non-null track.
            tickCount = 0;
        }
    }

    /**
     * Unregisters from animation quality updates and cancels pending tick callbacks, then recycles
     * the bitmaps. The two steps sit in separate try blocks so a failure in the first still lets
     * the bitmaps be released.
     */
    public void dispose() {
        try {
            final ArrayList<UserPrefs.AnimationQualityListener> list =
                    UserPrefs.animationListeners.listeners;
            if (list != null) {
                list.remove(this);
            }

            if (handler != null) {
                handler.removeCallbacks(tickRunnable);
            }
        } catch (Exception ex) {
            Logger.logError("CassetteViewBase", ex);
        }
        try {
            MediaUtils.recycleBitmap(cassetteBitmap);
            MediaUtils.recycleBitmap(viewBuffer);
            MediaUtils.recycleBitmap(bobbinBitmap);
            MediaUtils.recycleBitmap(reelBitmap);
            MediaUtils.recycleBitmap(typeBitmap);
            MediaUtils.recycleBitmap(shadowLeft);
            MediaUtils.recycleBitmap(shadowRight);
            MediaUtils.recycleBitmap(sideLabel);
            MediaUtils.recycleBitmap(tapeLabelBitmap);
            MediaUtils.recycleBitmap(spindleLeft);
            MediaUtils.recycleBitmap(spindleRight);
            MediaUtils.recycleBitmap(leftReel);
            MediaUtils.recycleBitmap(rightReel);
            MediaUtils.recycleBitmap(hubBitmap);
            MediaUtils.recycleBitmap(headUpBitmap);
            MediaUtils.recycleBitmap(backgroundBuffer);
            // The drawable is not a Bitmap, so it is only dropped.
            backlightDrawable = null;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    public CassetteViewBitmapBase(Context context) {
        super(context);
    }

    public CassetteViewBitmapBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CassetteViewBitmapBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadSizedBitmaps(Track track) {
        // While scale is still 0 nothing is built or recycled.
        if (scale == 0.0) {
            return;
        }

        Resources res = getResources();
        Bitmap bmp;
        MediaUtils.recycleBitmap(bobbinBitmap);
        MediaUtils.recycleBitmap(headUpBitmap);
        MediaUtils.recycleBitmap(backgroundBuffer);

        // A blank full-view buffer, made again at the current measured size.
        backgroundBuffer = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);

        bmp = BitmapFactory.decodeResource(res, R.drawable.cs_bobine);
        // The bobbin is a square whose side equals reelSmallRadius.
        bobbinBitmap = Bitmap.createScaledBitmap(bmp,
                (int) reelSmallRadius,
                (int) reelSmallRadius, false);
        if (bmp != bobbinBitmap) {
            bmp.recycle();
        }

        bmp = BitmapFactory.decodeResource(res, R.drawable.cs_head_up);
        // The head-up strip is windowWidth wide and windowGap tall, the same size loadTrack uses
        // to place it.
        headUpBitmap = Bitmap.createScaledBitmap(bmp, (int) windowWidth, (int) windowGap, false);
        if (bmp != headUpBitmap) {
            bmp.recycle();
        }

        // The theme drawable is cast to NinePatchDrawable, so a theme that supplies another
        // drawable type throws ClassCastException here.
        backlightDrawable = (NinePatchDrawable) getContext().getTheme().
                obtainStyledAttributes(new int[] { R.attr.attrCassetteBacklight }).getDrawable(0);

        if (backlightDrawable != null) {
            // The box is leftReelX wide and rightReelX tall, centred horizontally and on
            // reelCenterY. For example, width 1000, leftReelX 600, reelCenterY 300 and rightReelX
            // 200 give (200, 200, 800, 400).
            backlightDrawable.setBounds(
                    ((int) measuredWidth - (int) leftReelX) / 2,
                    (int) reelCenterY - (int) rightReelX / 2,
                    ((int) measuredWidth + (int) leftReelX) / 2,
                    (int) reelCenterY + (int) rightReelX / 2);
        }

        filterPaint.setFilterBitmap(true);
        filterPaint.setDither(true);
        filterPaint.setColor(Color.DKGRAY);

        MediaUtils.recycleBitmap(shadowLeft);
        MediaUtils.recycleBitmap(shadowRight);

        // Blank shadow buffers at the badge size, a square of side reelLargeSize.
        shadowLeft = Bitmap.createBitmap((int) reelLargeSize, (int) reelLargeSize, Bitmap.Config.ARGB_8888);
        shadowRight = Bitmap.createBitmap((int) reelLargeSize, (int) reelLargeSize, Bitmap.Config.ARGB_8888);
    }

    public CassetteViewMode getDrawingType() {
        return drawingType;
    }

    /**
     * Also clears layoutDirty. No bitmaps are rebuilt here, so a change of mode takes effect in
     * the view buffer only at the next loadTrack.
     */
    public void setDrawingType(CassetteViewMode value) {
        this.drawingType = value;
        this.layoutDirty = false;
    }
}
