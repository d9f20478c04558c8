/*
 * Drives the app's screens under Robolectric the way a user would: each test launches the launcher
 * activity, types or taps, then reads back the resulting popup, toast, started intent or list
 * rows. Every click helper idles the main looper afterwards, so posted work, popups and toasts
 * exist before the asserts run. Robolectric records an activity that a screen starts rather than
 * showing it, so a test takes that intent with nextStarted and opens the next screen itself with
 * start. Tests that read the call log or contacts first call PhoneData.install, so the app's
 * queries reach an in-memory database filled by the test.
 */
package com.zenberen.calldetailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the app does, run as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The application Robolectric creates for each test; it supplies strings and shared
	 * preferences, sends broadcasts and records the activities that get started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so its
	 * views exist and take clicks as soon as this returns.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Uses the manifest's launcher intent, so the main screen is entered the same way a user's tap
	 * on the app icon enters it.
	 */
	private CallDetailer_1Activity main() {
		return start(CallDetailer_1Activity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/**
	 * FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case, and only
	 * the first match is clicked; if nothing matches, get(0) throws. Idling afterwards runs
	 * whatever the click posted.
	 */
	private static void tap(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the most recently shown PopupWindow, or null if none was ever shown; a dismissed
	 * popup stays the latest, which lets tests check isShowing after closing it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types the number on the main screen, taps Decode and returns the details popup. */
	private static View decode(CallDetailer_1Activity screen, String number) {
		// enter has already idled the looper after tapping Decode, so the details popup is showing
		// by the time it is read here.
		enter(screen, number);
		return popup().getContentView();
	}

	private static void enter(CallDetailer_1Activity screen, String number) {
		((EditText) screen.findViewById(R.id.phoneNum1)).setText(number);
		tap(root(screen), "Decode");
	}

	/**
	 * Throws NullPointerException if the id is absent from this view tree and ClassCastException
	 * if it is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the drawable was created from, so tests compare against R.drawable
	 * constants instead of pixels.
	 */
	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Each call consumes one recorded intent, oldest first, and returns null once none are left.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Builds every row fresh with a null convertView and reads one TextView from it, giving the
	 * values in adapter order.
	 */
	private static String[] rows(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = text(adapter.getView(i, null, list), id);
		}
		return rows;
	}

	/** The list's row labels, checked to be in sorted order. */
	private static String[] sortedRows(ListView list) {
		String[] names = rows(list, R.id.rowCityText1);
		String[] sorted = names.clone();
		Arrays.sort(sorted);
		// Arrays.sort uses String's natural, case-sensitive order, so the list must already appear
		// in exactly that order for this to pass.
		assertArrayEquals(sorted, names);
		return names;
	}

	private static void tapRow(ListView list, int position) {
		// Calls the list's item click listener with the row view and passes the position as the id
		// as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * No preference has been saved yet, so the main screen starts in the unintegrated state with
	 * an unchecked box.
	 */
	@Test
	public void startShowsMainScreenWithSavedIntegrationStatus() {
		CallDetailer_1Activity screen = main();
		assertEquals(app.getString(R.string.unintegratedStatus), text(root(screen), R.id.integrateStatus));
		assertEquals(R.drawable.unchecked, image(root(screen), R.id.checkbox1));
	}

	@Test
	public void decodesIndianMobile() {
		// A bare ten-digit mobile number is decoded as Indian; the split form adds the +91-
		// prefix, and the operator logo comes from the airtel drawable.
		View details = decode(main(), "9810012345");
		assertEquals("India", text(details, R.id.country_holder));
		assertEquals("Airtel", text(details, R.id.service_holder));
		assertEquals("Delhi", text(details, R.id.circle_holder));
		assertEquals("+91-9810012345", text(details, R.id.splittedNumber1));
		assertEquals(app.getString(R.string.Mob_Type), text(details, R.id.numberTypeText1));
		assertEquals(R.drawable.airtel, image(details, R.id.logo1));
	}

	@Test
	public void decodesIndianLandlineWithLeadingZero() {
		// The leading 0 is taken as the trunk prefix: the area shows with its code in brackets,
		// the split form breaks out 22 as +91-22-40123456, and the area row is shown for a
		// landline.
		View details = decode(main(), "02240123456");
		assertEquals("Mumbai(022)", text(details, R.id.area_holder));
		assertEquals("Maharashtra", text(details, R.id.circle_holder));
		assertEquals("Airtel", text(details, R.id.service_holder));
		assertEquals("+91-22-40123456", text(details, R.id.splittedNumber1));
		assertEquals(app.getString(R.string.LL_Type), text(details, R.id.numberTypeText1));
		assertEquals(View.VISIBLE, details.findViewById(R.id.areaRow).getVisibility());
	}

	@Test
	public void decodesTelemarketer() {
		// For a number starting 140, a red warning replaces the split number and the area row is
		// hidden, yet the operator and circle are still filled in.
		View details = decode(main(), "1401001234");
		assertEquals("Airtel", text(details, R.id.service_holder));
		assertEquals("Delhi", text(details, R.id.circle_holder));
		TextView warning = details.findViewById(R.id.splittedNumber1);
		assertEquals(app.getString(R.string.tm_type_text), warning.getText().toString());
		assertEquals(Color.RED, warning.getCurrentTextColor());
		assertEquals(View.GONE, details.findViewById(R.id.areaRow).getVisibility());
	}

	@Test
	public void internationalModeDecodesForeignNumber() {
		CallDetailer_1Activity screen = main();
		screen.findViewById(R.id.globe1).performClick();
		assertEquals(app.getString(R.string.i18nDataText1), text(root(screen), R.id.i18nText));
		assertEquals(app.getString(R.string.i18nDataDesc1), text(root(screen), R.id.i18nDesc));
		View details = decode(screen, "+441234567890");
		assertEquals("United Kingdom", text(details, R.id.country_holder));
		assertEquals("+44-1234567890", text(details, R.id.splittedNumber1));
		assertEquals(R.drawable.icon, image(details, R.id.logo1));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inputChecksShowToasts() {
		CallDetailer_1Activity screen = main();
		enter(screen, "");
		assertEquals("Please enter a valid number!", ShadowToast.getTextOfLatestToast());
		enter(screen, "98100-12345");
		assertEquals("No special characters allowed!", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.globe1).performClick();
		enter(screen, "441234567890");
		assertEquals("Please prefix '+' before country code for international numbers",
				ShadowToast.getTextOfLatestToast());
		assertNull(popup());
	}

	@Test
	public void closeButtonDismissesPopup() {
		View details = decode(main(), "9810012345");
		assertTrue(popup().isShowing());
		details.findViewById(R.id.button1).performClick();
		assertFalse(popup().isShowing());
	}

	@Test
	public void incomingSwitchFlipsAndIsReadBackOnNextStart() {
		CallDetailer_1Activity screen = main();
		screen.findViewById(R.id.checkbox1).performClick();
		TextView status = screen.findViewById(R.id.integrateStatus);
		assertEquals(app.getString(R.string.integratedStatus), status.getText().toString());
		assertEquals(Color.GREEN, status.getCurrentTextColor());
		assertTrue(app.getSharedPreferences("CalldetailerConfig", Context.MODE_PRIVATE).getBoolean("showIncomingData", false));
		View next = root(main());
		assertEquals(app.getString(R.string.integratedStatus), text(next, R.id.integrateStatus));
		assertEquals(R.drawable.checked, image(next, R.id.checkbox1));
	}

	/**
	 * Sends the same phone-state broadcast the system sends when a call rings, with the caller's
	 * number as an extra; idling delivers it to the registered receivers.
	 */
	private void ring(String number) {
		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(phoneState);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void incomingCallShowsPopupOnlyWhileSwitchIsOn() {
		PhoneData.install();
		PhoneData.contact("+919810012345", "Asha");
		ring("+919810012345");
		assertNull(nextStarted());

		main().findViewById(R.id.checkbox1).performClick();
		ring("+919810012345");
		Intent shown = nextStarted();
		assertEquals(IncomingPopupActivity.class.getName(), shown.getComponent().getClassName());
		IncomingPopupActivity incoming = start(IncomingPopupActivity.class, shown);
		View details = root(incoming);
		assertEquals("Airtel", text(details, R.id.service_holder));
		assertEquals("Asha", text(details, R.id.contactNameView));
		assertEquals(View.VISIBLE, details.findViewById(R.id.contactNameView).getVisibility());

		app.sendBroadcast(new Intent("com.zenberen.calldetailer"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(incoming.isFinishing());
	}

	@Test
	public void browsesStdCodesByState() {
		tap(root(main()), app.getString(R.string.browseSTD));
		StateListViewActivity states = start(StateListViewActivity.class, nextStarted());
		ListView stateList = states.findViewById(R.id.list1);
		String[] names = sortedRows(stateList);
		tapRow(stateList, Arrays.asList(names).indexOf("Gujarat"));

		Intent cities = nextStarted();
		assertEquals("Gujarat", cities.getStringExtra("state_name"));
		ListView cityList = start(CodeListViewActivity.class, cities).findViewById(R.id.list1);
		assertArrayEquals(new String[] { "Ahmedabad", "Rajkot", "Surat", "Vadodara" },
				rows(cityList, R.id.rowCityText1));
		assertArrayEquals(new String[] { "079", "0281", "0261", "0265" }, rows(cityList, R.id.rowCodeText1));
	}

	@Test
	public void browsesIsdCodes() {
		tap(root(main()), app.getString(R.string.browseISD));
		ListView countries = start(ISDListViewActivity.class, nextStarted()).findViewById(R.id.list1);
		String[] names = sortedRows(countries);
		int india = Arrays.asList(names).indexOf("India");
		assertEquals("+91", rows(countries, R.id.rowCodeText1)[india]);
	}

	/**
	 * Adds two calls: an incoming one from a saved contact and a missed one from an unnamed
	 * landline 600000 ms (ten minutes) later, then opens the log from the main screen.
	 */
	private ListView callLog() {
		PhoneData.install();
		PhoneData.call("+919810012345", "Asha", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
		PhoneData.call("02240123456", null, CallLog.Calls.MISSED_TYPE, 1700000600000L);
		PhoneData.contact("+919810012345", "Asha");
		tap(root(main()), app.getString(R.string.logHeader));
		return start(CallLogListViewActivity.class, nextStarted()).findViewById(R.id.list1);
	}

	@Test
	public void callLogListsNewestFirstAndTapShowsDetails() {
		ListView log = callLog();
		assertArrayEquals(new String[] { "02240123456", "+919810012345" }, rows(log, R.id.logNumber1));
		assertArrayEquals(new String[] { app.getString(R.string.logUnknownText), "Asha" },
				rows(log, R.id.logName1));
		View newest = log.getAdapter().getView(0, null, log);
		assertEquals(R.drawable.missed_call_icon, image(newest, R.id.logRowImage1));
		assertFalse(text(newest, R.id.logDate1).isEmpty());
		assertFalse(text(newest, R.id.logTime1).isEmpty());

		tapRow(log, 0);
		assertEquals("Mumbai(022)", text(popup().getContentView(), R.id.area_holder));
	}

	/**
	 * Calls the list's long-click listener directly with a freshly built row, then returns the
	 * action popup that the listener shows.
	 */
	private View longPress(ListView log, int position) {
		View row = log.getAdapter().getView(position, null, log);
		log.getOnItemLongClickListener().onItemLongClick(log, row, position, position);
		return popup().getContentView();
	}

	@Test
	public void callLogActions() {
		ListView log = callLog();
		View actions = longPress(log, 0);
		assertEquals("02240123456", text(actions, R.id.logContactNameView));
		ListView menu = actions.findViewById(R.id.log_popup_list);
		assertArrayEquals(new String[] { "Add to contacts", "Call", "Show Details" },
				rows(menu, R.id.operation_option_text1));
		tapRow(menu, 0);
		Intent add = nextStarted();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
		assertEquals("02240123456", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		actions = longPress(log, 1);
		assertEquals("Asha", text(actions, R.id.logContactNameView));
		assertEquals("(+919810012345)", text(actions, R.id.logContactNameViewSecondry));
		assertTrue(PhoneData.lookupsClosed());
		menu = actions.findViewById(R.id.log_popup_list);
		assertArrayEquals(new String[] { "Call", "Show Details" }, rows(menu, R.id.operation_option_text1));
		tapRow(menu, 0);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+919810012345", dial.getDataString());

		actions = longPress(log, 1);
		// The action popup is kept before Close is tapped, because popup() would go on returning
		// it and the check needs this exact window.
		PopupWindow actionPopup = popup();
		tap(actions, "Close");
		assertFalse(actionPopup.isShowing());
		actions = longPress(log, 1);
		tapRow((ListView) actions.findViewById(R.id.log_popup_list), 1);
		assertEquals("Airtel", text(popup().getContentView(), R.id.service_holder));
	}

	/**
	 * Activity.getPreferences reads a file named after the activity's class, so each screen keeps
	 * its own saved token.
	 */
	private String feedToken(Activity screen) {
		return screen.getPreferences(Context.MODE_PRIVATE).getString("access_token", null);
	}

	@Test
	public void sharesOnFacebookFromMainScreen() {
		CallDetailer_1Activity screen = main();
		screen.findViewById(R.id.facebook_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for sharing!"));
		String token = feedToken(screen);
		assertNotNull(token);
		ShadowToast.reset();
		screen.findViewById(R.id.facebook_img).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for sharing!"));
		assertEquals(token, feedToken(screen));
	}

	@Test
	public void shareActivityPostsAndFinishes() {
		ShareCDIOnFBActivity share = start(ShareCDIOnFBActivity.class, new Intent(app, ShareCDIOnFBActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for sharing CDI!"));
		assertNotNull(feedToken(share));
		assertTrue(share.isFinishing());
	}
}
