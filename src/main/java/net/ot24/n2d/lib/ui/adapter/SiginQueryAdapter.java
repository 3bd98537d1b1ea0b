/*
 * Lists every stored SignData record as an item_sign_query row, showing the sign day as month and
 * day. The record's sign type decides which of the retroactive, sign, gift and icon views are
 * shown. Records are read from Et.DB only once, in the constructor, so the list reflects the
 * database as it was at that moment. The creating Context must implement onItem, because tapping a
 * row's layout forwards the record's type and day to it.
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

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.SignData;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class SiginQueryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SignData> list = null;
	/**
	 * Host callback taken from the constructor's context by a cast, which throws
	 * ClassCastException if that context does not implement onItem.
	 */
	public onItem OnItemClick;

	public SiginQueryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		OnItemClick = (onItem) context;
		// This empty list is replaced straight away by the database query result.
		list = new ArrayList<SignData>();
		// 取全部
		list = Et.DB.findAllByWhere(SignData.class, null);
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
		return i;
	}

	/**
	 * Child views of one row, looked up once per inflated row.
	 */
	class ViewHolder {
		public LinearLayout itemLy;
		public TextView time;
		public ImageView icon;
		public TextView gift;
		public TextView retroactivie;
		public TextView sigin;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if (view == null) {
			vh = new ViewHolder();
			view = inflater.inflate(R.layout.item_sign_query, null);
			vh = new ViewHolder();
			vh.itemLy = (LinearLayout) view.findViewById(R.id.sign_query_declare_layout);
			vh.time = (TextView) view.findViewById(R.id.sign_query_item_time);
			vh.icon = (ImageView) view.findViewById(R.id.sign_query_item_icon);
			vh.gift = (TextView) view.findViewById(R.id.sign_query_item_gift);
			vh.retroactivie = (TextView) view.findViewById(R.id.sign_query_item_retroactive);
			vh.sigin = (TextView) view.findViewById(R.id.sign_query_item_sigin);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// With nothing to show, the row is returned with its holder bound but its content left
		// unset.
		if (list == null || list.size() == 0) {
			return view;
		}
		final SignData item = list.get(i);
		// Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws IllegalArgumentException
		// otherwise. getMonth is zero-based, hence the +1 on the next line.
		Date mStartTime = Date.valueOf(item.getSignDay());
		vh.time.setText((mStartTime.getMonth() + 1) + "月" + mStartTime.getDate() + "日");
		// Type "0" shows only the retroactive label. "1" shows gift and icon. "2" shows the sign
		// label. "3" works like "1" but forces the sign_gift_icon background. "-1" and every other
		// value hide all four.
		if (Strings.equals("0", item.getSignType())) {
			vh.retroactivie.setVisibility(View.VISIBLE);
			vh.sigin.setVisibility(View.GONE);
			vh.gift.setVisibility(View.GONE);
			vh.icon.setVisibility(View.GONE);
		} else if (Strings.equals("1", item.getSignType())) {
			vh.retroactivie.setVisibility(View.GONE);
			vh.sigin.setVisibility(View.GONE);
			vh.gift.setVisibility(View.VISIBLE);
			vh.icon.setVisibility(View.VISIBLE);
		} else if (Strings.equals("2", item.getSignType())) {
			vh.retroactivie.setVisibility(View.GONE);
			vh.sigin.setVisibility(View.VISIBLE);
			vh.gift.setVisibility(View.GONE);
			vh.icon.setVisibility(View.GONE);
		} else if (Strings.equals("3", item.getSignType())) {
			vh.retroactivie.setVisibility(View.GONE);
			// Only type "3" sets the icon background, so type "1" shows whatever background the
			// icon already has.
			vh.icon.setBackgroundResource(R.drawable.sign_gift_icon);
			vh.sigin.setVisibility(View.GONE);
			vh.gift.setVisibility(View.VISIBLE);
			vh.icon.setVisibility(View.VISIBLE);
		} else if (Strings.equals("-1", item.getSignType())) {
			vh.retroactivie.setVisibility(View.GONE);
			vh.sigin.setVisibility(View.GONE);
			vh.gift.setVisibility(View.GONE);
			vh.icon.setVisibility(View.GONE);
		} else {
			vh.retroactivie.setVisibility(View.GONE);
			vh.sigin.setVisibility(View.GONE);
			vh.gift.setVisibility(View.GONE);
			vh.icon.setVisibility(View.GONE);
		}
		// The gift text is set for every type, even where the gift view is hidden.
		vh.gift.setText(item.getSignResult());

		// A new listener is attached on each bind and captures this row's item, so a recycled row
		// always reports its current record.
		vh.itemLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnItemClick.onOnClickItem(item.getSignType(), item.getSignDay());
			}
		});
		return view;
	}

	// 用于回调的接口
	public interface onItem {
		void onOnClickItem(String type, String signDay);
	}
}
