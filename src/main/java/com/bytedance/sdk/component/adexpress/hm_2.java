package com.bytedance.sdk.component.adexpress;

/**
 * The blur method that hm.fxn.fxn(Context, Bitmap, int) uses: 0 RenderScript, 1 the CPU stack
 * blur, any other value the RenderNode path.
 */
public class hm_2 {
	private static int blurMethod;

	public static int hm() {
		return blurMethod;
	}

	public static void fxn(int method) {
		blurMethod = method;
	}
}
