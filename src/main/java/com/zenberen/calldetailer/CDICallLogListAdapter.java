package com.zenberen.calldetailer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cursor adapter over call-log rows. newView inflates a row and caches its child views, and
 * bindView fills them from the cursor's current row.
 */
public class CDICallLogListAdapter extends CursorAdapter {

	static class LogViewHolder {
		public TextView logNumber;
		public TextView logName;
		public TextView logDate;
		public TextView logTime;
		public LinearLayout layout;
		public ImageView img;
	}

	/**
	 * Resolved once, in the constructor, from the cursor passed there. Every cursor that bindView
	 * reads later is indexed with these same values.
	 */
	private static int LOG_NUMBER_INDEX;
	private static int LOG_NAME_INDEX;
	private static int LOG_TYPE_INDEX;
	private static int LOG_DATETIME_INDEX;

	private final LayoutInflater mInflater;

	private int row1 = R.drawable.row_shape;
	private int row2 = R.drawable.row_shape2;

	/**
	 * The cursor must be non-null, because its column indices are read right away.
	 */
	public CDICallLogListAdapter(Context context, Cursor cursor,
			boolean autoRequery) {
		super(context, cursor, autoRequery);
		mInflater = LayoutInflater.from(context);
		LOG_NUMBER_INDEX = cursor.getColumnIndex(CallLog.Calls.NUMBER);
		LOG_NAME_INDEX = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		LOG_TYPE_INDEX = cursor.getColumnIndex(CallLog.Calls.TYPE);
		LOG_DATETIME_INDEX = cursor.getColumnIndex(CallLog.Calls.DATE);
	}

	@Override
	public void bindView(View rowView, Context context,
			Cursor cursor) {

		// newView always sets this tag, so every row view that reaches here carries a
		// LogViewHolder.
		LogViewHolder holder = (LogViewHolder) rowView.getTag();
		int type = cursor.getInt(LOG_TYPE_INDEX);

		holder.logNumber.setText(cursor.getString(LOG_NUMBER_INDEX));

		Long dateEpoch = cursor.getLong(LOG_DATETIME_INDEX);
		StringBuilder logDate = new StringBuilder();
		StringBuilder logTime = new StringBuilder();
		getDateTimeFromEpoch(dateEpoch, logDate, logTime);
		holder.logDate.setText(logDate);
		holder.logTime.setText(logTime);

		// A null name, or one that is only whitespace, shows the unknown-caller text in its own
		// colour.
		String name = cursor.getString(LOG_NAME_INDEX);
		if(name != null && name.trim().length() > 0){
			holder.logName.setText(name);
			holder.logName.setTextColor(Color.LTGRAY);
		}else{
			holder.logName.setText(R.string.logUnknownText);
			holder.logName.setTextColor(Color.parseColor("#CC6600"));
		}
		// Only incoming, outgoing, missed and voicemail calls set an icon. Any other type, such as
		// a rejected or blocked call, clears the image left by the call the view showed before.
		if (type == CallLog.Calls.INCOMING_TYPE)
			holder.img.setImageResource(R.drawable.incoming_icon);
		else if (type == CallLog.Calls.OUTGOING_TYPE)
			holder.img.setImageResource(R.drawable.outgoing_icon);
		else if (type == CallLog.Calls.MISSED_TYPE)
			holder.img.setImageResource(R.drawable.missed_call_icon);
		else if (type == CallLog.Calls.VOICEMAIL_TYPE)
			holder.img.setImageResource(R.drawable.call_cancelled_icon);
		else
			holder.img.setImageDrawable(null);

		// Even cursor positions get row1 and odd positions get row2, so the backgrounds alternate.
		int position = cursor.getPosition();
		if ((position % 2) == 0)
			holder.layout.setBackgroundResource(row1);
		else
			holder.layout.setBackgroundResource(row2);

	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {

		View rowView = mInflater.inflate(R.layout.log_content,
				parent, false);
		LogViewHolder holder = new LogViewHolder();

		holder.logNumber = (TextView) rowView.findViewById(R.id.logNumber1);
		holder.logName = (TextView) rowView.findViewById(R.id.logName1);
		holder.layout = (LinearLayout) rowView.findViewById(R.id.log_list_element);
		holder.img = (ImageView) rowView.findViewById(R.id.logRowImage1);
		holder.logDate = (TextView) rowView.findViewById(R.id.logDate1);
		holder.logTime = (TextView) rowView.findViewById(R.id.logTime1);
		rowView.setTag(holder);
		return rowView;
	}

	/**
	 * Retrieves date and time from epoch
	 * @param rawDate
	 * @param logDate
	 * @param logTime
	 */
	private void getDateTimeFromEpoch(Long rawDate, StringBuilder logDate, StringBuilder logTime){

		// The quoted '|' joins the "dd MMM yyyy" part to the "hh:mm a" part. No month name holds
		// it, so the split there hands the date to logDate and the time to logTime. Formatting
		// uses the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy'|'hh:mm a");
		Date date = new Date(rawDate);
		String asString = formatter.format(date);
		int timeSplitterIndex = asString.indexOf('|');
		logDate.append(asString.substring(0, timeSplitterIndex));
		logTime.append(asString.substring(timeSplitterIndex + 1));
	}

}
