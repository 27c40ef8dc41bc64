/*
 * Stand-in for the ad SDK's AdView: ad services are not rebuilt here, so this is a plain View
 * that layout inflation can create and that shows no ad.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
