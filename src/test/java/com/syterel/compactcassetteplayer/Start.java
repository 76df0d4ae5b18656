package com.syterel.compactcassetteplayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as a device would. The Application comes from the manifest, then the
 * launcher activity goes through its whole lifecycle, then the script (-Dscript=FILE, one action a line; see
 * Device for the actions) is carried out. After each step it prints what the screen shows and saves a PNG
 * screenshot (-Dout=DIR, by default target/start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        List<String> lines = script == null ? Arrays.asList("wait 2000")
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        if (System.getProperty("out") == null) System.setProperty("out", "target/start");
        Device device = new Device().launch();
        System.out.println("Application: " + device.app.getClass().getName());
        device.show("start");
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                device.doAction(line);
            } catch (Exception ex) {
                System.out.println("! " + ex);
            }
            device.settle();
            device.show(line);
        }
    }
}
