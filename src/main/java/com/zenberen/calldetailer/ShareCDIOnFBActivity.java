/*
 * Posts an app promotion to the user's Facebook feed, logging in first when no usable session is
 * stored. onCreate restores the access token and expiry from this activity's preferences. If the
 * session is still invalid, it starts authorize, whose listener saves the new token and expiry and
 * then calls shareCDI. shareCDI opens the feed dialog, and that dialog's listener shows a
 * thank-you toast and finishes the activity. onActivityResult forwards results to
 * authorizeCallback so that the login flow reaches its listener.
 */
package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class ShareCDIOnFBActivity extends Activity{

	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getPreferences is scoped to this activity, so the saved token is read back only by later
		// runs of this same activity.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if(access_token != null) {
		  facebook.setAccessToken(access_token);
		}
		// Zero is the default read above and means no expiry was saved, so in that case nothing is
		// applied.
		if(expires != 0) {
		  facebook.setAccessExpires(expires);
		}
		
		if ( !facebook.isSessionValid() ) {
	        facebook.authorize(this, new String[0], new Facebook.DialogListener() {
	            @Override
	            public void onComplete(Bundle values) {
	                SharedPreferences.Editor editor = mPrefs.edit();
	                editor.putString("access_token", facebook.getAccessToken());
	                editor.putLong("access_expires", facebook.getAccessExpires());
	                // The token is stored before sharing so that a later launch restores a valid
	                // session and skips the login.
	                editor.commit();
	                shareCDI();
	            }

	            // Login errors and cancel do nothing, leaving the activity open without sharing.
	            @Override
	            public void onFacebookError(FacebookError error) {}

	            @Override
	            public void onError(DialogError e) {}

	            @Override
	            public void onCancel() {}
	        });
	    }
		
		// authorize reports back through its listener only after the login screen returns. So this
		// check passes only for a session restored above; a fresh login shares from onComplete.
		if(facebook.isSessionValid())
		{
			shareCDI();
		
			Log.d("FB hun main", "session is valid");
		}
		
		Log.d("FB hun main","closing fb activity");
		
        
	}

	/**
	 * The bundle keys are the fields of the feed dialog. AuthorizeListener receives the result of
	 * this feed dialog, not of the login.
	 */
	private void shareCDI() {
    	Bundle params = new Bundle();
    	String description = "Use CDI to trace any incoming call by decoding its number. Whatmore? It even tells you if the call is from a telemarketer! ";
    	String name = "Call Detailer India for Android";
    	String picture_link = "http://i46.tinypic.com/2qkm32a.png";
    	String caption = "A powerful FREE mobile app designed for your Android device in India!";
    	String link = "https://play.google.com/store/apps/details?id=com.zenberen.calldetailer";
    	params.putString("name", name);
		params.putString("picture", picture_link);
		params.putString("caption",caption);
		params.putString("link", link);
		params.putString("description", description);
	    facebook.dialog(this, "feed",params,
	            new AuthorizeListener());

		
		}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Only a completed post shows the toast and finishes the activity; errors and cancel leave it
	 * open.
	 */
	class AuthorizeListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			String text = "Thanks for sharing CDI! " +
					"If you like this free app, please visit our sponsors " +
					"to support us. Happy detailing :)";
			Toast.makeText(getApplicationContext(),text, Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onFacebookError(FacebookError e) {}

		@Override
		public void onError(DialogError e) {}

		@Override
		public void onCancel() {}
		
	}
}
