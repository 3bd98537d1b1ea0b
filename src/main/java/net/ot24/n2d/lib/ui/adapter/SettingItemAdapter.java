/*
 * Binds a list of SettingItem entries to item_setting rows in list order. getView reuses a
 * recycled row through the ViewHolder stored in its tag. It then fills the row in one of two ways,
 * chosen by the item's config value: a remote image plus title, or a local drawable plus item
 * name.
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

import com.bumptech.glide.Glide;

import java.util.List;

import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.entity.SettingItem;

/**
 * Holds the caller's list by reference, so entries changed in that list show on the next redraw.
 */
public class SettingItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SettingItem> list = null;

	public SettingItemAdapter(Context context, List<SettingItem> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id, so ids follow list order and shift if the list is
		// reordered.
		return i;
	}

	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		public LinearLayout Ly;
		public TextView name;
		public ImageView icon;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if (view == null) {
			vh = new ViewHolder();
			view = inflater.inflate(R.layout.item_setting, null);
			vh = new ViewHolder();
			vh.Ly = (LinearLayout) view.findViewById(R.id.item_setting_layout);
			vh.icon = (ImageView) view.findViewById(R.id.item_setting_image);
			vh.name = (TextView) view.findViewById(R.id.item_setting_text);
			view.setTag(vh);
		} else {
			// A recycled row always carries the holder set when it was first inflated, so its
			// child lookups are not repeated.
			vh = (ViewHolder) view.getTag();
		}
		SettingItem settingItem = list.get(i);
		// 配置项为 "true" 时使用网络图标和标题
		if (Strings.equals("true", settingItem.getmConfValue())) {
			vh.name.setText(settingItem.getmTitle());
			Glide.with(Runtimes.getContext()).load(settingItem.getImageUrl()).into(vh.icon);
		} else {
			// Any config value other than "true" lands here, and the icon comes from a local
			// drawable resource id instead of a URL.
			vh.icon.setImageResource(settingItem.getmImageSource());
			vh.name.setText(settingItem.getmItemName());
		}
		return view;
	}

}
