package com.dorvevia.bizweb.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvevia.bizweb.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (stands in for a device): with the store server stand-in running and BizwebService
 * bound (AppTestBase), it launches SplashActivity and then each activity that the app starts,
 * until none follows for a while; it saves the screen reached as target/screen.png and prints its
 * title. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    static final long QUIET_MS = 5000;

    @Test
    public void start() throws Exception {
        Activity screen = startSplash();
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                last = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getTitle() + " (" + screen.getClass().getName() + ")");
        if (dialogMessage(screen) != null)
            System.out.println("Dialog: " + dialogMessage(screen));
        System.out.println("Saved: " + png);
    }
}
