package com.zenberen.calldetailer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Activity class that dynamically creates the ListView for ISD codes
 */
public class ISDListViewActivity extends Activity {

    ListView  myList;
    String[] listContent;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //setting up broadcast receiver with an intent filter to close the activity when the app's broadcast is received
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenberen.calldetailer");
        // Matched by unregisterReceiver in onDestroy. The pair must stay together.
        registerReceiver(callReceiver, filter);

        // This follows requestWindowFeature, which must happen before content is set.
        setContentView(R.layout.code_list_layout);
        myList = (ListView) findViewById(R.id.list1);
        myList.setDivider(null);
        myList.setDividerHeight(0);

        myList.setSelector(R.drawable.list_selector);

        // countryCodes.xml is parsed again each time this activity is created.
        ISDCodeList isdList = DirectoryHelper.getISDCodes();
        List<String> keyCountry = new ArrayList<String>();
        keyCountry.addAll(isdList.getIsdMap().keySet());
        // HashMap keys have no order, so the countries are sorted by name. The adapter shows rows
        // in this array's order.
        Collections.sort(keyCountry);
        listContent = keyCountry.toArray(new String[keyCountry.size()]);

        // Unlike the state list, this uses a fixed header string rather than data from the model.
        TextView headerText = (TextView)findViewById(R.id.listStaticHeaderText);
        headerText.setText(R.string.ISDListHeaderStaticText);
        //adding the data to the ListView
        CallDetailerListAdapter adapter = new CallDetailerListAdapter(this,listContent,isdList);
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
