/*
 * Checks the launcher path. It builds Welcome, waits in real time until it starts an activity, and
 * checks that at least 2 s passed, that MainActivity is the target and that Welcome finishes. It
 * then builds the dashboard from that intent, checks that the speed shows "0.0" and draws its
 * decor view to a PNG with native graphics.
 */
package com.brirotix.bluetooth.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.modle.Bike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the launcher opens MainActivity after its 2 s wait; the
 * dashboard reached is printed and drawn to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

    @Test
    public void launcherOpensDashboardAfterTwoSeconds() throws Exception {
        long start = System.nanoTime();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The delay runs in real time, so await keeps idling the main looper with short sleeps,
        // for at most 30 s.
        assertTrue(Bike.await(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        // Timing starts before Welcome is built, so the whole 2 s wait is inside the measured
        // span.
        assertTrue(System.nanoTime() - start >= 2_000_000_000L);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work the dashboard posted during setup before its speed text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0", ((TextView) main.findViewById(R.id.speed)).getText().toString());

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size from setup's layout; native graphics mode is what
        // makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File picture = new File("target/main-screen.png");
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + main.getClass().getSimpleName() + ", picture: " + picture.getPath());
    }
}
