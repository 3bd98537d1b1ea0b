/*
 * Binds FoundNewItem entries to rows that show either server-configured content or a built-in
 * entry. When an item's config value is "true", its title and remote image, loaded with Glide, are
 * shown; otherwise its local image and name are used. The built-in entry named 订阅消息 also shows an
 * unread badge taken from LogicSetting.getNewMsgCou. For that entry it also asks MainActivity, if
 * one is registered, to refresh its own new-message mark.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.entity.FoundNewItem;
import net.ot24.n2d.lib.ui.MainActivity;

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
		
		ViewHolder holdview = null;
		if(convertView == null){
			holdview = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_found_new, null);
			holdview = new ViewHolder();
			holdview.Ly = (RelativeLayout) convertView
					.findViewById(R.id.item_found_layout);
			holdview.icon = (ImageView) convertView
					.findViewById(R.id.item_found_icon);
			holdview.name = (TextView) convertView
					.findViewById(R.id.item_found_name);
			holdview.newMsgTip = (TextView)convertView.findViewById(R.id.item_found_msg_new);
			convertView.setTag(holdview);
		}else{
			holdview = (ViewHolder)convertView.getTag();
		}
		// The badge is hidden first, so a recycled row never carries a badge over to an item that
		// is not the message entry.
		FoundNewItem item = list.get(position);

		/*配置项为true时显示动态内容，否则显示本地项*/
		holdview.newMsgTip.setVisibility(View.GONE);
		if(Strings.equals("true",item.getmConfValue())){
			holdview.name.setText(item.getmTitle());
			Glide.with(Runtimes.getContext())
					.load(item.getImageUrl())
					.into(holdview.icon);

		}else {
			holdview.icon.setImageResource(item.getmImageSource());
			holdview.name.setText(item.getmItemName());
			if(Strings.equals("订阅消息",item.getmItemName())){
				String newm ="";
				String st = LogicSetting.getNewMsgCou();
				if(Strings.notEmpty(st) || Strings.notEquals("0",st)){
					holdview.newMsgTip.setVisibility(View.VISIBLE);
					newm=st;
				}else{
				holdview.newMsgTip.setVisibility(View.GONE);
			}

				// Hides the badge again when the count is "0" or empty, whatever the check above
				// decided.
				if(Strings.equals("0",st)||Strings.equals("",st))
				{
					holdview.newMsgTip.setVisibility(View.GONE);
				}
				// Looks up the live MainActivity so it can refresh its new-message mark; null
				// means none is registered.
				MainActivity main = Et.UiMar.get(MainActivity.class);
				if(main!=null){
					main.setNewmsg();
				}
				// Counts of three or more characters are capped as 99+: 120 becomes 99+, while 42
				// stays 42.
				if(Strings.length(newm)>=3 )

				{
					newm = "99+";
				}

				holdview.newMsgTip.setText(newm);
			}

		}
		

		
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout Ly;
		public TextView name;
		public ImageView icon;
		public TextView newMsgTip;
	}
}
