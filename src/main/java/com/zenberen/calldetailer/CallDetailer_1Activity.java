/*
 * Main screen where the user enters a number. An international toggle decides how validateNumber
 * checks it and whether "+91" is prepended. The caller is then looked up through
 * CallDetailerHelper and shown in a popup whose layout depends on the kind of caller. The screen
 * also stores an incoming-call integration flag in a shared preference file, opens the list
 * screens, and finishes when it gets a "com.zenberen.calldetailer" broadcast. Facebook sharing
 * first restores a saved token and asks for authorization only when the session is not valid.
 */
package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

public class CallDetailer_1Activity extends Activity {
	/**
	 * Mirrors the "showIncomingData" preference: checkIncomingStatus loads it and saveSettings
	 * writes it back after each toggle.
	 */
	private boolean integrateIncomingMode;
	private static final String PREFS_NAME = "CalldetailerConfig";
	/**
	 * Not persisted, so every new instance starts in local mode; it chooses the validation branch
	 * in validateNumber and whether displayData prepends "+91".
	 */
	private boolean isInternational = false;
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/**
	 * Loaded lazily in shareCDI, and the authorize callback reads it later, so shareCDI must set
	 * it first; this is the activity's own preference file, separate from PREFS_NAME.
	 */
	private SharedPreferences mPrefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		checkIncomingStatus();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenberen.calldetailer");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(callReceiver, filter);
		setImageListeners();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(callReceiver);
		super.onDestroy();
	}

	BroadcastReceiver callReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Any broadcast with the "com.zenberen.calldetailer" action closes this screen,
			// whatever extras it carries.
			finish();
		}
	};

	/**
	 * Method to set initial value of the checkbox and text for switching
	 * incoming call mode and set the font colors/images accordingly
	 */
	private void checkIncomingStatus() {
		// Defaults to false when the key has never been saved, so a first run shows the
		// unintegrated state.
		integrateIncomingMode = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(
				"showIncomingData", false);

		ImageView togBut = (ImageView) findViewById(R.id.checkbox1);
		TextView integrateDesc = (TextView) findViewById(R.id.integrateStatus);

		if (integrateIncomingMode == true) {
			togBut.setImageResource(R.drawable.checked);
			integrateDesc.setText(R.string.integratedStatus);
			integrateDesc.setTextColor(Color.GREEN);
		} else {
			togBut.setImageResource(R.drawable.unchecked);
			integrateDesc.setText(R.string.unintegratedStatus);
			integrateDesc.setTextColor(Color.RED);
		}
	}

	/**
	 * Method to set image click listeners
	 */
	private void setImageListeners() {
		ImageView img = (ImageView) findViewById(R.id.globe1);
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				worldWideSwitch(view);
			}
		});

		ImageView img1 = (ImageView) findViewById(R.id.checkbox1);
		img1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				integrateSwitch(view);
			}
		});

		ImageView img2 = (ImageView) findViewById(R.id.facebook_img);
		img2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				shareOnFB(view);
			}
		});
	}

	/**
	 * Example in local mode: for "09876543210", validateNumber drops the leading zero from the
	 * builder, then "+91" is inserted, giving "+919876543210". In international mode "+4420..."
	 * passes through unchanged, because validateNumber only checks it.
	 */
	public void displayData(View view) {
		EditText text = (EditText) findViewById(R.id.phoneNum1);
		StringBuilder number = new StringBuilder(text.getText().toString());

		ValidationError result = CallDetailerUtil.validateNumber(number,
				isInternational);

		// Invalid input stops here with the validator's message, and no lookup is attempted.
		if (!result.isValid()) {
			Toast.makeText(this, result.getErrorDetails(), Toast.LENGTH_LONG)
					.show();
		} else {
			// If it is a local number then prepend the Country code
			if (!isInternational) {
				number = number.insert(0, "+91");
			}

			initiatePopupWindow(number.toString());
		}
	}

	private PopupWindow pw;

	private void initiatePopupWindow(String number) {
		// A second request while the popup is open is ignored, so only one details window exists
		// at a time.
		if (pw == null || !pw.isShowing()) {
			try {

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.popup_layout,
						(ViewGroup) findViewById(R.id.popup_element));

				// Any exception from this lookup or from the display code below lands in the catch
				// and shows a toast instead.
				Caller caller = CallDetailerHelper.retrieveNumberData(number);

				pw = new PopupWindow(layout, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, true);

				pw.setAnimationStyle(R.style.AnimationPopup);

				pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

				PopupHandler popup = new PopupHandler(layout);

				// Telemarketer wins first; the landline view is used only for landlines with
				// country code 91, and every other number gets the mobile view.
				if (caller.isTelemarketer()) {
					popup.showTMDetails(caller);
				} else if (caller.isLandLineNumber()
						&& caller.getCountryCode().equalsIgnoreCase("91")) {
					popup.showLLDetails(caller);
				} else {
					popup.showMobileDetails(caller);
				}
			} catch (Exception e) {
				Toast.makeText(this,
						"Please check the number once again!", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
		}
	}

	public void worldWideSwitch(View view) {
		ImageView img = (ImageView) view;
		TextView internText = (TextView) findViewById(R.id.i18nText);
		TextView internDesc = (TextView) findViewById(R.id.i18nDesc);

		// Each tap flips the mode and swaps the globe image and both texts together, so the screen
		// matches isInternational.
		if (isInternational) {
			img.setImageResource(R.drawable.world_off);
			internText.setText(R.string.i18nDataText);
			internDesc.setText(R.string.i18nDataDesc);
			isInternational = false;
		} else {
			img.setImageResource(R.drawable.world_on);
			internText.setText(R.string.i18nDataText1);
			internDesc.setText(R.string.i18nDataDesc1);
			isInternational = true;
		}
	}

	public void integrateSwitch(View view) {
		ImageView img = (ImageView) findViewById(R.id.checkbox1);
		TextView integrateDesc = (TextView) findViewById(R.id.integrateStatus);
		// Toggle settings
		if (integrateIncomingMode == true) {
			integrateIncomingMode = false;
			img.setImageResource(R.drawable.unchecked);
			integrateDesc.setText(R.string.unintegratedStatus);
			integrateDesc.setTextColor(Color.RED);
			saveSettings();
		} else {
			integrateIncomingMode = true;
			img.setImageResource(R.drawable.checked);
			integrateDesc.setText(R.string.integratedStatus);
			integrateDesc.setTextColor(Color.GREEN);
			saveSettings();
		}
	}

	/**
	 * For closing the popup window
	 * 
	 * @param view
	 */
	public void closePopup(View view) {
		// Assumes pw was set by an earlier initiatePopupWindow call; before that it is null.
		pw.dismiss();
	}

	/**
	 * Method to persist state of user preference setting.
	 * 
	 */
	public void saveSettings() {
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Same key and file that checkIncomingStatus reads; commit writes synchronously and its
		// result is ignored.
		editor.putBoolean("showIncomingData", integrateIncomingMode);
		// Commit the edits!
		editor.commit();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The Facebook SDK finishes its login flow through this activity result; any exception
			// here is swallowed so that it cannot crash the screen.
			facebook.authorizeCallback(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}
	
	public void showSTDList(View view){
		Intent i = new Intent(this, StateListViewActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	public void showISDList(View view){
		Intent i = new Intent(this, ISDListViewActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	public void showCallLogs(View view){
		Intent i = new Intent(this, CallLogListViewActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	
	//********************************* FACEBOOK INTEGRATION
	// ************************************

	/**
	 * Method to be invoked on image click
	 * 
	 * @param view
	 */
	public void shareOnFB(View view) {
		try {
			// Any exception from authorizing or opening the feed dialog is dropped silently.
			shareCDI();
		} catch (Exception e) {
		}
	}

	/**
	 * Starting screen brought after clicking Facebook post button
	 */
	public void shareCDI() {
		if (mPrefs == null) {
			mPrefs = getPreferences(MODE_PRIVATE);
		}

		// The saved token and expiry are restored first so that isSessionValid can skip the login
		// dialog on later shares; a null token or a zero expiry is simply not applied.
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0l);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {
			// Asks for no extra permissions (empty array). On completion the new token and expiry
			// are saved to mPrefs, and the feed dialog opens only if the session is now valid; the
			// cancel and error callbacks do nothing.
			facebook.authorize(CallDetailer_1Activity.this, new String[] {},
					new DialogListener() {

						public void onCancel() {
							// do nothing
						}

						public void onComplete(Bundle values) {
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							editor.commit();
							if (facebook.isSessionValid()) {
								showCDIDialog();
							}
						}

						public void onFacebookError(FacebookError e) {
							// do nothing
						}

						public void onError(DialogError e) {
							// do nothing
						}
					});
		} else {
			showCDIDialog();
		}
	}

	/**
	 * Generate a feed dialog for Facebook
	 * 
	 */
	private void showCDIDialog() {
		// Builds fixed post content; only the dialog's outcome is reported back, through
		// AuthorizeListener.
		Bundle params = new Bundle();
		String description = "Use CDI to trace any incoming call by decoding its number. It even tells you if the call is from a telemarketer!";
		String name = "Call Detailer India for Android";
		String picture_link = "http://i46.tinypic.com/2qkm32a.png";
		String caption = "A powerful free mobile app designed for your Android device!";
		String link = "https://play.google.com/store/apps/details?id=com.zenberen.calldetailer";

		params.putString("name", name);
		params.putString("picture", picture_link);
		params.putString("caption", caption);
		params.putString("link", link);
		params.putString("description", description);

		facebook.dialog(this, "feed", params, new AuthorizeListener());

	}

	/**
	 * 
	 * Inner class to handle Facebook Dialog activities
	 * 
	 */
	class AuthorizeListener implements DialogListener {

		/**
		 * Only a completed feed dialog shows the thank-you toast; errors and cancellation stay
		 * silent.
		 */
		public void onComplete(Bundle values) {
			final String message = "Thanks for sharing! Please support us by visiting our sponsors. Happy detailing :)";
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();
		}

		public void onFacebookError(FacebookError fError) {
			// do nothing
		}

		public void onError(DialogError dError) {
			// do nothing
		}

		public void onCancel() {
			// do nothing
		}
	}
	
	
}
