/*
 * Lists the sign-in records from the local database as day rows, loading them once in the
 * constructor through Et.DB.findAllByWhere with a null condition. For each row, getView formats
 * the record's sign day as a month and day and picks which of the retroactive, sign-in, gift and
 * icon views to show from the signType string. Tapping a row's layout hands that record's type and
 * day back to the Context given to the constructor, so that Context has to implement onItem.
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

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.entity.SignData;
import net.ot24.et.utils.Strings;

public class SiginQueryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SignData> list = null;
	public onItem OnItemClick;

	/**
	 * 处理列表条目上的点击事件
	 */
	public interface onItem {
		/**
		 * 列表点击事件
		 * 
		 * @param signType
		 *            签到类型 0是补签 3是赠品 2是签到
		 */
		public void onOnClickItem(String signType, String date);
	}

	public SiginQueryAdapter(Context cont) {
		inflater = LayoutInflater.from(cont);
		// The cast throws ClassCastException if the Context does not implement onItem, and this
		// one object receives every row click.
		OnItemClick = (onItem) cont;
		list = new ArrayList<SignData>();
		// Replaces the empty list from the line above with the query result, so getCount and every
		// row depend on what this query returns.
		list = Et.DB.findAllByWhere(SignData.class, null);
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
		// Ids are just positions, so an id does not follow its record if the data changes.
		return position;
	}

	/**
	 * Holds the child views of one inflated row and is stored as the row's tag, so a recycled row
	 * skips the findViewById calls.
	 */
	class ViewHolder {
		public TextView time;
		public TextView retroactivie;
		public ImageView icon;
		public LinearLayout itemLy;
		public TextView sigin;
		public TextView gift;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sign_query, null);
			viewHolder = new ViewHolder();
			viewHolder.itemLy = (LinearLayout) convertView
					.findViewById(R.id.sign_query_declare_layout);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.sign_query_item_time);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.sign_query_item_icon);
			viewHolder.gift = (TextView) convertView
					.findViewById(R.id.sign_query_item_gift);
			viewHolder.retroactivie = (TextView) convertView
					.findViewById(R.id.sign_query_item_retroactive);
			viewHolder.sigin = (TextView) convertView
					.findViewById(R.id.sign_query_item_sigin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// On an empty list, binding is skipped and the view is returned with whatever it showed
		// before.
		if (list != null && list.size() != 0) {
			final SignData item = (SignData) list.get(position);
			// valueOf only accepts yyyy-[m]m-[d]d and throws IllegalArgumentException otherwise.
			// getMonth is zero-based, and month + 1 is added as ints before the text is joined, so
			// a day with month 03 and day 07 shows as 3月7日.
			java.sql.Date mStartTime = java.sql.Date.valueOf(item.getSignDay());
			viewHolder.time.setText(mStartTime.getMonth() + 1 + "月"
					+ mStartTime.getDate() + "日");

			// Each branch sets the visibility of all four views because rows are recycled; a
			// branch that left one out would keep the previous row's state. Type -1 and any
			// unknown type hide all four.
			if (Strings.equals("0", item.getSignType())) {
				viewHolder.retroactivie.setVisibility(View.VISIBLE);
				viewHolder.sigin.setVisibility(View.GONE);
				viewHolder.gift.setVisibility(View.GONE);
				viewHolder.icon.setVisibility(View.GONE);
			} else if (Strings.equals("1", item.getSignType())) {
				viewHolder.retroactivie.setVisibility(View.GONE);
				viewHolder.sigin.setVisibility(View.GONE);
				viewHolder.gift.setVisibility(View.VISIBLE);
				viewHolder.icon.setVisibility(View.VISIBLE);
			} else if (Strings.equals("2", item.getSignType())) {
				viewHolder.retroactivie.setVisibility(View.GONE);
				viewHolder.sigin.setVisibility(View.VISIBLE);
				viewHolder.gift.setVisibility(View.GONE);
				viewHolder.icon.setVisibility(View.GONE);
			} else if (Strings.equals("3", item.getSignType())) {
				viewHolder.retroactivie.setVisibility(View.GONE);
				// Only type 3 assigns the gift drawable as the icon background.
				viewHolder.icon.setBackgroundResource(R.drawable.sign_gift_icon);
				viewHolder.sigin.setVisibility(View.GONE);
				viewHolder.gift.setVisibility(View.VISIBLE);
				viewHolder.icon.setVisibility(View.VISIBLE);
			} else if (Strings.equals("-1", item.getSignType())) {
				viewHolder.retroactivie.setVisibility(View.GONE);
				viewHolder.sigin.setVisibility(View.GONE);
				viewHolder.gift.setVisibility(View.GONE);
				viewHolder.icon.setVisibility(View.GONE);
			}else{
				viewHolder.retroactivie.setVisibility(View.GONE);
				viewHolder.sigin.setVisibility(View.GONE);
				viewHolder.gift.setVisibility(View.GONE);
				viewHolder.icon.setVisibility(View.GONE);
			}
			// The sign result text is set for every type, even when the gift view is hidden.
			viewHolder.gift.setText(item.getSignResult());

			// A new listener is attached on each bind so a recycled row reports its current
			// record, which the listener captures through the final item.
			viewHolder.itemLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnItemClick.onOnClickItem(item.getSignType(),
							item.getSignDay());
				}
			});
		}
		return convertView;
	}

}
