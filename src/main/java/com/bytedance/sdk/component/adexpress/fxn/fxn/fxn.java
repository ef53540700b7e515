package com.bytedance.sdk.component.adexpress.fxn.fxn;

/**
 * The one holder of the settings; gff() is null until the caller hands them in.
 */
public class fxn {
	private static final fxn hm = new fxn();
	private volatile gff gff;

	public static fxn fxn() {
		return hm;
	}

	public gff gff() {
		return gff;
	}

	public void fxn(gff settings) {
		gff = settings;
	}
}
