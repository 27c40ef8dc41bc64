/*
 * Displays facts one at a time from a bundled XML resource in shuffled order, stepping with
 * buttons or horizontal flings. onCreate builds a random permutation of 1 to 50 once; the static
 * index i walks it and wraps at either end, and each step reparses the XML for the fact at that
 * permutation entry. The menu opens the about screen, shares the current fact, or opens a store
 * search. A broadcast receiver, registered in onCreate and unregistered in onDestroy, shows or
 * hides the ad view as connectivity changes.
 */
package com.dallevik.sachin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SachinFacts extends Activity implements View.OnClickListener {
	private String strTag = "SachinFact";
	/**
	 * Number of facts in the shuffled order; the wrap bounds in prevClickAction and
	 * nextClickAction are written as 49, one less than this.
	 */
	final int limit = 50;
	private GestureDetector gsDetector;
	/**
	 * Position in al of the fact on screen; being static, it keeps its value when the activity is
	 * recreated in the same process.
	 */
	private static int i = 0;
	private int scrWidth = 0;
	private int scrHeight = 0;
	private Button btnNext;
	private Button btnPrev;
	private TextView txtFact;
	private ScrollView scrView;
	/**
	 * Shuffled fact numbers from getSequence, each an Integer in 1..limit, read back through
	 * toString and parseInt.
	 */
	private ArrayList al;
	private AdView ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(strTag, "onCreate is called");
		setContentView(R.layout.mainrelative);
		Display displaySize = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		scrWidth = displaySize.getWidth();
		scrHeight = displaySize.getHeight();
		gsDetector = new GestureDetector(new MyGestureDetector());
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		Toast.makeText(this,
				getResources().getString(R.string.swipe_toast_text),
				Toast.LENGTH_LONG).show();
		txtFact = (TextView) findViewById(R.id.txtFact);
		al = getSequence(limit);
		// Makes the text view 150 pixels shorter than the screen and the scroll view at least 80
		// pixels shorter; for example, an 800-pixel screen gives 650 and 720.
		txtFact.setHeight(scrHeight - 150);
		scrView = (ScrollView) findViewById(R.id.scrView);
		scrView.setMinimumHeight(scrHeight - 80);
		 ad = (AdView)findViewById(R.id.ad);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		ArrayList mylist = nextFact(Integer.parseInt(al.get(i).toString()));
		FactSet fact = new FactSet(mylist.get(0).toString(), mylist.get(1)
				.toString());
		txtFact.setText(fact.getDescription());
		// The same receiver listens to both Wi-Fi state and connectivity changes, so either kind
		// of event rechecks the active network.
		registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	/**
	 * Draws random values and keeps only unseen ones until limit distinct numbers are held. For
	 * example, with limit 3, draws of 2, 2, 0, 1 give [3, 1, 2].
	 */
	public ArrayList getSequence(int limit) {
		ArrayList al = new ArrayList();
		Random r = new Random();
		while (al.size() != limit) {
			int a = r.nextInt(limit);
			if (!al.contains(a + 1)) {
				al.add(a + 1);
			}
		}
		return al;
	}
	public boolean onTouchEvent(MotionEvent event) {
		return gsDetector.onTouchEvent(event);
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (i < 0)
				i = limit;
			// A fling counts only if it travels more than a third of the screen width, faster than
			// 200 pixels per second, and drifts vertically no more than the screen height minus
			// 30. On a 480-wide screen it must cover over 160 pixels.
			final int SWIPE_MIN_DISTANCE = Math.abs(scrWidth / 3);
			final int SWIPE_MAX_OFF_PATH = scrHeight - 30;
			final int SWIPE_THRESHOLD_VELOCITY = 200;
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					prevClickAction();
					// left to right swipe
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					nextClickAction();
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			// Returns false even after navigating, so the event is never reported as consumed.
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(strTag, "onOptionsItemSelected is called");
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.mAboutUs:
			intent = new Intent();
			intent.setClassName(this, "com.dallevik.sachin.AboutSachin");
			startActivity(intent);
			break;
		case R.id.mshareEmail:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, txtFact.getText().toString()
					+ "\n\n\n"
					+ getResources().getString(R.string.share_email_text));
			// The chooser lets the user pick a sending app; a failure to start it is only printed.
			try {
				startActivity(Intent.createChooser(intent, "Sending email...."));
			}catch(Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.mshareSMS:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", txtFact.getText().toString());
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;
		case R.id.mOtherApp:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:SampleStudio"));
			startActivity(intent);
		}
		return false;
	}

	/**
	 * Reparses the raw XML on every call and returns the value attributes of the factno and
	 * description elements at index fact_no, paired by document order. On any exception it logs
	 * and returns what was added so far, possibly an empty list.
	 */
	public ArrayList nextFact(int fact_no) {
		ArrayList list_fact = new ArrayList();
		try {
			Log.i(strTag, "nextFact fact no is -- " + fact_no);
			InputStream in = getResources().openRawResource(R.raw.test);
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = db.parse(in, null);
			NodeList factno = doc.getElementsByTagName("factno");
			NodeList descrip = doc.getElementsByTagName("description");
			list_fact
					.add(((Element) factno.item(fact_no)).getAttribute("value"));
			list_fact.add(((Element) descrip.item(fact_no))
					.getAttribute("value"));
			in.close();

		} catch (Exception e) {
			Log.i(strTag, "Error in nextFact");
		}
		return list_fact;
	}

	/**
	 * Steps back one position, wrapping 0 to 49, then shows the fact numbered al.get(i); for
	 * example, i of 0 becomes 49.
	 */
	private void prevClickAction() {
		i--;
		if (i < 0)
			i = 49;
		Log.i(strTag, "prevClickAction i is -- " + i);
		ArrayList mylist = nextFact(Integer.parseInt(al.get(i).toString()));
		Log.i(strTag, "fact set is -- " + mylist);
		FactSet fact = new FactSet(mylist.get(0).toString(), mylist.get(1)
				.toString());
		txtFact.setText(fact.getDescription());
	}
	
	/**
	 * Steps forward, wrapping 49 to 0; for example, i of 49 becomes 0 and the fact numbered
	 * al.get(0) is shown.
	 */
	private void nextClickAction() {
		i++;
		if (i > 49)
			i = 0;
		Log.i(strTag, "nextClickAction i is -- " + i);
		ArrayList mylist = nextFact(Integer.parseInt(al.get(i).toString()));
		Log.i(strTag, "fact set is -- " + mylist);
		FactSet fact = new FactSet(mylist.get(0).toString(), mylist.get(1)
				.toString());
		txtFact.setText(fact.getDescription());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrev:
			Log.i(strTag, "previous button click");
			prevClickAction();
			break;
		case R.id.btnNext:
			Log.i(strTag, "next button click");
			nextClickAction();
			break;
		}
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(mReceiver);
	}
	// Shows the ad only while a network connection is available
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            System.out.println("DEVUSER "+intent.getAction());
	        	if(isNetworkAvailable(getApplicationContext()))
	        	{
	        		ad.setVisibility(View.VISIBLE);
	        	System.out.println("DEVUSER visible");
	        	}
	        	else {
					ad.setVisibility(View.GONE);
					System.out.println("DEVUSER gone");
				}
	        }
	};
	/**
	 * Reports true only when the active network is actually connected.
	 */
	public static boolean isNetworkAvailable(Context cont) {
		Log.i("DEVUSER", "DEVUSER isNetworkAvailable method is called");
		ConnectivityManager cm = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null and counts as unavailable, as does a network that exists
		// but is not connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected())
			return false;
		else
			return true;
	}
}
