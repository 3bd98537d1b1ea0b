/*
 * Shows ShopProduct entries as item_shop_local_product2 rows, each with a mark, a product image, a
 * name, a price, info and user info text. reflashList swaps the list and redraws. A newly inflated
 * row gets an image width and height both scaled from the screen width captured at construction,
 * while recycled rows reuse the Tag holder stored under R.id.tag1 and only rebind content.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.List;

import net.ot24.et.logic.entity.serializable.ShopProduct;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class ShopLocalProduct2Adapter extends BaseAdapter {
	Context mContext;
	List<ShopProduct> mList;
	/**
	 * Screen width read once in the constructor; zero leaves the layout's own image size.
	 */
	int w;

	public ShopLocalProduct2Adapter(Context context, List<ShopProduct> list) {
		super();
		mContext = context;
		mList = list;
		w = Runtimes.getScreenWidth();
	}

	/**
	 * Keeps the passed list by reference and asks the view to re-query counts and rows.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag holder;
		ShopProduct snTemplate = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_shop_local_product2, null);
			holder = new Tag();
			holder.item_shop_local_mark = (SmartImageView) convertView
					.findViewById(R.id.item_shop_local_mark);

			holder.item_shop_local_img = (SmartImageView) convertView
					.findViewById(R.id.item_shop_local_img);

			// 按 720 宽度的设计稿等比缩放图片尺寸
			if (w != 0) {
				// Both sides scale by w/720 and add 1 before truncating. For w = 1080: width = 1.5
				// × 220 + 1 = 331 and height = 1.5 × 136 + 1 = 205, giving fixed pixel sizes
				// rather than the fill-parent width used in ShopLocalProduct1Adapter.
				int iw = (int) ((w / 720.0) * 220.0 + 1);
				int h = (int) ((w / 720.0) * 136.0 + 1);
				holder.item_shop_local_img.setLayoutParams(new LinearLayout.LayoutParams(iw, h));
			}
			holder.item_shop_local_name = (TextView) convertView
					.findViewById(R.id.item_shop_local_name);
			holder.item_shop_local_price = (TextView) convertView
					.findViewById(R.id.item_shop_local_price);
			holder.item_shop_local_userinfo = (TextView) convertView
					.findViewById(R.id.item_shop_local_userinfo);
			holder.item_shop_local_info = (TextView) convertView
					.findViewById(R.id.item_shop_local_info);
			// The holder goes under the keyed tag because the plain tag is later overwritten with
			// the product id.
			convertView.setTag(R.id.tag1, holder);
		} else {
			holder = (Tag) convertView.getTag(R.id.tag1);
		}
		if (Strings.isEmpty(snTemplate.getMark())) {
			// With no mark URL the bitmap is cleared, so a recycled row does not show the previous
			// product's mark.
			holder.item_shop_local_mark.setImageBitmap(null);
		} else {
			// Unlike ShopLocalProduct1Adapter, no placeholder drawable is passed for either image
			// URL.
			holder.item_shop_local_mark.setImageUrl(snTemplate.getMark());
		}
		holder.item_shop_local_name.setText(snTemplate.getName());
		holder.item_shop_local_price.setText(snTemplate.getPrice());
		holder.item_shop_local_info.setText(snTemplate.getInfo());
		holder.item_shop_local_userinfo.setText(snTemplate.getUserinfo());
		holder.item_shop_local_img.setImageUrl(snTemplate.getImg());
		// Stores the product id as the row's plain tag, readable later through getTag().
		convertView.setTag(snTemplate.getId());
		return convertView;
	}

	/**
	 * Child views of one row, including the extra user info line that this layout adds.
	 */
	public class Tag {
		SmartImageView item_shop_local_mark;
		SmartImageView item_shop_local_img;
		TextView item_shop_local_name;
		TextView item_shop_local_info;
		TextView item_shop_local_price;
		TextView item_shop_local_userinfo;
	}

}
