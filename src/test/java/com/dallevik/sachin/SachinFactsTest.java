/*
 * Robolectric tests that build a fresh SachinFacts activity before each test and check it through
 * its views, options menu, touch events and broadcasts. The helpers act on the screen and then
 * read back the txtFact text, so most tests compare fact strings before and after an action. The
 * tests that count distinct strings assume exactly fifty facts, each with its own text.
 */
package com.dallevik.sachin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SachinFactsTest {
	/**
	 * Kept beside the activity so a test can drive later lifecycle steps, such as destroy.
	 */
	private ActivityController<SachinFacts> controller;
	private SachinFacts activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so views, the launch toast
		// and registered receivers exist before each test runs.
		controller = Robolectric.buildActivity(SachinFacts.class).setup();
		activity = controller.get();
	}

	private String fact() {
		return ((TextView) activity.findViewById(R.id.txtFact)).getText().toString();
	}

	/**
	 * Clicks the view with the given id and returns the fact shown afterwards.
	 */
	private String press(int button) {
		activity.findViewById(button).performClick();
		return fact();
	}

	/** Chooses a menu item and returns the intent that it started. */
	private Intent choose(int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Flings across the photo row, which lies outside the ScrollView, in five steps. */
	private String fling(float fromX, float toX, long millis) {
		// The y position is 10 px below the top of the photo, so every event in the gesture lands
		// on that row.
		int[] at = new int[2];
		activity.findViewById(R.id.ivPhoto).getLocationInWindow(at);
		float y = at[1] + 10;
		long down = SystemClock.uptimeMillis();
		// Steps 0 to 5 send one DOWN, four MOVEs and one UP, evenly spaced in x and time; for
		// fling(20, 300, 100), step 2 is at x = 20 + 280 * 2 / 5 = 132 and at down + 40 ms.
		for (int step = 0; step <= 5; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN
					: step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 5, action,
					fromX + (toX - fromX) * step / 5, y, 0));
		}
		return fact();
	}

	@Test
	public void launchShowsTheSwipeHintAndOneOfTheFacts() {
		Set<String> facts = new HashSet<String>();
		// Positions 1 to 50 giving 50 distinct texts shows that every position holds its own fact.
		for (int n = 1; n <= 50; n++) {
			facts.add(activity.nextFact(n).get(1).toString());
		}
		assertEquals(50, facts.size());
		assertEquals(activity.getString(R.string.swipe_toast_text), ShadowToast.getTextOfLatestToast());
		assertTrue(facts.contains(fact()));
	}

	@Test
	public void nextStepsThroughAllFiftyFactsThenStartsAgain() {
		String start = fact();
		// The launch fact counts as the first one seen, so 49 presses of Next complete the fifty.
		Set<String> seen = new HashSet<String>(Collections.singleton(start));
		for (int n = 1; n < 50; n++) {
			seen.add(press(R.id.btnNext));
		}
		assertEquals(50, seen.size());
		// The fiftieth press wraps back to the launch fact.
		assertEquals(start, press(R.id.btnNext));
	}

	@Test
	public void prevGoesBackAndWrapsBeforeTheFirst() {
		String start = fact();
		press(R.id.btnNext);
		assertEquals(start, press(R.id.btnPrev));
		Set<String> seen = new HashSet<String>();
		// Fifty presses of Prev from the start visit every fact and land on the start again, so
		// Prev also wraps.
		for (int n = 0; n < 50; n++) {
			seen.add(press(R.id.btnPrev));
		}
		assertEquals(50, seen.size());
		assertEquals(start, fact());
	}

	@Test
	public void fastLongFlingsStepAndShortOrSlowOnesDoNot() {
		String start = fact();
		// A fast left-to-right fling of 280 px moves forward one fact, which Prev then undoes; the
		// reverse fling moves back one.
		fling(20, 300, 100);
		assertEquals(start, press(R.id.btnPrev));
		fling(300, 20, 100);
		assertEquals(start, press(R.id.btnNext));
		// A 60 px fling and a fling taking 5 s both leave the fact unchanged.
		assertEquals(start, fling(20, 80, 100));
		assertEquals(start, fling(20, 300, 5000));
	}

	@Test
	public void adShowsOnlyWhileANetworkIsActiveUntilDestroyed() {
		ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(manager);
		NetworkInfo active = manager.getActiveNetworkInfo();
		View ad = activity.findViewById(R.id.ad);
		// With no active network, the Wi-Fi state broadcast must hide the ad. Idling the main
		// looper delivers the broadcast before the check.
		network.setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ad.getVisibility());
		network.setActiveNetworkInfo(active);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// After destroy, no receiver remains for either action, so the activity unregisters both
		// of them.
		controller.destroy();
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(
				new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
	}

	@Test
	public void getSequenceGivesEachOfOneToLimitOnce() {
		// Sorting a copy lets the check ignore the order in which getSequence returns the numbers.
		List<Object> sequence = new ArrayList<Object>(activity.getSequence(5));
		Collections.sort((List) sequence);
		assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 5), sequence);
	}

	@Test
	public void nextFactReadsThePairAtAPositionAndNothingPastTheEnd() {
		List fact = activity.nextFact(1);
		assertEquals("1", fact.get(0));
		assertFalse(fact.get(1).toString().isEmpty());
		// Position 51 is one past the last fact and yields an empty list.
		assertTrue(activity.nextFact(51).isEmpty());
	}

	@Test
	public void menuHoldsTheFourItems() {
		Menu menu = new RoboMenu(activity);
		// Returning true for the options panel means the menu is to be shown.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		int[] titles = { R.string.about_us, R.string.share_email, R.string.share_sms, R.string.other_app };
		assertEquals(4, menu.size());
		for (int n = 0; n < 4; n++) {
			assertEquals(activity.getString(titles[n]), menu.getItem(n).getTitle().toString());
		}
	}

	@Test
	public void aboutStartsAboutSachinWhichShowsTheMessage() throws Exception {
		Intent started = choose(R.id.mAboutUs);
		// The activity class is taken from the started intent's component, so this follows
		// whatever the menu item launches.
		Activity about = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
				.asSubclass(Activity.class), started).setup().get();
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		assertEquals(about.getString(R.string.about_msg),
				((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void shareByEmailOffersTheFactWithTheShareLine() {
		Intent chooser = choose(R.id.mshareEmail);
		// The chooser carries the send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the shown fact, three newlines, then the share line.
		assertEquals(fact() + "\n\n\n" + activity.getString(R.string.share_email_text),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareBySmsOpensTheMessagingAppWithTheFact() {
		Intent sms = choose(R.id.mshareSMS);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(fact(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void otherAppsOpensThePublishersStorePage() {
		Intent market = choose(R.id.mOtherApp);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:SampleStudio", market.getDataString());
	}
}
