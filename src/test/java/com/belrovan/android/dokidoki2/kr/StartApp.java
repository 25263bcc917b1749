package com.belrovan.android.dokidoki2.kr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app's launcher activity against the local stand-in server and prints the
 * visible screen. Not a unit test (surefire's default includes skip the name); run it with
 *   ./build.sh -q -Dtest=StartApp [-Dsteps=FILE]
 * Each line of FILE: click ID_OR_TEXT | type ID TEXT | back | wait SECONDS | shot FILE.png
 * (shot draws the window: add -Drobolectric.graphicsMode=NATIVE, x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch();
        host.run(3000);
        System.out.println(host.dump());
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "click":
                    host.click(line.substring(6).trim());
                    break;
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.run((long) (Double.parseDouble(w[1]) * 1000));
                    break;
                case "shot":
                    shot(host.screen(), w[1]);
                    break;
                default:
                    throw new AssertionError("unknown step: " + line);
            }
            host.run(1000);
            System.out.println(host.dump());
        }
    }

    private static void shot(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(file).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("shot: " + out);
    }
}
