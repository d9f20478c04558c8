/*
 * Handles phone state broadcasts only while the "showIncomingData" preference in
 * "CalldetailerConfig" is true. It registers one call-state listener per process and sends a
 * "com.zenberen.calldetailer" broadcast for every state. While the phone is ringing, it also
 * starts IncomingPopupActivity with the incoming number under "call_details".
 */
package com.zenberen.calldetailer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallDetailerBroadcastReciever extends BroadcastReceiver {

	private static final String PREFS_NAME = "CalldetailerConfig";
	// One listener for the whole process, kept once it is registered.
	private static MyPhoneStateListener myPhoneListener;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try{
			// Defaults to false, so nothing happens until the setting has been stored as true.
			boolean integrateIncomingMode = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("showIncomingData", false);
			if(integrateIncomingMode){
				TelephonyManager telephony  = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// The static field lets the registration outlive this receiver instance, so later
				// broadcasts skip this block.
				if (myPhoneListener == null) {
					MyPhoneStateListener listener = new MyPhoneStateListener();
					telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
					// Stored only after listen returns, so a failed registration is tried again on
					// the next broadcast.
					myPhoneListener = listener;
				}
				Bundle bundle = intent.getExtras();
				processCallDetailer(context, bundle);
			}
		}catch(Exception e){

		}
	}
	
	/**
	 * Sends the "com.zenberen.calldetailer" broadcast on every state change. The popup opens only
	 * while ringing and only for a non-empty number.
	 */
	private void processCallDetailer(Context context, Bundle bundle){
		
		String state = bundle.getString(TelephonyManager.EXTRA_STATE);
		Intent local = new Intent();
		local.setAction("com.zenberen.calldetailer");        
		context.sendBroadcast(local);
		if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

			String phoneNr = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			if (!CallDetailerUtil.isEmptyString(phoneNr)) {

				Intent i = new Intent(context, IncomingPopupActivity.class);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Needed because the activity is started from a receiver's Context rather than an
				// Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("call_details", phoneNr);
				context.startActivity(i);
			}
		}
	}
}
