/*
 * Supplies the views for a pad-sized banner carousel that looks endless, mixing ad images read
 * from the local database with three bundled default drawables. getView inflates a row or reuses
 * one, then reads the BannerAdNew rows whose type matches '1' and picks an image by position
 * modulo 3 when there are one or two ads, or by position modulo the ad count when there are more.
 * At slots where position % 3 == 1, the first matching BannerAlliance image then takes its place.
 * The click listener repeats the same choice with fresh queries and opens WebMessage on the chosen
 * redirect URL or on a default banner URL. The image rules and the click rules must be changed
 * together.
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

/***
 * PAD BannerAdapter
 */
public class PadBannerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Fallback images used when no ad rows exist, picked by position modulo 3: positions 0, 1, 2,
	 * 3 show default1, default2, default3, default1.
	 */
	private static final int[] ids = new int[] {
		R.drawable.banner_pad_default1, R.drawable.banner_pad_default2, R.drawable.banner_pad_default3
	};
	public PadBannerAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the carousel scroll on practically without end; every index used
		// below is reduced by modulo, so the items repeat in a cycle.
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
		// A recycled view keeps its old image and listener, but both are set again below for the
		// current position.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_banner_pad, null);
		}
		
		SmartImageView bi_smartImageView = (SmartImageView)convertView.findViewById(R.id.banner_pad_smartImageView);	
		ArrayList<BannerAdNew> mBannerAd = new ArrayList<BannerAdNew>();
		// The database is read on every bind, so new or removed ads show as soon as a row is bound
		// again.
		List<BannerAdNew> bannerAdList = Et.DB.findAllByWhere(BannerAdNew.class, "type like '1'");
		
		if (bannerAdList == null || bannerAdList.size() == 0) {
			Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
		} else if (bannerAdList.size() == 1) {
			if (position % 3 == 0) {
				BannerAdNew entity = bannerAdList.get(position % bannerAdList.size());
				String mUrl = entity.getImgUrl();
				Glide.with(mContext).load(mUrl).into(bi_smartImageView);
			} else {
				int ids2[] = new int[] {
						R.drawable.banner_pad_default2, R.drawable.banner_pad_default3
				};
				Glide.with(mContext).load(ids2[position % ids2.length]).into(bi_smartImageView);
			}
		} else if (bannerAdList.size() == 2) {
			// With two ads, slots 0 and 1 of each group of three show ads 0 and 1, and slot 2
			// shows default3, because the array has one element and the index is always 0.
			if (position % 3 == 0) {
				BannerAdNew entity = bannerAdList.get(0);
				String mUrl = entity.getImgUrl();
				Glide.with(mContext).load(mUrl).into(bi_smartImageView);
			} else if(position % 3 == 1){
				BannerAdNew entity = bannerAdList.get(1);
				String mUrl = entity.getImgUrl();
				Glide.with(mContext).load(mUrl).into(bi_smartImageView);
			} else {
				int ids2[] = new int[] {
						R.drawable.banner_pad_default3
				};
				Glide.with(mContext).load(ids2[position % ids2.length]).into(bi_smartImageView);
			}
		} else {
			// With three or more ads they cycle through the list: with 4 ads, position 5 shows ad
			// 1.
			BannerAdNew entity = bannerAdList.get(position % bannerAdList.size());
			String mUrl = entity.getImgUrl();
			Glide.with(mContext).load(mUrl).into(bi_smartImageView);
		}
		
		ArrayList<BannerAlliance> BannerAlList = new ArrayList<BannerAlliance>();
		// Runs after the ad image has been set, so at slots where position % 3 == 1 a second Glide
		// load into the same view takes the place of that image.
		List<BannerAlliance> BannerAlList1 = Et.DB.findAllByWhere(BannerAlliance.class, "type like '1'");
		if (BannerAlList1 != null && BannerAlList1.size() != 0 ) {
			Log.i("see", "List.size()" + (bannerAdList == null ? 0 : bannerAdList.size()));
				if (position % 3 == 1) {
					BannerAlliance mBannerAlliance = BannerAlList1.get(0);
					String mUrl = mBannerAlliance.getImgUrl();
					Glide.with(mContext).load(mUrl).into(bi_smartImageView);
				}
		}
		
		
		
		
		
		
		
		// The listener keeps the final position and queries the database again at click time, so
		// the page it opens can differ from the image if the rows changed after binding.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Alliance rows come first at slot 1, matching the image override; the return
				// skips the ad rules below.
				if (position % 3 == 1) {
					ArrayList<BannerAlliance> BannerAlList1 = new ArrayList<BannerAlliance>();
					List<BannerAlliance> BannerAlList4 = Et.DB.findAllByWhere(BannerAlliance.class, "type like '1'");
					if (BannerAlList4 != null && BannerAlList4.size() != 0 ) {
						BannerAlliance entity = BannerAlList4.get(0);
						// The redirect URL is both the page to open and the share link and text,
						// the image URL is the share logo, and the title is empty.
						Intent in = new Intent(mContext, WebMessage.class);
						in.putExtra("url", entity.getRedirectUrl());
						in.putExtra("ISSHARE", "true");
						in.putExtra("SHAREURL", entity.getRedirectUrl());
						in.putExtra("SHARELOGOURL", entity.getImgUrl());
						in.putExtra("SHARETITLE", "");
						in.putExtra("SHAREINFO", entity.getRedirectUrl());
						mContext.startActivity(in);
						return;
					}
				}
				
				ArrayList<BannerAdNew> mBannerAd = new ArrayList<BannerAdNew>();
				List<BannerAdNew> mList = Et.DB.findAllByWhere(BannerAdNew.class, "type like '1'");

				if (mList != null && mList.size() != 0 ) {
					if (mList.size() == 1) {
						// One ad: only slot 0 opens it; the other slots open the default banner
						// page with sharing off.
						if (position % 3 == 0) {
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
							int i = 7 + position % 3;
							// The default page URL is the config_default_banner string with the
							// user id appended.
							String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
							Log.i("see", "url  is " + url );
							Intent in = new Intent(mContext, WebMessage.class);
							in.putExtra("url", url);
							in.putExtra("ISSHARE", "false");
							mContext.startActivity(in);
						}
					} else if (mList.size() == 2) {
						// Two ads: slots 0 and 1 open ads 0 and 1, and slot 2 opens the default
						// banner page, matching the images bound above.
						if (position % 3 == 0) {
							BannerAdNew entity = mList.get(0);
							Intent in = new Intent(mContext, WebMessage.class);
							in.putExtra("url", entity.getRedirectUrl());
							in.putExtra("ISSHARE", "true");
							in.putExtra("SHAREURL", entity.getRedirectUrl());
							in.putExtra("SHARELOGOURL", entity.getImgUrl());
							in.putExtra("SHARETITLE", "");
							in.putExtra("SHAREINFO", entity.getRedirectUrl());
							mContext.startActivity(in);
						} else if(position % 3 == 1){
							
							BannerAdNew entity = mList.get(1);
							Intent in = new Intent(mContext, WebMessage.class);
							in.putExtra("url", entity.getRedirectUrl());
							in.putExtra("ISSHARE", "true");
							in.putExtra("SHAREURL", entity.getRedirectUrl());
							in.putExtra("SHARELOGOURL", entity.getImgUrl());
							in.putExtra("SHARETITLE", "");
							in.putExtra("SHAREINFO", entity.getRedirectUrl());
							mContext.startActivity(in);
						} else {
							int i = 7 + position % 3;
							String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
							Log.i("see", "url  is " + url );
							Intent in = new Intent(mContext, WebMessage.class);
							in.putExtra("url", url);
							in.putExtra("ISSHARE", "false");
							mContext.startActivity(in);
						}
					} else {
						// Three or more ads: same modulo choice as the image, so a click opens the
						// ad that is on screen.
						BannerAdNew entity = mList.get(position % mList.size());
						Intent in = new Intent(mContext, WebMessage.class);
						in.putExtra("url", entity.getRedirectUrl());
						in.putExtra("ISSHARE", "true");
						in.putExtra("SHAREURL", entity.getRedirectUrl());
						in.putExtra("SHARELOGOURL", entity.getImgUrl());
						in.putExtra("SHARETITLE", "");
						in.putExtra("SHAREINFO", entity.getRedirectUrl());
						mContext.startActivity(in);
					}
				} else {
					// With no ads, the default page opens only when a user id is set; otherwise
					// the click does nothing.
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
