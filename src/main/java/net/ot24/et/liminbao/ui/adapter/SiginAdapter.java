/*
 * Adapts a list of sign items into rows that show a background, an icon and a prize label, all
 * taken from the item. Rows are recycled through a ViewHolder kept as the view's tag. The prize
 * label is hidden whenever the item's name is empty.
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
import net.ot24.et.logic.entity.SiginItem;
import net.ot24.et.utils.Strings;

public class SiginAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SiginItem> list = null;

	public SiginAdapter(Context context, List<SiginItem> list) {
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
		// Uses the position as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sign, null);

			holder = new ViewHolder();
			holder.mainBg = (LinearLayout) convertView.findViewById(R.id.sign_declare_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.sign_item_icon);
			holder.prize = (TextView) convertView.findViewById(R.id.sign_item_prize);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SiginItem item = list.get(position);

		// The item supplies drawable resource ids; the icon is set as a background rather than as
		// image content.
		holder.mainBg.setBackgroundResource(item.getmItemBg());
		holder.icon.setBackgroundResource(item.getmImageSource());
		holder.prize.setText(item.getmItemName());

		// Visibility is set in both branches because a recycled row may still be hidden from an
		// earlier empty item.
		if (Strings.isEmpty(item.getmItemName())) {
			holder.prize.setVisibility(View.GONE);
		} else {
			holder.prize.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public LinearLayout mainBg;
		public ImageView icon;
		public TextView prize;

	}

}
