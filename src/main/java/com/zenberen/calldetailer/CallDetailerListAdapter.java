/*
 * Fills list rows from a String array, showing each string in the first text view. The constructor
 * used fixes the mode. With an STDCodeList the second text is "0" plus the code mapped to the
 * string, with an ISDCodeList it is "+" plus its code, and both modes show a bullet image. With
 * neither list, the second text and image stay as inflated. Rows alternate between two background
 * shapes by position.
 */
package com.zenberen.calldetailer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallDetailerListAdapter extends ArrayAdapter<String> {
	static class ViewHolder {
		public TextView text1;
		public TextView text2;
		public LinearLayout layout;
		public ImageView img;
	}

	private final Context context;
	private final String[] values;
	private final ISDCodeList isdList;
	private final boolean isIsdList;
	private final STDCodeList stdList;
	private final boolean isCityList;
	private int row1 = R.drawable.row_shape;
	private int row2 = R.drawable.row_shape2;

	/**
	 * Plain mode: both code lists are null and both flags false, so getView sets only the name and
	 * background.
	 */
	public CallDetailerListAdapter(Context context, String[] values) {
		super(context, R.layout.adaptor_content, values);
		this.context = context;
		this.values = values;
		isdList = null;
		stdList = null;
		isCityList = false;
		isIsdList = false;
	}

	public CallDetailerListAdapter(Context context, String[] values,
			ISDCodeList isdList) {
		super(context, R.layout.adaptor_content, values);
		this.context = context;
		this.values = values;
		stdList = null;
		this.isdList = isdList;
		isCityList = false;
		isIsdList = true;
	}

	public CallDetailerListAdapter(Context context, String[] values,
			STDCodeList stdList) {
		super(context, R.layout.adaptor_content, values);
		this.context = context;
		this.values = values;
		this.stdList = stdList;
		isdList = null;
		isCityList = true;
		isIsdList = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// ---a holder pattern for improving performance---

		View rowView = convertView;
		// Inflates and caches the view lookups only when no recycled row is given; recycled rows
		// reuse the tagged holder.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.adaptor_content, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) rowView
					.findViewById(R.id.rowCityText1);
			viewHolder.text2 = (TextView) rowView
					.findViewById(R.id.rowCodeText1);
			viewHolder.layout = (LinearLayout) rowView
					.findViewById(R.id.list_element);
			viewHolder.img = (ImageView) rowView.findViewById(R.id.rowImage1);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String value = values[position];
		holder.text1.setText(value);
		// The mode is fixed for the adapter, so a recycled row never shows text set in another
		// mode.
		if (isCityList) {
			holder.text2.setText("0" + stdList.getStdMap().get(value));
			holder.img.setImageResource(R.drawable.end_bullet);
		} else if (isIsdList) {
			holder.text2.setText("+" + isdList.getIsdMap().get(value));
			holder.img.setImageResource(R.drawable.end_bullet);
		}
		// Even positions get row_shape and odd ones row_shape2; both branches set it, so a
		// recycled row loses its old shade.
		if ((position % 2) == 0)
			holder.layout.setBackgroundResource(row1);
		else
			holder.layout.setBackgroundResource(row2);

		return rowView;
	}
}
