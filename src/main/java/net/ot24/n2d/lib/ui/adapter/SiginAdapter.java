/*
 * Renders SiginItem entries as item_sign rows, each with a background, an icon and a prize label
 * taken from the item. Rows are recycled through a ViewHolder kept in the view tag, and the prize
 * label is hidden whenever the item name is empty.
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

import net.ot24.et.logic.entity.SiginItem;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class SiginAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SiginItem> list = null;

	public SiginAdapter(Context context, List<SiginItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position serves as the id, matching list order.
		return i;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView prize;
		public LinearLayout mainBg;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if (view == null) {
			vh = new ViewHolder();
			view = this.inflater.inflate(R.layout.item_sign, null);
			vh = new ViewHolder();
			vh.mainBg = (LinearLayout) view.findViewById(R.id.sign_declare_layout);
			vh.icon = (ImageView) view.findViewById(R.id.sign_item_icon);
			vh.prize = (TextView) view.findViewById(R.id.sign_item_prize);
			view.setTag(vh);
		} else {
			// Recycled rows reuse the holder set at inflation instead of searching for child views
			// again.
			vh = (ViewHolder) view.getTag();
		}
		SiginItem siginItem = this.list.get(i);
		// Both backgrounds are resource ids from the item and are set on every bind, so a recycled
		// row never keeps a previous item's look.
		vh.mainBg.setBackgroundResource(siginItem.getmItemBg());
		vh.icon.setBackgroundResource(siginItem.getmImageSource());
		vh.prize.setText(siginItem.getmItemName());

		// The VISIBLE branch is needed because a recycled row may have been hidden for an earlier
		// item with an empty name.
		if (Strings.isEmpty(siginItem.getmItemName())) {
			vh.prize.setVisibility(View.GONE);
		} else {
			vh.prize.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
