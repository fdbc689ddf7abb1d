/*
 * An Application class that adds nothing to CabbageApplication's startup.
 */
package com.almevia;

import jedi.cabbagesdk.module.proxy.CabbageApplication;

public class MyApplication extends CabbageApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
