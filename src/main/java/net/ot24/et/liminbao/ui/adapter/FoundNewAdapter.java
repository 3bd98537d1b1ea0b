/*
 * Shows FoundNewItem entries as rows of item_found_new, each drawn from either remote or local
 * data. When an item's configuration value equals "true", its icon is fetched with Glide from an
 * image URL and its title is shown. Otherwise a bundled drawable and the item name are used. Rows
 * are recycled through a ViewHolder kept in the view tag, and positions serve as ids.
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

import com.bumptech.glide.Glide;

import java.util.List;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.entity.FoundNewItem;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

public class FoundNewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<FoundNewItem> list = null;
	
	public FoundNewAdapter(Context context, List<FoundNewItem> list){
		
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
			convertView = inflater.inflate(R.layout.item_found_new, null);
			holder = new ViewHolder();
			//条目布局
			holder.Ly = (LinearLayout)convertView.findViewById(R.id.item_found_layout);
			
			//item内的ImageView
			holder.icon = (ImageView)convertView.findViewById(R.id.item_found_icon);
			//item内的TextView
			holder.name = (TextView)convertView.findViewById(R.id.item_found_name);
			// Caching the child views on the row lets recycled rows reuse them without another
			// lookup.
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		FoundNewItem item = list.get(position);
		
		String mConfValue = item.getmConfValue();
		
		// The literal "true" string chooses the remote branch; any other configuration value falls
		// back to the local drawable and item name.
		if(Strings.equals("true", mConfValue)){
			
			// Glide loads asynchronously with the context from Runtimes.getContext(), so the icon
			// can appear after the row is already shown.
			Glide.with(Runtimes.getContext()).load(item.getImageUrl()).into(holder.icon);
			holder.name.setText(item.getmTitle());
			
			
		}else{
			
			holder.icon.setImageResource(item.getmImageSource());
			holder.name.setText(item.getmItemName());
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		//item
		public LinearLayout Ly;
		public ImageView icon;
		public TextView name;
	}

}
