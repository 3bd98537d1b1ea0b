/*
 * Adapts shop products into rows with a mark image, a fixed-size product image, name, price, user
 * info and info. It follows the same pattern as the full-width banner adapter: a holder kept under
 * R.id.tag1, the product id on the plain tag, and image size scaled from the screen width read
 * once in the constructor. Images load from their URLs without a fallback drawable.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.List;

import net.ot24.et.liminbao.R;
import net.ot24.et.logic.entity.serializable.ShopProduct;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

public class ShopLocalProduct2Adapter extends BaseAdapter {

	Context mContext;
	List<ShopProduct> mList;

	public ShopLocalProduct2Adapter(Context context, List<ShopProduct> list) {
		this.mContext = context;
		this.mList = list;
		w = Runtimes.getScreenWidth();
	}

	/**
	 * Replaces the list reference and redraws; the caller's list is used directly.
	 */
	public void reflashList(List<ShopProduct> getcList) {
		mList = getcList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0; the product id is on each row's plain tag.
		return 0;
	}

	/**
	 * Screen width in pixels; 0 skips resizing and keeps the layout's image size.
	 */
	int w;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShopProduct p = mList.get(position);
		Tag tag = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_shop_local_product2, null);
			tag = new Tag();

			tag.item_shop_local_mark = (SmartImageView) convertView
					.findViewById(R.id.item_shop_local_mark);
			tag.item_shop_local_img = (SmartImageView) convertView
					.findViewById(R.id.item_shop_local_img);

			if (w != 0) {
				// scale the image to the screen width (720-wide design, 220x136 image)
				int iw = (int) (w / 720.0 * 220.0 + 1);
				int h = (int) (w / 720.0 * 136.0 + 1);

				tag.item_shop_local_img.setLayoutParams(new LinearLayout.LayoutParams(iw, h));
			}

			tag.item_shop_local_name = (TextView) convertView
					.findViewById(R.id.item_shop_local_name);
			tag.item_shop_local_price = (TextView) convertView
					.findViewById(R.id.item_shop_local_price);
			tag.item_shop_local_userinfo = (TextView) convertView
					.findViewById(R.id.item_shop_local_userinfo);
			tag.item_shop_local_info = (TextView) convertView
					.findViewById(R.id.item_shop_local_info);

			convertView.setTag(R.id.tag1, tag);
		} else {
			tag = (Tag) convertView.getTag(R.id.tag1);
		}

		if (Strings.isEmpty(p.getMark())) {
			// An empty mark clears the image so a reused row does not show the last product's
			// mark.
			tag.item_shop_local_mark.setImageBitmap(null);
		} else {
			tag.item_shop_local_mark.setImageUrl(p.getMark());
		}
		tag.item_shop_local_name.setText(p.getName());
		tag.item_shop_local_price.setText(p.getPrice());
		tag.item_shop_local_info.setText(p.getInfo());
		tag.item_shop_local_userinfo.setText(p.getUserinfo());
		tag.item_shop_local_img.setImageUrl(p.getImg());
		// Overwrites the plain tag with the product id; the holder stays reachable through
		// R.id.tag1.
		convertView.setTag(p.getId());

		return convertView;
	}

	public class Tag {
		SmartImageView item_shop_local_mark, item_shop_local_img;
		TextView item_shop_local_name, item_shop_local_price,
				item_shop_local_userinfo, item_shop_local_info;
	}
}
