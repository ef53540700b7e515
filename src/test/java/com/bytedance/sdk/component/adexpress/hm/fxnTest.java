/*
 * Tests the blur helpers of class fxn under Robolectric with native graphics. The in-place CPU
 * blur fxn(Bitmap, int) is the reference: the RenderNode blur kg(Bitmap, int) and the downscaling
 * fxn(Context, Bitmap, int) are compared against it pixel for pixel, with the method chosen
 * through hm_2. The RenderScript blur kg(Context, Bitmap, int) is checked for its size and its
 * settings reads.
 */
package com.bytedance.sdk.component.adexpress.hm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bytedance.sdk.component.adexpress.hm_2;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class fxnTest {
	private static final int RED = 0x80FF0000;
	private static final int BLUE = 0x800000FF;

	/**
	 * The hm_2 method and the settings holder are static, so without this reset one test's choice
	 * would leak into the next.
	 */
	@After
	public void resetSettings() {
		hm_2.fxn(0);
		com.bytedance.sdk.component.adexpress.fxn.fxn.fxn.fxn().fxn(null);
	}

	// Left half RED, right half BLUE.
	private static Bitmap twoColours(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// For width 20, columns 0-9 are RED and 10-19 are BLUE.
				bitmap.setPixel(x, y, x < width / 2 ? RED : BLUE);
			}
		}
		return bitmap;
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static int[] cpuBlur(Bitmap bitmap, int radius) {
		// Blurs a mutable copy, since the blur works in place and would otherwise change the
		// bitmap being compared.
		return pixels(fxn.fxn(bitmap.copy(Bitmap.Config.ARGB_8888, true), radius));
	}

	@Test
	public void cpuBlurMixesTheEdgeAndKeepsFlatAreasAndAlpha() {
		Bitmap bitmap = twoColours(20, 10);
		assertSame(bitmap, fxn.fxn(bitmap, 3));
		// Columns 0 and 19 lie nine columns from the edge, beyond radius 3, so they keep their
		// colour.
		assertEquals(RED, bitmap.getPixel(0, 5));
		assertEquals(BLUE, bitmap.getPixel(19, 5));
		int edge = bitmap.getPixel(9, 5);
		assertEquals(0x80, Color.alpha(edge));
		assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
		assertEquals(Color.red(edge), Color.blue(bitmap.getPixel(10, 5)));

		// An immutable copy cannot be blurred in place, so null is expected.
		assertNull(fxn.fxn(twoColours(20, 10).copy(Bitmap.Config.ARGB_8888, false), 3));
	}

	@Test
	public void renderNodeBlurFallsBackToTheCpuBlur() {
		Bitmap bitmap = twoColours(20, 10);
		int[] expected = cpuBlur(bitmap, 3);
		Bitmap result = fxn.kg(bitmap, 3);
		assertNotNull(result);
		assertArrayEquals(expected, pixels(result));
	}

	@Test
	public void downscaledBlurUsesTheChosenMethod() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap bitmap = twoColours(50, 20);
		// 50x20 to 10x4 is the one-fifth scale the Context overload produces, as the asserted
		// sizes show.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 10, 4, false);
		int[] blurred = cpuBlur(scaled, 2);
		// Guards against a blur that changes nothing, which would make the equalities below pass
		// trivially.
		assertFalse(Arrays.equals(pixels(scaled), blurred));

		hm_2.fxn(1);
		Bitmap cpu = fxn.fxn(context, bitmap, 2);
		assertEquals(10, cpu.getWidth());
		assertEquals(4, cpu.getHeight());
		assertArrayEquals(blurred, pixels(cpu));

		hm_2.fxn(0);
		// With method 0, the downscaled pixels come back unblurred in this environment.
		assertArrayEquals(pixels(scaled), pixels(fxn.fxn(context, bitmap, 2)));

		hm_2.fxn(2);
		assertArrayEquals(blurred, pixels(fxn.fxn(context, bitmap, 2)));

		// A fifth of 2x2 rounds to 0x0, which createScaledBitmap refuses.
		assertNull(fxn.fxn(context, twoColours(2, 2), 2));
	}

	@Test
	public void renderScriptBlurReadsTheSettingsAndRefusesBadRadius() {
		Context context = RuntimeEnvironment.getApplication();
		AtomicInteger reads = new AtomicInteger();
		com.bytedance.sdk.component.adexpress.fxn.fxn.fxn.fxn().fxn(() -> reads.incrementAndGet() > 0);
		Bitmap bitmap = twoColours(20, 10);

		Bitmap result = fxn.kg(context, bitmap, 2);
		assertEquals(20, result.getWidth());
		assertEquals(10, result.getHeight());
		assertEquals(1, reads.get());

		// Radius 30 yields null, yet the read count still rises to 2, so the settings are read
		// even when the radius is refused.
		assertNull(fxn.kg(context, bitmap, 30));
		assertEquals(2, reads.get());
	}
}
