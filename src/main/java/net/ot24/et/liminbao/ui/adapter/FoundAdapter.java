/*
 * Shows FoundItem entries as rows of item_found_setting, each with a local drawable icon and a
 * name. getView inflates a row only when no recycled view is passed in, caches its child views in
 * a ViewHolder stored as the view tag, then fills the icon from the item's resource id and the
 * text from its name. Positions serve as item ids.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.entity.FoundItem;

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
		
		ViewHolder holder;
		
		if(convertView == null){
			new ViewHolder();
			convertView = inflater.inflate(R.layout.item_found_setting, null);
			holder = new ViewHolder();
			//条目布局
			holder.Ly = (LinearLayout)convertView.findViewById(R.id.item_found_layout);
			
			//item内的ImageView
			holder.icon = (ImageView)convertView.findViewById(R.id.item_found_icon);
			//item内的TextView
			holder.name = (TextView)convertView.findViewById(R.id.item_found_name);
			// Caching the looked-up views on the row lets later binds of a recycled view skip
			// findViewById.
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		FoundItem item = list.get(position);
		// getmImageSource has to return a drawable resource id, since it is passed to
		// setImageResource.
		holder.icon.setImageResource(item.getmImageSource());
		holder.name.setText(item.getmItemName());
		
		return convertView;
	}
	
	class ViewHolder{
		//item
		public LinearLayout Ly;
		public ImageView icon;
		public TextView name;
	}

}
