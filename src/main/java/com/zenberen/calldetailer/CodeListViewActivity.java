package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Activity class that dynamically creates the ListView for State STD codes
 */
public class CodeListViewActivity extends Activity {
    ListView  myList;
    String[]    listContent;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    //Hide the title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

        //setting up broadcast receiver with an intent filter to close the activity when the app's broadcast is received
	    IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenberen.calldetailer");
        // This is paired with unregisterReceiver in onDestroy. Both must stay in step, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(callReceiver, filter);
	   
        Log.i("ListKaLog", "In onCreate of listActivity");
        // This comes after requestWindowFeature because a window feature cannot be requested once
        // content has been set.
        setContentView(R.layout.code_list_layout);
        myList = (ListView) findViewById(R.id.list1);
        myList.setDivider(null);
        myList.setDividerHeight(0);

        myList.setSelector(R.drawable.list_selector);

        // The name is matched, ignoring case, against the "state" attribute in the LL files. An
        // unknown or null name yields an empty list.
        final String stateName = getIntent().getStringExtra("state_name");
        STDCodeList stdList = DirectoryHelper.getAreaCodesByState(stateName);
	    List<String> keyCity = new ArrayList<String>();
	    keyCity.addAll(stdList.getStdMap().keySet());
	    // The keys come from a HashMap with no order, so the cities are sorted here. This array's
	    // order is the row order.
	    Collections.sort(keyCity);
	    listContent = keyCity.toArray(new String[keyCity.size()]);
        
        TextView headerText = (TextView)findViewById(R.id.listHeaderText);
        headerText.setText(stdList.getStateName());
        //adding the data to the ListView
        CallDetailerListAdapter adapter = new CallDetailerListAdapter(this,listContent,stdList);
	    myList.setAdapter(adapter);
	 
    }
    
    //the broadcast receiver is unregistered when the activity is destroyed
    @Override
    public void onDestroy() {
	     unregisterReceiver(callReceiver);
	     super.onDestroy();
    }
    
    //Adds a callback function to the receiver in the form of an anonymous inner class. This function is meant to merely close
    //the activity when the broadcast is received
    BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
