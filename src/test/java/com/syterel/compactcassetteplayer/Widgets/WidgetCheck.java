package com.syterel.compactcassetteplayer.Widgets;

import com.syterel.compactcassetteplayer.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetCheck {
    @Test
    public void debug() throws Exception {
        Device device = new Device().launch();
        device.perform("tap button1").perform("grant READ_EXTERNAL_STORAGE")
                .perform("media /sdcard/Music/a1.mp3 Alpha One|Artist A|Album X|Rock|185000|/tmp/libjobs/cover.png");
        app.music.model.items.SongInfo s = app.music.util.MediaUtils.getTrackById(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), 1);
        System.out.println("albumId " + s.albumId);
        try {
            java.io.InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().openInputStream(android.net.Uri.parse("content://media/external/audio/albumart/" + s.albumId));
            System.out.println("bmp " + android.graphics.BitmapFactory.decodeStream(in));
            System.out.println("ctx " + com.syterel.compactcassetteplayer.App.getAppContext());
            java.io.InputStream in2 = com.syterel.compactcassetteplayer.App.getAppContext().getContentResolver().openInputStream(android.content.ContentUris.withAppendedId(app.media.views.cover.CoverLoader.ALBUM_ART_URI, s.albumId));
            System.out.println("bmp2 " + android.graphics.BitmapFactory.decodeStream(in2));
            in2.close();
            System.out.println("closed");
        } catch (Exception e) { e.printStackTrace(System.out); }
        System.out.println("cover " + app.support.AppUtils.loadCover(s, 256));
    }
}
