/*
 * Checks under Robolectric, with native graphics, that FuturisticSpaceBackground redraws on a
 * timed loop and paints its canvas. A counting callback is attached, the main looper's clock is
 * driven step by step, and the running invalidation count is compared after each step. The
 * drawable is then drawn onto a bitmap and every pixel is inspected.
 */
package com.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FuturisticSpaceBackgroundTest {
    /**
     * Running total of invalidateDrawable calls. Every assertion below compares against this
     * cumulative value.
     */
    private int invalidations;
    // A field, as the drawable holds its callback only weakly.
    private final Drawable.Callback callback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            invalidations++;
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    @Test
    public void animatesAndDrawsNodesInsideBounds() {
        FuturisticSpaceBackground background = new FuturisticSpaceBackground();
        background.setBounds(0, 0, 100, 100);
        background.setCallback(callback);

        // idle() runs only tasks already due, without moving the clock, so exactly one
        // invalidation is expected here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, invalidations);
        // Advancing 64 ms, which is four 16 ms frames, raises the count from 1 to 5: one
        // invalidation per frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16 * 4));
        assertEquals(5, invalidations);
        // Hiding stops the loop (setVisible itself invalidates once), and showing starts it again.
        background.setVisible(false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16 * 4));
        assertEquals(6, invalidations);
        // From 6 to 9: showing the drawable and one 16 ms frame together add three invalidations.
        background.setVisible(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(9, invalidations);

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        int coloured = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Outside the top-left 200x200 square each pixel must be exactly 0xE6000000.
                // Inside it, a pixel counts as coloured only when its red, green and blue differ,
                // so grey and black pixels are skipped.
                if (x >= 200 || y >= 200) {
                    assertEquals(0xE6000000, pixel);
                } else if (Color.red(pixel) != Color.green(pixel) || Color.green(pixel) != Color.blue(pixel)) {
                    coloured++;
                }
            }
        }
        // The nodes and the lines between them colour a large share of the 100x100 bounds.
        assertTrue("coloured pixels: " + coloured, coloured > 2000);
    }
}
