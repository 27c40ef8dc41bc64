/*
 * Shows a static about screen by inflating its layout when the activity is created.
 */
package com.dallevik.sachin;

import android.app.Activity;
import android.os.Bundle;

public class AboutSachin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutsachin);
	}

}
