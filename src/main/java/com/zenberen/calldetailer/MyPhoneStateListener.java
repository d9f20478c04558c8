/*
 * Logs each call-state change and the number passed with it. Only the idle and ringing states get
 * a state label; any other state logs just the number.
 */
package com.zenberen.calldetailer;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener
{
	private static final String TAG = "MyPhoneStateListener";

	@Override
	public void onCallStateChanged(int state,String incomingNumber){

		Log.v(TAG, "WE ARE INSIDE!!!!!!!!!!!");
		Log.v(TAG, incomingNumber);
		switch(state){
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d(TAG, "IDLE");
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d(TAG, "RINGING");
			break;
		}
	}
}
