package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Overlay shown for a call. The number arrives in the "call_details" extra, and the activity
 * closes when the app broadcast "com.zenberen.calldetailer" arrives.
 */
public class IncomingPopupActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_layout);

        /* The popup does not take touch events, so touches pass through to the windows behind it:
         * FLAG_NOT_TOUCHABLE
         * FLAG_NOT_TOUCH_MODAL*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zenberen.calldetailer");
            // The receiver is registered before the details are shown, so a display failure still
            // leaves it registered for onDestroy to remove.
            registerReceiver(receiver, filter);

            String phoneNumber = getIntent().getStringExtra("call_details");
            showDetailsScreen(phoneNumber);
        }
        catch(Exception ex) {
            // close the activity if it cannot be initialized
            super.finish();
        }
    }

    /**
     * The method maps the number data object to view layout object returned by Android Activity infra and fills the data that needs to be displayed
     * @param phoneNumber the incoming phone number
     */
    private void showDetailsScreen(String phoneNumber) {
        // set the home button as invisible
        ((Button)findViewById(R.id.button1)).setVisibility(View.GONE);

        Caller caller = CallDetailerHelper.retrieveNumberData(phoneNumber);
        PopupHandler popup = new PopupHandler(findViewById(android.R.id.content).getRootView());
        // The telemarketer check runs first, so a telemarketer's land line gets the telemarketer
        // view. getCountryCode must not be null here; if it throws, onCreate's catch closes the
        // activity.
        if(caller.isTelemarketer()) {
            popup.showTMDetails(caller);
        }
        else if(caller.isLandLineNumber() && caller.getCountryCode().equalsIgnoreCase("91")) {
            // indian land line numbers
            popup.showLLDetails(caller);
        }
        else {
            //showing all the details of the Number to the popup screen
            popup.showMobileDetails(caller);
        }

        // A failed contact lookup is only logged. The name view is then shown with no text.
        String contactName = null;
        try {
            contactName = getContactName(phoneNumber);
        } catch (Exception e) {
            Log.e("CallDetailer", "Unable to get contact name");
        }

        TextView contactNameView = (TextView)findViewById(R.id.contactNameView);
        contactNameView.setVisibility(View.VISIBLE);
        contactNameView.setText(contactName);

    }

    @Override
    public void finish() {
        super.finish();
    }

	//Gets the name of the contact for a given phone number
	public String getContactName(String phoneNumber) {
		Uri uri; 
        String[] projection; 

        /*The  if-else section is added to support Android systems below API 5. The phone_lookup 
         * conten provider was first added in API 5, On pre-existing android systems the contacts are fetched from "filter"*/
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) { 
            uri = Uri.parse("content://com.android.contacts/phone_lookup"); 
            projection = new String[] { 
                    "display_name"
            }; 
        } else {  
            uri = Uri.parse("content://contacts/phones/filter"); 
            projection = new String[] {  
                    "name"
                        }; 
        } 

        //Look up the contact matching the phone number
        uri = Uri.withAppendedPath(uri, Uri.encode(phoneNumber)); 
        // A null cursor would throw on moveToFirst. showDetailsScreen catches that.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String contactName = "";

        // Only the first matching contact is used.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0);
        }

        // If there is no contact or the name is empty, the raw number is shown instead.
        if(CallDetailerUtil.isEmptyString(contactName))
            contactName = phoneNumber;

        cursor.close();

        return contactName;
	}

    //the broadcast receiver is unregistered when the activity is destroyed
	@Override
    public void onDestroy() {        
           unregisterReceiver(receiver);
           super.onDestroy();
    }

	//Adds a callback function to the receiver in the form of an anonymous inner class. This function is meant to merely close
	//the activity when the broadcast is received
	BroadcastReceiver receiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	                    finish();
            }
    };

}
