/*
 * Blurs bitmaps with three techniques: a pure-Java stack blur over pixel arrays, a RenderScript
 * ScriptIntrinsicBlur, and a GPU RenderEffect blur drawn through HardwareRenderer into an
 * ImageReader. The Context entry point first shrinks the bitmap to a fifth of its size, then lets
 * hm_2.hm() pick the technique. The GPU path needs API 31 and falls back to the stack blur when it
 * is unavailable or fails, while the RenderScript path returns null on failure. Each blur method
 * catches Throwable and reports failure by returning null or by falling back instead of throwing.
 */
package com.bytedance.sdk.component.adexpress.hm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bytedance.sdk.component.adexpress.hm_2;
import com.bytedance.sdk.component.adexpress.fxn.fxn.gff;

public class fxn {
	// Downscales the bitmap to a fifth of its size, then blurs it with the configured method.
	public static Bitmap fxn(Context context, Bitmap bitmap, int radius) {
		Bitmap scaledBitmap;
		try {
			// Blurring at 20% scale cuts the pixel count 25-fold, so a 1080x1920 bitmap becomes
			// 216x384. The radius applies to the scaled bitmap.
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.2f), Math.round(bitmap.getHeight() * 0.2f), false);
		} catch (Throwable th) {
			// Scaling fails for a null bitmap or for sides that round to zero, such as a width of
			// 2 (2 × 0.2 = 0.4 rounds to 0); either case yields null.
			return null;
		}
		// hm_2.hm() returning 0 runs RenderScript, 1 runs the stack blur directly, and any other
		// value tries the RenderEffect path.
		return hm_2.hm() == 0 ? kg(context, scaledBitmap, radius) : hm_2.hm() == 1 ? fxn(scaledBitmap, radius) : kg(scaledBitmap, radius);
	}

	// Stack blur over the RGB channels in place; the alpha channel is kept.
	public static Bitmap fxn(Bitmap bitmap, int radius) {
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int pixelCount = width * height;
			int[] pixels = new int[pixelCount];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			int widthMax = width - 1;
			int heightMax = height - 1;
			// The window holds 2r+1 pixels and divSum is r+1, so divSumSq = (r+1)² equals the
			// total of the triangular weights r+1−|offset|; for r = 2 the weights are 1,2,3,2,1,
			// which sum to 9.
			int div = radius + radius + 1;
			int divSum = (div + 1) >> 1;
			int divSumSq = divSum * divSum;
			// Filled during the first row (and later the first column) and reused for every other
			// row or column; it holds the clamped index of the pixel that enters the window next.
			int[] vmin = new int[Math.max(width, height)];
			// dv turns a weighted sum into its average by table lookup instead of division; its
			// length divSumSq × 256 covers the largest possible sum 255 × divSumSq (r = 2: 2295 <
			// 2304).
			int dvLength = divSumSq * 256;
			int[] dv = new int[dvLength];
			// The horizontal pass writes its results into these arrays and leaves pixels
			// unchanged; the vertical pass reads them and writes the final colours back into
			// pixels.
			int[] reds = new int[pixelCount];
			int[] greens = new int[pixelCount];
			int[] blues = new int[pixelCount];
			for (int index = 0; index < dvLength; index++) {
				dv[index] = index / divSumSq;
			}
			// Ring buffer holding the RGB values of the 2r+1 samples in the current window;
			// stackPointer marks the centre slot.
			int[][] stack = new int[div][3];
			int radiusPlusOne = radius + 1;
			int yi = 0;
			int yw = 0;
			for (int y = 0; y < height; y++) {
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int bOutSum = 0;
				int rInSum = 0;
				int gInSum = 0;
				int bInSum = 0;
				for (int offset = -radius; offset <= radius; offset++) {
					// Neighbours outside the row are clamped to its first or last pixel, so the
					// border colour is repeated at the edges.
					int pixel = pixels[yi + Math.min(widthMax, Math.max(offset, 0))];
					int[] entry = stack[offset + radius];
					entry[0] = (pixel & 0xFF0000) >> 16;
					entry[1] = (pixel & 0xFF00) >> 8;
					entry[2] = pixel & 255;
					int weight = radiusPlusOne - Math.abs(offset);
					rSum += entry[0] * weight;
					gSum += entry[1] * weight;
					bSum += entry[2] * weight;
					// outSum holds the centre and left half and inSum the right half, which lets
					// the weighted sum slide one pixel with a few additions instead of re-summing
					// the whole window.
					if (offset > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
				}
				int x = 0;
				int stackPointer = radius;
				while (x < width) {
					reds[yi] = dv[rSum];
					greens[yi] = dv[gSum];
					blues[yi] = dv[bSum];
					// To slide one step, subtracting outSum lowers every left weight by one; the
					// oldest ring slot is then refilled with the entering pixel, which is added to
					// inSum, and adding inSum raises every right weight by one.
					int rBase = rSum - rOutSum;
					int gBase = gSum - gOutSum;
					int bBase = bSum - bOutSum;
					int[] stackStart = stack[((stackPointer - radius) + div) % div];
					int rOutBase = rOutSum - stackStart[0];
					int gOutBase = gOutSum - stackStart[1];
					int bOutBase = bOutSum - stackStart[2];
					if (y == 0) {
						vmin[x] = Math.min(x + radius + 1, widthMax);
					}
					int nextPixel = pixels[yw + vmin[x]];
					stackStart[0] = (nextPixel & 0xFF0000) >> 16;
					stackStart[1] = (nextPixel & 0xFF00) >> 8;
					stackStart[2] = nextPixel & 255;
					rInSum += stackStart[0];
					gInSum += stackStart[1];
					bInSum += stackStart[2];
					rSum = rBase + rInSum;
					gSum = gBase + gInSum;
					bSum = bBase + bInSum;
					// The new centre sample moves from the right half into the left half.
					stackPointer = (stackPointer + 1) % div;
					int[] stackNext = stack[stackPointer % div];
					rOutSum = rOutBase + stackNext[0];
					gOutSum = gOutBase + stackNext[1];
					bOutSum = bOutBase + stackNext[2];
					rInSum -= stackNext[0];
					gInSum -= stackNext[1];
					bInSum -= stackNext[2];
					yi++;
					x++;
				}
				yw += width;
			}
			int x = 0;
			while (x < width) {
				int offset = -radius;
				// yp starts r rows above the current row index; Math.max clamps those negative
				// rows onto row 0.
				int yp = offset * width;
				int rSum = 0;
				int gSum = 0;
				int bSum = 0;
				int rOutSum = 0;
				int gOutSum = 0;
				int rInSum = 0;
				int gInSum = 0;
				int bOutSum = 0;
				int bInSum = 0;
				while (offset <= radius) {
					int[] entry = stack[offset + radius];
					int sourceIndex = Math.max(0, yp) + x;
					int weight = radiusPlusOne - Math.abs(offset);
					rSum += reds[sourceIndex] * weight;
					gSum += greens[sourceIndex] * weight;
					bSum += blues[sourceIndex] * weight;
					entry[0] = reds[sourceIndex];
					entry[1] = greens[sourceIndex];
					entry[2] = blues[sourceIndex];
					if (offset > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
					// yp stops advancing at the last row, so windows near the bottom edge repeat
					// that row.
					if (offset < heightMax) {
						yp += width;
					}
					offset++;
				}
				int y = 0;
				int stackPointer = radius;
				int outIndex = x;
				while (y < height) {
					// Alpha is taken from the original pixel; only the RGB channels are replaced
					// by the averaged values.
					pixels[outIndex] = (pixels[outIndex] & 0xFF000000) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
					int rBase = rSum - rOutSum;
					int gBase = gSum - gOutSum;
					int bBase = bSum - bOutSum;
					int[] stackStart = stack[((stackPointer - radius) + div) % div];
					int rOutBase = rOutSum - stackStart[0];
					int gOutBase = gOutSum - stackStart[1];
					int bOutBase = bOutSum - stackStart[2];
					if (x == 0) {
						// Stored already multiplied by width, so adding x gives the array index of
						// the entering pixel.
						vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
					}
					int nextIndex = vmin[y] + x;
					stackStart[0] = reds[nextIndex];
					stackStart[1] = greens[nextIndex];
					stackStart[2] = blues[nextIndex];
					rInSum += stackStart[0];
					gInSum += stackStart[1];
					bInSum += stackStart[2];
					rSum = rBase + rInSum;
					gSum = gBase + gInSum;
					bSum = bBase + bInSum;
					stackPointer = (stackPointer + 1) % div;
					int[] stackNext = stack[stackPointer];
					rOutSum = rOutBase + stackNext[0];
					gOutSum = gOutBase + stackNext[1];
					bOutSum = bOutBase + stackNext[2];
					rInSum -= stackNext[0];
					gInSum -= stackNext[1];
					bInSum -= stackNext[2];
					outIndex += width;
					y++;
				}
				x++;
			}
			// The result is written back into the same bitmap object that was passed in; an
			// immutable bitmap makes setPixels throw, and the method then returns null.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Throwable th) {
			th.getMessage();
			return null;
		}
	}

	public static Bitmap kg(Context context, Bitmap bitmap, int radius) {
		RenderScript renderScript = null;
		Allocation inputAllocation = null;
		Allocation outputAllocation = null;
		ScriptIntrinsicBlur blurScript = null;
		try {
			// The blur writes its output into this bitmap, while the input allocation reads from
			// the original.
			Bitmap bitmapCopy = Bitmap.createBitmap(bitmap);
			renderScript = RenderScript.create(context);
			if (renderScript == null) {
				try {
					gff settings = com.bytedance.sdk.component.adexpress.fxn.fxn.fxn.fxn().gff();
					if (settings != null && settings.rmu() && renderScript != null) {
						RenderScript.releaseAllContexts();
					}
				} catch (Throwable th) {
					th.getMessage();
				}
				return null;
			}
			// U8_4 means four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
			blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
			inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
			outputAllocation = Allocation.createFromBitmap(renderScript, bitmapCopy);
			// ScriptIntrinsicBlur accepts radii greater than 0 and at most 25; any other value
			// throws, and the outer catch returns null.
			blurScript.setRadius(radius);
			blurScript.setInput(inputAllocation);
			blurScript.forEach(outputAllocation);
			outputAllocation.copyTo(bitmapCopy);
			try {
				gff settings = com.bytedance.sdk.component.adexpress.fxn.fxn.fxn.fxn().gff();
				// The RenderScript objects are released only when settings.rmu() returns true;
				// otherwise nothing here releases them.
				if (settings != null && settings.rmu()) {
					if (renderScript != null) {
						RenderScript.releaseAllContexts();
					}
					if (inputAllocation != null) {
						inputAllocation.destroy();
					}
					if (outputAllocation != null) {
						outputAllocation.destroy();
					}
					if (blurScript != null) {
						blurScript.destroy();
					}
				}
			} catch (Throwable th) {
				th.getMessage();
			}
			return bitmapCopy;
		} catch (Throwable th) {
			th.getMessage();
			try {
				gff settings = com.bytedance.sdk.component.adexpress.fxn.fxn.fxn.fxn().gff();
				if (settings != null && settings.rmu()) {
					if (renderScript != null) {
						RenderScript.releaseAllContexts();
					}
					if (inputAllocation != null) {
						inputAllocation.destroy();
					}
					if (outputAllocation != null) {
						outputAllocation.destroy();
					}
					if (blurScript != null) {
						blurScript.destroy();
					}
				}
			} catch (Throwable th2) {
				th2.getMessage();
			}
			return null;
		}
	}

	public static Bitmap kg(Bitmap bitmap, int radius) {
		ImageReader imageReader = null;
		RenderNode renderNode = null;
		HardwareRenderer hardwareRenderer = null;
		try {
			// RenderEffect and HardwareRenderer render requests need API 31 (S); older devices get
			// the stack blur instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				return fxn(bitmap, radius);
			}
			// A single-image RGBA reader serves as the render target; the GPU usage flags let its
			// buffer be drawn into and then sampled as a bitmap.
			imageReader = ImageReader.newInstance(bitmap.getWidth(), bitmap.getHeight(), PixelFormat.RGBA_8888, 1, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
			renderNode = new RenderNode("BlurEffect");
			hardwareRenderer = new HardwareRenderer();
			hardwareRenderer.setSurface(imageReader.getSurface());
			hardwareRenderer.setContentRoot(renderNode);
			renderNode.setPosition(0, 0, imageReader.getWidth(), imageReader.getHeight());
			// MIRROR tiling samples reflected pixels past the edges while the blur is computed.
			renderNode.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.MIRROR));
			RecordingCanvas recordingCanvas = renderNode.beginRecording();
			recordingCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
			renderNode.endRecording();
			// setWaitForPresent(true) blocks until the frame reaches the surface, so
			// acquireNextImage can find it.
			hardwareRenderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
			Image image = imageReader.acquireNextImage();
			HardwareBuffer hardwareBuffer = image.getHardwareBuffer();
			// The blurred output comes back as a hardware-backed bitmap built on the rendered
			// buffer.
			Bitmap blurredBitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null);
			hardwareBuffer.close();
			image.close();
			imageReader.close();
			renderNode.discardDisplayList();
			hardwareRenderer.destroy();
			return blurredBitmap;
		} catch (Throwable th) {
			th.getMessage();
			try {
				if (imageReader != null) {
					imageReader.close();
				}
				if (renderNode != null) {
					renderNode.discardDisplayList();
				}
				if (hardwareRenderer != null) {
					hardwareRenderer.destroy();
				}
			} catch (Throwable th2) {
				th2.getMessage();
			}
			// After releasing whatever was created, any failure on the GPU path falls back to the
			// CPU stack blur with the same radius.
			return fxn(bitmap, radius);
		}
	}
}
