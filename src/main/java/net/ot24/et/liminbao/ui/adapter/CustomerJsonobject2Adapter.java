/*
 * Fills the inner list of a merchant news card with items that have a title, an image and a detail
 * link, built by CustomerAdapter from news entries of size "0". Each row is inflated once and
 * cached in a ViewHolder, then its image and text are rebound on every getView call. Tapping a row
 * opens WebMessage directly, with the detail link as the page URL and share extras taken from the
 * same entity.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.util.List;

import net.ot24.et.contact.ContactEntity;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.entity.CustomerJsonobject2;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Runtimes;

public class CustomerJsonobject2Adapter extends BaseAdapter {
	private List<CustomerJsonobject2> coll;
	private LayoutInflater mInflater;
	private Context ctx;
	ContactEntity contact;
	N2D_User mUser;

	public CustomerJsonobject2Adapter(Context context,
			List<CustomerJsonobject2> coll) {
		ctx = context;
		this.coll = coll;

		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * The click listener is replaced on every bind, and the entity it captures is the one at this
	 * position, not the one the recycled view first showed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CustomerJsonobject2 entity = coll.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_customer_jsonobject2, null);
			viewHolder = new ViewHolder();
			viewHolder.customerLy = (LinearLayout) convertView
					.findViewById(R.id.item_customer_jsonobject2_ly);
			viewHolder.customerContent = (TextView) convertView
					.findViewById(R.id.item_customer_jsonobject2_content);
			viewHolder.sCustomerLogo = (SmartImageView) convertView
					.findViewById(R.id.item_customer_jsonobject2_image_smartView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The logo loads asynchronously through Glide and replaces any image left by a recycled
		// row.
		Glide.with(Runtimes.getContext()).load(entity.getCusttomerLogo())
				.into(viewHolder.sCustomerLogo);
		Log.i("see", "sCustomerLogo 加载duoshaoci ");

		viewHolder.customerContent.setText(entity.getCusttomerText());

		viewHolder.customerLy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(ctx, WebMessage.class);
				in.putExtra("url", entity.getCusttomerDedail());

				// The share extras reuse the detail link as the share URL and the item text as the
				// share info; the title is left empty.
				in.putExtra("ISSHARE", "true");
				in.putExtra("SHAREURL", entity.getCusttomerDedail());
				in.putExtra("SHARELOGOURL", entity.getCusttomerLogo());
				in.putExtra("SHARETITLE", "");
				in.putExtra("SHAREINFO", entity.getCusttomerText());
				ctx.startActivity(in);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout customerLy;
		public TextView customerContent;
		public SmartImageView sCustomerLogo;
	}
}
