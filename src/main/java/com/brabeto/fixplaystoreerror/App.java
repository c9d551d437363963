/*
 * Application subclass that adds nothing beyond the superclass's onCreate.
 */
package com.brabeto.fixplaystoreerror;

import android.app.Application;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
