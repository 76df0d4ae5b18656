package com.syterel.compactcassetteplayer;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The device's equalizer (registered in robolectric.properties): Robolectric's has five bands and no presets. This
 * device's has ten presets with their band levels, as a phone's equalizer has, within -15..+15 dB; using a preset
 * sets its bands, which are at 0 before, and setting a band ends the preset.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz",
            "Pop", "Rock"};
    static final short[][] BANDS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    // Parameters of the platform's equalizer effect
    static final int LEVEL_RANGE = 1, BAND_LEVEL = 2, CURRENT_PRESET = 6, NUMBER_OF_PRESETS = 7, PRESET_NAME = 8;

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
        ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
        int which = p.getInt(0);
        if (which == NUMBER_OF_PRESETS) {
            return Optional.of(shorts((short) PRESETS.length));
        } else if (which == LEVEL_RANGE) {
            return Optional.of(shorts((short) -1500, (short) 1500));
        } else if (which == BAND_LEVEL) {
            // the bands' levels before any preset is used
            return Optional.of(shorts((short) 0));
        } else if (which == CURRENT_PRESET) {
            return Optional.of(shorts((short) -1));
        } else if (which == PRESET_NAME && p.capacity() >= 8) {
            byte[] name = PRESETS[p.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
            return Optional.of(ByteBuffer.wrap(java.util.Arrays.copyOf(name, name.length + 1)));
        }
        return super.getDefaultParameter(param);
    }

    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        int status = super.native_setParameter(psize, param, vsize, value);
        ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        if (status == 0 && p.getInt(0) == CURRENT_PRESET) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < BANDS[preset].length; band++) {
                byte[] bandParam = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putInt(BAND_LEVEL).putInt(band).array();
                super.native_setParameter(8, bandParam, 2, shorts(BANDS[preset][band]).array());
            }
        } else if (status == 0 && p.getInt(0) == BAND_LEVEL) {
            // bands set one by one are no preset any more
            byte[] presetParam = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(CURRENT_PRESET).array();
            super.native_setParameter(4, presetParam, 2, shorts((short) -1).array());
        }
        return status;
    }

    static ByteBuffer shorts(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (short v : values) buffer.putShort(v);
        buffer.rewind();
        return buffer;
    }
}
