package com.bytedance.sdk.component.adexpress.fxn.fxn;

/**
 * Settings handed in by the library's caller.
 */
public interface gff {
	// Whether the RenderScript blur releases its resources after each use.
	boolean rmu();
}
