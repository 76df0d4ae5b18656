package com.syterel.compactcassetteplayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// temporary debugging harness of playerjobs: prints the service commands
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PjDebugCheck {
    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8);
        Device device = new Device() {
            @Override
            void startService(android.content.Intent intent) throws Exception {
                StringBuilder sb = new StringBuilder("  >> service " + intent.getAction());
                if (intent.getExtras() != null) for (String k : intent.getExtras().keySet()) sb.append(" ").append(k).append("=").append(intent.getExtras().get(k));
                if (!String.valueOf(intent.getAction()).endsWith("GET_POSITION") || Boolean.getBoolean("pos")) System.out.println(sb + " @" + android.os.SystemClock.uptimeMillis());
                super.startService(intent);
            }
        }.launch();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (line.startsWith("show")) device.show(line); else device.doAction(line);
            } catch (Exception ex) {
                System.out.println("! " + ex);
            }
            device.settle();
            if (Boolean.getBoolean("showall")) device.show(line);
        }
        device.show("end");
    }
}
