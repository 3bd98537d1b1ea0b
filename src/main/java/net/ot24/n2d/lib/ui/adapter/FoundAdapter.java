/*
 * Fills a simple menu list from FoundItem entries: each row shows the item's image resource and
 * name in item_found_setting, with its views cached in a ViewHolder tag for recycling.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.entity.FoundItem;

public class FoundAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<FoundItem> list = null;
	
	
	
	public FoundAdapter(Context context, List<FoundItem> list){
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holdview = null;
		if(convertView == null){
			holdview = new ViewHolder();
			// getView only ever inflates this one layout, so the tag of any recycled view is a
			// ViewHolder.
			convertView = inflater.inflate(R.layout.item_found_setting, null);
			holdview = new ViewHolder();
			holdview.Ly = (LinearLayout)convertView.findViewById(R.id.item_found_layout);
			holdview.icon = (ImageView)convertView.findViewById(R.id.item_found_icon);
			holdview.name = (TextView)convertView.findViewById(R.id.item_found_name);
			convertView.setTag(holdview);
		}else{
			holdview = (ViewHolder)convertView.getTag();
		}
		// Icon and name are set on every bind, so a recycled row never keeps the previous item's
		// content.
		FoundItem item = list.get(position);
		holdview.icon.setImageResource(item.getmImageSource());
		holdview.name.setText(item.getmItemName());
		
		return convertView;
	}

	class ViewHolder {
		public LinearLayout Ly;
		public TextView name;
		public ImageView icon;
	}
}
