/*
 * Supplies the views for an endless pad banner carousel in which each slot shows ad position %
 * count from the BannerAdNew rows whose type matches '1', falling back to three bundled drawables
 * when there are none. After that, at slots where position % 3 == 1, the first matching
 * BannerAlliance image takes the place of the ad image. The click listener queries the ad rows
 * again and opens WebMessage on the same modulo-chosen ad, or on a default banner URL built from
 * the user id when there are no ads. The click does not look at alliance rows, so at those slots
 * it opens the ad chosen by position.
 */
package net.ot24.n2d.lib.ui.found.banner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAdNew;
import net.ot24.et.logic.entity.BannerAlliance;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;

public class PadBannerNewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Fallback images used when no ad rows exist, shown in turn by position modulo 3.
	 */
	private static final int[] ids = new int[] {
		R.drawable.banner_pad_default1, R.drawable.banner_pad_default2, R.drawable.banner_pad_default3
	};

	public PadBannerNewAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the carousel scroll on practically without end; indices repeat by
		// modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_banner_pad, null);
		}
		
		SmartImageView bi_smartImageView = (SmartImageView)convertView.findViewById(R.id.banner_pad_smartImageView);	
		ArrayList<BannerAdNew> mBannerAd = new ArrayList<BannerAdNew>();
		// The database is read on every bind, so ad changes show on the next bind.
		List<BannerAdNew> bannerAdList = Et.DB.findAllByWhere(BannerAdNew.class, "type like '1'");
		
		
		// 默认的广告图片
		if (bannerAdList == null || bannerAdList.size() == 0) {
			Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
		} 
		// 根据个数广告的个数显示对应的广告图片
		else {
			// Ads cycle by position: with 2 ads, positions 0, 1, 2, 3 show ads 0, 1, 0, 1.
			BannerAdNew entity = bannerAdList.get(position % bannerAdList.size());
			String mUrl = entity.getImgUrl();
			Glide.with(mContext).load(mUrl).into(bi_smartImageView);
		}
		
		
		ArrayList<BannerAlliance> BannerAlList = new ArrayList<BannerAlliance>();
		// The second Glide load into the same view replaces the ad image at slots where position %
		// 3 == 1.
		List<BannerAlliance> BannerAlList1 = Et.DB.findAllByWhere(BannerAlliance.class, "type like '1'");
		if (BannerAlList1 != null && BannerAlList1.size() != 0 ) {
			Log.i("see", "List.size()" + (bannerAdList == null ? 0 : bannerAdList.size()));
				if (position % 3 == 1) {
					BannerAlliance mBannerAlliance = BannerAlList1.get(0);
					String mUrl = mBannerAlliance.getImgUrl();
					Glide.with(mContext).load(mUrl).into(bi_smartImageView);
				}
		}
		
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<BannerAdNew> mBannerAd = new ArrayList<BannerAdNew>();
				// The database is queried again at click time, so the chosen ad can differ from
				// the image if the rows changed.
				List<BannerAdNew> mList = Et.DB.findAllByWhere(BannerAdNew.class, "type like '1'");

				if (mList != null && mList.size() != 0 ) {
					// The same modulo choice as the image. The redirect URL is also the share link
					// and text, and the image URL is the share logo.
					BannerAdNew entity = mList.get(position % mList.size());
					Intent in = new Intent(mContext, WebMessage.class);
					in.putExtra("url", entity.getRedirectUrl());
					in.putExtra("ISSHARE", "true");
					in.putExtra("SHAREURL", entity.getRedirectUrl());
					in.putExtra("SHARELOGOURL", entity.getImgUrl());
					in.putExtra("SHARETITLE", "");
					in.putExtra("SHAREINFO", entity.getRedirectUrl());
					mContext.startActivity(in);
				} else {
					// With no ads, the default page (config_default_banner plus the user id) opens
					// with sharing off, and only when a user id is set; otherwise the click does
					// nothing.
					if (Strings.notEmpty(LogicSetting.getUid())) {
						int i = 7 + position % 3;
						String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
						Log.i("see", "url  is " + url );
						Intent in = new Intent(mContext, WebMessage.class);
						in.putExtra("url", url);
						in.putExtra("ISSHARE", "false");
						mContext.startActivity(in);
					}
				}
			} 
		});
		return convertView;
	}
}
