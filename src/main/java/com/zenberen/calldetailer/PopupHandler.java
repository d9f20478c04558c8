/*
 * Fills in and drives the widgets of one popup layout for a caller. showMobileDetails and
 * showLLDetails first let changePopupLabels set the type icon, area row and circle label, then
 * write the country, service and circle holders. showTMDetails sets those labels itself and hides
 * the area row. showOperationMenu fills a contact header and an alphabetically sorted action list.
 * A tap dismisses the given popup and sends the row text through doOperationByText, which opens
 * the dialer, a contacts insert-or-edit screen, or the details popup of CallLogListViewActivity.
 * Every view lookup searches the single layout given to the constructor.
 */
package com.zenberen.calldetailer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

public class PopupHandler {

	/**
	 * Root view that every findViewById call here searches; each method needs the ids it looks up
	 * to exist under it, or the lookup returns null and the next call on that view throws.
	 */
	View layout;
	
	public PopupHandler(View layout) {
  		  this.layout = layout;
    }
	
	public void showMobileDetails(Caller caller)
	{
		// Each of these keeps the placeholder text unless the caller supplies a non-null value for
		// it.
		String country_name = "Not Available!";
		String service_name = "Not Available!";
		String circle_name = "Not Available!";

		// A null service provider name marks the number as unknown, so changePopupLabels leaves
		// the type icon and type text as they already were.
		boolean isUnknown = false;
		if(caller.getServiceProviderName()==null)
			isUnknown = true;
		changePopupLabels(false,isUnknown);
		
		TextView countryView = (TextView) layout.findViewById(R.id.country_holder);
		if(caller!=null && caller.getCountryName()!=null)
		{	
			country_name = caller.getCountryName();
		}			
		if(caller!=null && caller.getServiceProviderName()!=null)
		{
			service_name = caller.getServiceProviderName();
		}
		if(caller!=null && caller.getTelecomCircleName()!=null)
		{
			circle_name = caller.getTelecomCircleName();
		}		
		countryView.setText(country_name);
	
		TextView serviceView = (TextView) layout.findViewById(R.id.service_holder);
		serviceView.setText(service_name); 

		
		TextView circleView = (TextView) layout.findViewById(R.id.circle_holder);
		circleView.setText(circle_name);

		// An empty result, which happens when country, area and end number are all null, leaves
		// whatever the number view already shows.
		String numberSplit = splitPhoneNumber(caller);
		if(!CallDetailerUtil.isEmptyString(numberSplit))
		{
			TextView numberView = (TextView) layout.findViewById(R.id.splittedNumber1);
			numberView.setText(numberSplit);
		}

		// getProviderLogo receives the image view along with the provider and returns a drawable
		// id, which is then set on that same view.
		ImageView img = (ImageView) layout.findViewById(R.id.logo1);
		int logoId = CallDetailerUtil.getProviderLogo(caller.getServiceProvider(),img);
		img.setImageResource(logoId);
	
	}

	/**
	 * Joins the parts that are present in the order country, area, end number. For 91, 22 and
	 * 12345678 it gives +91-22-12345678. A missing country code makes the result start with a
	 * dash, as in -22-12345678.
	 */
	private String splitPhoneNumber(Caller caller) {
		StringBuilder sbNumberSplit = new StringBuilder();
		if(caller.getCountryCode()!=null)
			sbNumberSplit.append("+"+caller.getCountryCode());
		if(caller.getAreaCode()!=null)
			sbNumberSplit.append("-"+caller.getAreaCode());
		if(caller.getEndNumber()!=null)
			sbNumberSplit.append("-"+caller.getEndNumber());
		return sbNumberSplit.toString();
	}

	/**
	 * Landline variant: changePopupLabels(true, ...) shows the area row and retitles the circle
	 * row, so the state goes under the circle holder and the area under the area holder.
	 */
	public void showLLDetails(Caller caller) {
		String country_name = "Not Available!";
		String service_name = "Not Available!"; 
		String area_name = "Not Available!";
		String state_name = "Not Available!";

		boolean isUnknown = false;
		if(caller.getServiceProviderName()==null)
			isUnknown = true;
		changePopupLabels(true,isUnknown);
		
		TextView countryView = (TextView) layout.findViewById(R.id.country_holder);
		if(caller!=null && caller.getCountryName()!=null)
		{	
			country_name = caller.getCountryName();
		}			
		if(caller!=null && caller.getServiceProviderName()!=null)
		{
			service_name = caller.getServiceProviderName();
		}
		if(caller!=null && caller.getArea()!=null)
		{
			// The area code is written after a leading zero, so area Pune with code 20 reads
			// Pune(020).
			area_name = caller.getArea()+"(0"+caller.getAreaCode()+")";
		}
		if(caller!=null && caller.getState()!=null)
		{
			state_name = caller.getState();						
		}
		
		countryView.setText(country_name);
	
		TextView serviceView = (TextView) layout.findViewById(R.id.service_holder);
		serviceView.setText(service_name); 

		TextView areaView = (TextView) layout.findViewById(R.id.area_holder);
		areaView.setText(area_name); 

		TextView circleView = (TextView) layout.findViewById(R.id.circle_holder);
		circleView.setText(state_name);

		
		String numberSplit = splitPhoneNumber(caller);
		if(!CallDetailerUtil.isEmptyString(numberSplit))
		{
			TextView numberView = (TextView) layout.findViewById(R.id.splittedNumber1);
			numberView.setText(numberSplit);
		}
	
	}

	/**
	 * Telemarketer variant: it picks the type icon from isLandLineNumber instead of calling
	 * changePopupLabels, always hides the area row, relabels the service and circle rows, and
	 * shows the area name under the circle label.
	 */
	public void showTMDetails(Caller caller) {
		String country_name = "Not Available!";
		String service_name = "Not Available!";
		String area_name = "Not Available!";
		
		if(caller.isLandLineNumber())
		{
			((ImageView) layout.findViewById(R.id.numberType1)).setImageResource(R.drawable.landline);
			((TextView) layout.findViewById(R.id.numberTypeText1)).setText(R.string.LL_Type);
		}
		else
		{
			((ImageView) layout.findViewById(R.id.numberType1)).setImageResource(R.drawable.mobile);
			((TextView) layout.findViewById(R.id.numberTypeText1)).setText(R.string.Mob_Type);
		}

		((TableRow) layout.findViewById(R.id.areaRow)).setVisibility(View.GONE);

		TextView countryView = (TextView) layout.findViewById(R.id.country_holder);
		if(caller!=null && caller.getCountryName()!=null)
		{	
			country_name = caller.getCountryName();
		}			
		if(caller!=null && caller.getServiceProviderName()!=null)
		{
			service_name = caller.getServiceProviderName();
		}
		if(caller!=null && caller.getArea()!=null)
		{
			area_name = caller.getArea();
		}

		countryView.setText(country_name);		
		((TextView) layout.findViewById(R.id.service_label1)).setText(R.string.tm_service_title);
		TextView serviceView = (TextView) layout.findViewById(R.id.service_holder);
		serviceView.setText(service_name);
		((TextView) layout.findViewById(R.id.circle_label1)).setText(R.string.tm_area_title);
		TextView circleView = (TextView) layout.findViewById(R.id.circle_holder);
		circleView.setText(area_name);
		// Instead of the split number, the number view shows a fixed notice in red.
		TextView numberView = (TextView) layout.findViewById(R.id.splittedNumber1);
		numberView.setText(R.string.tm_type_text);
		numberView.setTextColor(Color.RED);
	}

	/**
	 * Landline shows the area row and gives the circle row the state title; mobile hides the area
	 * row and gives it the circle title. The type icon and type text change only when isUnknown is
	 * false.
	 */
	private void changePopupLabels(boolean isLandLine, boolean isUnknown) {
		 
		if(isLandLine)
		{
			if(!isUnknown)
			{
			 ((ImageView) layout.findViewById(R.id.numberType1)).setImageResource(R.drawable.landline);
			 ((TextView) layout.findViewById(R.id.numberTypeText1)).setText(R.string.LL_Type);
			}
			((TableRow) layout.findViewById(R.id.areaRow)).setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.circle_label1)).setText(R.string.LL_state_title);
		}
		else
		{
			if(!isUnknown)
			{
			((ImageView) layout.findViewById(R.id.numberType1)).setImageResource(R.drawable.mobile);
			((TextView) layout.findViewById(R.id.numberTypeText1)).setText(R.string.Mob_Type);
			}
			((TableRow) layout.findViewById(R.id.areaRow)).setVisibility(View.GONE);
			((TextView) layout.findViewById(R.id.circle_label1)).setText(R.string.mob_circle_title);
		}
	}

	/**
	 * Fills the contact header and action list for number. opPw is the popup holding this list and
	 * is dismissed on any tap.
	 */
	public void showOperationMenu(final Context context, final String number, final PopupWindow opPw) {
		boolean isUnknown = false;
		TextView name = (TextView) layout.findViewById(R.id.logContactNameView);
		TextView secName = (TextView) layout.findViewById(R.id.logContactNameViewSecondry);
		name.setText(number);
		ImageView contactPic = (ImageView) layout.findViewById(R.id.caller_image1);
		// contactName starts empty and is read after getContactPhoto. If it is still empty, the
		// number is shown alone, the secondary line is hidden and the menu is built for an unknown
		// contact.
		StringBuffer contactName = new StringBuffer();
		contactPic.setImageBitmap(CallDetailerUtil.getContactPhoto(context, contactName, number));
		if(CallDetailerUtil.isEmptyString(contactName.toString()))
		{
			name.setText(number);
			secName.setVisibility(View.GONE);
			isUnknown = true;
		}
		else
		{
			name.setText(contactName);
			secName.setText("("+number+")");
			secName.setVisibility(View.VISIBLE);
		}
		
		Map<String, Integer> menuMap = CallDetailerUtil.prepareOptionsMenu(isUnknown);
		final ListView operationList = (ListView) layout.findViewById(R.id.log_popup_list);
		operationList.setDivider(null);
		operationList.setDividerHeight(0);
		operationList.setSelector(R.drawable.op_list_selector);
		operationList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup closes first; the action is then chosen by the visible text of the
				// tapped row, not by its position.
				opPw.dismiss();
				TextView tag = (TextView) view.findViewById(R.id.operation_option_text1);
				 doOperationByText(context,tag.getText().toString(),number);
			}			
		});
		// Sorting the labels alphabetically fixes the display order regardless of the map's own
		// order; the adapter also receives menuMap with each label's value.
		String[] values = menuMap.keySet().toArray(new String[menuMap.keySet().size()]);
		Arrays.sort(values);
		OperationsListAdapter adapter = new OperationsListAdapter(context, values, menuMap);
		operationList.setAdapter(adapter);
				
	}
		
	/**
	 * Compares the label case-insensitively with Call, Add to contacts and Show details; any other
	 * text does nothing. Show details casts context to CallLogListViewActivity, so it works only
	 * when the menu was opened from that activity, and passes the number through
	 * verifyAndAdaptNumber first.
	 */
	protected void doOperationByText(Context context,String text, String number) {
		if(text.equalsIgnoreCase("Call"))
		{
			showDialerPad(context,number);
		}
		else if(text.equalsIgnoreCase("Add to contacts"))
		{
			showAddContacts(context,number);
		}
		else if(text.equalsIgnoreCase("Show details"))
		{
			CallLogListViewActivity act = (CallLogListViewActivity)context;
			act.initiateDetailsPopupWindow(CallLogListViewActivity.verifyAndAdaptNumber(number));
		}

	}

	private void showAddContacts(final Context context, String number) {
		// Opens the contacts insert-or-edit screen for a contact item with the number prefilled as
		// its phone.
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
	    i.setType(android.provider.ContactsContract.Contacts.CONTENT_ITEM_TYPE);
	    i.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, number);
	    context.startActivity(i);
	}

	private void showDialerPad(Context ctx, String number) 
	{
		Intent dial = new Intent();
	    dial.setAction(Intent.ACTION_DIAL);
	    // ACTION_DIAL only opens the dialer with the tel: number filled in; it does not place the
	    // call.
	    dial.setData(Uri.parse("tel:"+number));
	    ctx.startActivity(dial);
	}


		 
	
}
