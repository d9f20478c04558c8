/*
 * Fills a ListView of operation labels, showing each label's text, the icon mapped to it in
 * menuMap, and alternating row backgrounds. getView recycles rows through convertView and caches
 * each row's child views in a ViewHolder stored as the view tag.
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

import java.util.Map;

/**
 * Adapter for the operations ListView
 * This class overrides the getView function to format the required number of contents to be displayed in the ListView
 */
public class OperationsListAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	/**
	 * Every label in values needs an entry here, because getView unboxes the lookup result to an
	 * int.
	 */
	private final Map<String, Integer> menuMap;

	private int row1 = R.drawable.op_row_shape;
	private int row2 = R.drawable.op_row_shape2;
	
	static class ViewHolder {
	    public ImageView img;
	    public TextView text1;
	    public LinearLayout layout;
	 }

	public OperationsListAdapter(Context context, String[] values, Map<String, Integer> menuMap) {
		super(context, R.layout.adaptor_content, values);
		this.context = context;
		this.values = values;
		this.menuMap = menuMap;
		}
		
	//The getView function working as the adapter overriding itself for the view of the ListView
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  View rowView = convertView;
	  // Only a new row is inflated, and its child views are looked up once and kept in its tag. A
	  // recycled row reuses the holder from getTag.
	  if (rowView == null) {
	   LayoutInflater inflater = (LayoutInflater) context
	     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   rowView = inflater.inflate(R.layout.operations_adaptor_content, null);

	   ViewHolder viewHolder = new ViewHolder();
	   viewHolder.text1 = (TextView) rowView.findViewById(R.id.operation_option_text1);
	   viewHolder.layout = (LinearLayout)rowView.findViewById(R.id.operations_list_element);
	   viewHolder.img = (ImageView) rowView.findViewById(R.id.operation_list_img1);

	   rowView.setTag(viewHolder);
	  }

	  ViewHolder holder = (ViewHolder) rowView.getTag();
	  String s = values[position];
	  holder.text1.setText(s);
	  int drawId = menuMap.get(s);
	  holder.img.setImageResource(drawId);

      // Even positions get row1 and odd positions get row2, so positions 0, 1, 2 alternate between
      // shape, shape2 and shape. The background is set on every call because a recycled row keeps
      // its previous background.
      if(position%2==0)
	     holder.layout.setBackgroundResource(row1);
	  else
	     holder.layout.setBackgroundResource(row2);
      
	  return rowView;
	 }
}
