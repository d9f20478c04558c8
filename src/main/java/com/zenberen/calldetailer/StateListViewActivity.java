/*
 * Shows the list of states from DirectoryHelper and opens CodeListViewActivity for the tapped
 * state, passing its name as the state_name extra. While alive, the activity listens for the app's
 * broadcast action and finishes when it arrives. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

public class StateListViewActivity extends Activity{

    /**
     * Holds the states in the order shown. Click positions index into this array, so it must match
     * the order the adapter displays.
     */
    String[] listContent;
    ListView myList;
    /**
	 * Closes this activity when the app's broadcast is received.
	 */
	BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);


	    // Filers for the broadcast receivers
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this exact action string reach the receiver, which stays registered
		// until onDestroy.
		filter.addAction("com.zenberen.calldetailer");
		registerReceiver(callReceiver, filter);


	    setContentView(R.layout.code_list_layout);
	    myList = (ListView) findViewById(R.id.list1);

		myList.setDivider(null);
		myList.setDividerHeight(0);
		myList.setSelector(R.drawable.list_selector);

		myList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startCodeListActivity(listContent[position]);				
			}			
		});

	    // The list order is the set's iteration order; nothing here sorts it.
	    Set<String> stdSet = DirectoryHelper.getListOfStates();
	    listContent = stdSet.toArray(new String[stdSet.size()]);
	    TextView tv = (TextView)findViewById(R.id.listStaticHeaderText);
	    tv.setText(R.string.stateHeaderStaticText);
	    CallDetailerListAdapter adapter = new CallDetailerListAdapter(this, listContent);
	    myList.setAdapter(adapter);
	}

	public void startCodeListActivity(String stateName)
	{
		Intent i = new Intent(this,CodeListViewActivity.class);
		// The code list activity is started with NEW_TASK set and gets the tapped state's name
		// under the state_name key.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("state_name", stateName);
		startActivity(i);
	}
	
	@Override
	public void onDestroy() {
		// This pairs with registerReceiver in onCreate; without it the registered receiver would
		// outlive the activity.
		unregisterReceiver(callReceiver);
		super.onDestroy();
	}

    
}
