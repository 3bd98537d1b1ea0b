/*
 * Shows a list of Favorites records as cards and forwards taps to the hosting context, which must
 * implement onItem because the constructor casts it. Each card's top band cycles through four
 * backgrounds by position. The same colour index, as a string, is handed to onOnClickItem so the
 * receiver knows which colour the card used. Text fields come from the record, the logo is loaded
 * with Glide, and the sawtooth strip depends on the record's type. data converts a date string to
 * milliseconds.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.entity.Favorites;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

/**
 * 收藏夹的adapter
 */
public class FavoritesAdapter extends BaseAdapter {
	/**
	 * The context this adapter was constructed with.
	 */
	private Context ctx;
	private List<Favorites> coll;
	private LayoutInflater mInflater;
	public onItem OnItemClick;
	/**
	 * Overwritten on every getView with the id of the record just bound.
	 */
	long ListId;
	ContactEntity contact;
	public FavoritesAdapter(Context context, List<Favorites> coll) {
		this.ctx = context;
		this.coll = coll;
		// Throws ClassCastException if the context does not implement onItem.
		OnItemClick = (onItem) ctx;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Favorites entity = coll.get(position);
		ViewHolder viewHolder = null;
		// Only a null convertView is inflated; every recycled view is taken to carry this
		// ViewHolder tag.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_favorites, null);
			viewHolder = new ViewHolder();
			viewHolder.favoritesAllLy = (LinearLayout) convertView
					.findViewById(R.id.item_favorites_a_ly);
			viewHolder.favoritesUpLy = (LinearLayout) convertView
					.findViewById(R.id.item_favorites_up_ly);
			viewHolder.favoritesDownLy = (LinearLayout) convertView
					.findViewById(R.id.item_favorites_down_ly);
			viewHolder.favoritesCompany = (TextView) convertView
					.findViewById(R.id.item_favorites_company);
			viewHolder.favoritesEndtime = (TextView) convertView
					.findViewById(R.id.item_favorites_deadline);
			viewHolder.favoritesName = (TextView) convertView
					.findViewById(R.id.item_favorites_name);
			viewHolder.favoritesLogo = (ImageView) convertView
					.findViewById(R.id.item_favorites_logo);
			viewHolder.sFavoritesLogo = (SmartImageView) convertView
					.findViewById(R.id.item_favorites_logo_smartView);
			viewHolder.favoritesSawtoothImg = (LinearLayout) convertView
					.findViewById(R.id.favorites_sawtooth_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ListId = entity.get_id();

		// The colour index is the position modulo 4, as a string: position 6 gives "2", which
		// selects the red background.
		final String mColor = position % 4 + "";
		if (Strings.equals(mColor, "0")) {
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_blue_bg_up);
		} else if (Strings.equals(mColor, "1")) {
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_violet_bg_up);
		} else if (Strings.equals(mColor, "2")) {
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_red_bg_up);
		} else if (Strings.equals(mColor, "3")) {
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_green_bg_up);
		} else {
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_blue_bg_up);
		}
		
		// discount shows the strip (0 is View.VISIBLE) and vip hides it; any other type leaves the
		// visibility the recycled view already had.
		if (Strings.equals("discount", entity.getType())) {
			viewHolder.favoritesSawtoothImg.setVisibility(0);
			
		} else if (Strings.equals("vip", entity.getType())) {
			viewHolder.favoritesSawtoothImg.setVisibility(View.INVISIBLE);
		}
		viewHolder.favoritesCompany.setText(entity.getCompany());
		// Prefixes the deadline with a label that reads "valid until".
		viewHolder.favoritesEndtime.setText("有效期至:"+entity.getDeadline());
		viewHolder.favoritesName.setText(entity.getTitle());
		// 加载网络图片
		Glide.with(Runtimes.getContext()).load(entity.getLogo())
				.into(viewHolder.sFavoritesLogo);
		// The listener is replaced on each bind and captures this row's entity and colour index.
		viewHolder.favoritesAllLy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OnItemClick.onOnClickItem(entity, mColor);
					}
				});

		return convertView;
	}

	/**
	 * 将日期字符串转换为毫秒数
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public long data(String data) {
		// Parses with the pattern yyyy-MM-dd HH:mm in the default time zone. On a ParseException
		// the stack trace is printed and the Calendar keeps the current time it started with, so
		// the current time in milliseconds is returned.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			c.setTime(sf.parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis(); // 毫秒数
	}

	/**
	 * 事件回调
	 * 
	 */
	public interface onItem {
		/**
		 * 响应点击的事件
		 * 
		 * @param favorites
		 *            收藏记录
		 * @param mColor
		 *            颜色类型
		 */
		public void onOnClickItem(Favorites favorites, String mColor);

		/**
		 * 响应长按的事件
		 * 
		 * @param favorites
		 *            收藏记录
		 * @param mColor
		 *            颜色类型
		 */
		public void onLongClickItem(Favorites favorites, String mColor);

	}

	/**
	 * Caches the card's views in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public LinearLayout favoritesAllLy;
		public LinearLayout favoritesUpLy;
		public LinearLayout favoritesDownLy;
		public TextView favoritesCompany;
		public TextView favoritesEndtime;
		public TextView favoritesName;
		public ImageView favoritesLogo;
		public SmartImageView sFavoritesLogo;
		public LinearLayout favoritesSawtoothImg;
	}

}
