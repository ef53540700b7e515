package com.bytedance.sdk.component.adexpress.fxn.fxn;

/**
 * The one holder of the settings; gff() is null until the caller hands them in.
 */
public class fxn {
	private static final fxn instance = new fxn();
	private volatile gff settings;

	public static fxn fxn() {
		return instance;
	}

	public gff gff() {
		return settings;
	}

	public void fxn(gff settings) {
		this.settings = settings;
	}
}
