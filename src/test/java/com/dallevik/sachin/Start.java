/*
 * Gets the launch intent from the package manager, so it starts whichever activity the manifest
 * declares as the launcher. It builds that activity through Robolectric's full setup and prints
 * the latest toast text and the txtFact text to standard output.
 */
package com.dallevik.sachin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app's launcher activity as a launcher would and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Makes no assertions, so it passes unless startup or the lookups throw.
	 */
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println(ShadowToast.getTextOfLatestToast());
		System.out.println(((TextView) activity.findViewById(R.id.txtFact)).getText());
	}

}
