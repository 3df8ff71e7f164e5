/*
 * Application subclass that forwards attach and onCreate to NXPApplicationManager after
 * MultiDexApplication's attachBaseContext installs secondary dex files, so the class loading done
 * at attach can find classes stored there.
 */
package com.callalin.core.android;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class NXPToyMultidexApplication extends MultiDexApplication {

	@Override
	protected void attachBaseContext(Context base) {

		super.attachBaseContext(base);

		NXPApplicationManager.getInstance().onAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		NXPApplicationManager.getInstance().onCreate(this);
	}
}
