/*
 * Lists the device call log newest first and opens popups for a chosen entry. A short tap
 * normalises the number with verifyAndAdaptNumber and shows caller details from
 * CallDetailerHelper, with the layout chosen by the kind of caller. A long press opens an
 * operations menu for the number as displayed. The call-log cursor is handed to the adapter and
 * closed in onDestroy, and a "com.zenberen.calldetailer" broadcast finishes the screen.
 */
package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class CallLogListViewActivity extends Activity  {
	ListView myList;
	/**
	 * Sort clause passed to the call-log query, so the newest calls come first.
	 */
	String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenberen.calldetailer"); 
		registerReceiver(callReceiver, filter);
		setContentView(R.layout.code_list_layout);
		
		TextView headerText = (TextView) findViewById(R.id.listStaticHeaderText);
		
		ImageView img = (ImageView) findViewById(R.id.listHeaderImg1);
		img.setImageResource(R.drawable.call_log_logo);
		headerText.setText(R.string.logHeader);
		myList = (ListView) findViewById(R.id.list1);
		myList.setDivider(null);
		myList.setDividerHeight(0);
		myList.setSelector(R.drawable.list_selector);
		
		// Listener on short click
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TextView numberView = (TextView) view
						.findViewById(R.id.logNumber1);
				String phNumber = numberView.getText().toString();
				// The details lookup needs the international form, so the displayed text is
				// adapted first; the long-press path below passes the text as shown.
				phNumber = verifyAndAdaptNumber(phNumber);
				initiateDetailsPopupWindow(phNumber);
			}
		});
		
		// Listener on long click
		myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TextView numberView = (TextView) view
						.findViewById(R.id.logNumber1);
				String phNumber = numberView.getText().toString();
				initiateOperationPopupWindow(phNumber);
				return true;
			}
		});
		populateLogs();
	}
	
	private void populateLogs(){
		// A null projection fetches every call-log column; the cursor stays open while the adapter
		// uses it and is closed only in onDestroy.
		Cursor mCallCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, strOrder);
		CDICallLogListAdapter adapter = new CDICallLogListAdapter(this, mCallCursor, false);
		myList.setAdapter(adapter);
	}
	
	@Override
	public void onDestroy(){
		unregisterReceiver(callReceiver);
		((CDICallLogListAdapter) myList.getAdapter()).getCursor().close();
		super.onDestroy();
	}
	
	BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Expects a non-empty string. Examples: "0044201234" becomes "+44201234", "09876543210" and
	 * "9876543210" both become "+919876543210", and anything already starting with '+' is returned
	 * unchanged.
	 */
	public static String verifyAndAdaptNumber(String incomingNumber) {
		StringBuilder phoneNumber = new StringBuilder(incomingNumber);
		// check for various number formats and convert it to desired format
		if (phoneNumber.length() >= 2) {
			System.out.println(phoneNumber.substring(0, 2));
		}
		if (phoneNumber.charAt(0) != '+') {
			// The length check guards substring for one-character input such as "5", which falls
			// to the last branch and becomes "+915".
			if (phoneNumber.length()>=2 && phoneNumber.substring(0, 2).equalsIgnoreCase("00")) {
				phoneNumber.replace(0, 2, "+");
			} else if (phoneNumber.charAt(0) == '0') {
				phoneNumber.deleteCharAt(0);
				phoneNumber.insert(0, "+91");
			} else {
				phoneNumber.insert(0, "+91");
			}
		}
		return phoneNumber.toString();
	}

	private PopupWindow pw;

	public void initiateDetailsPopupWindow(String number) {
		// A new tap is ignored while a details popup is still showing.
		if (pw == null || !pw.isShowing()) {
			try {

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.popup_layout,
						(ViewGroup) findViewById(R.id.popup_element));

				Caller caller = CallDetailerHelper.retrieveNumberData(number);
				pw = new PopupWindow(layout, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, true);

				pw.setAnimationStyle(R.style.AnimationPopup);

				pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

				PopupHandler popup = new PopupHandler(layout);

				// Same choice as on the main screen: telemarketer first, the landline view only
				// for country code 91, and the mobile view otherwise.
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
						"There's something wrong with this number!", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
		}
	}

	private PopupWindow opPw;
	
	private void initiateOperationPopupWindow(String number) {
		if (opPw == null || !opPw.isShowing()) {
			try {

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.log_popup,
						(ViewGroup) findViewById(R.id.log_popup_element));

				// Unlike the details popup, this menu is filled before the window is shown, and
				// the window itself is passed to the handler.
				opPw = new PopupWindow(layout, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, true);

				PopupHandler popup = new PopupHandler(layout);
				popup.showOperationMenu(this, number, opPw);
				opPw.showAtLocation(layout, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				Toast.makeText(this,
						"There's something wrong with this number!", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * For closing the popup window
	 * 
	 * @param view
	 */
	public void closePopup(View view) {
		// Both close methods assume their popup was created earlier, since the fields start out
		// null.
		pw.dismiss();
	}
	
	public void closeLogPopup(View view) {
		opPw.dismiss();
	}
	
	
	

}
