/*
 * Supplies the pages of the pad banner carousel. getCount reports Integer.MAX_VALUE so the list
 * can scroll almost without end, and most content is chosen from position % 3 as a repeating
 * three-slot cycle. getView reads BannerAdNew rows of type '1' from Et.DB and loads ad images or
 * bundled default drawables through Glide. The first BannerAlliance row then takes over slot 1.
 * The click listener runs the same queries at tap time and opens WebMessage with the matching
 * redirect URL, or with a default page built from a config string plus the user id.
 */
package net.ot24.et.liminbao.ui.found.banner.adapter;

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
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.base.WebMessage;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAdNew;
import net.ot24.et.logic.entity.BannerAlliance;
import net.ot24.et.utils.Strings;

public class PadBannerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Fallback drawables used when no ad rows exist, indexed by position % 3; for example,
	 * position 4 gives index 1, banner_pad_default2.
	 */
	private static final int ids[] = { R.drawable.banner_pad_default1,R.drawable.banner_pad_default2,R.drawable.banner_pad_default3 };
	private Context mContext;
	public PadBannerAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A near-endless count lets a carousel keep scrolling forward; every real choice below
		// comes from position modulo a small number, never from this count.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since getView derives all content from the position and
		// there is no separate item object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates only when no recycled view is offered; a reused view is refilled by the
			// loads below.
			view = mInflater.inflate(R.layout.item_banner_pad, null);
		}
		SmartImageView bi_smartImageView = (SmartImageView) view.findViewById(R.id.banner_pad_smartImageView);
		// 从数据库里获取活动信息，如果有则进行覆盖
		// 先获取所有活动信息
		List<BannerAdNew> adList = new ArrayList<BannerAdNew>();
		// The database is queried on every bind, so ads added or removed in storage appear on the
		// next getView; a null or empty result falls through to the static defaults.
		adList = Et.DB.findAllByWhere(BannerAdNew.class, "type like '1'");
		if (adList != null && adList.size() != 0) { // 如果有活动，则进行覆盖
			if (adList.size() == 1) {
				// 如果只有一个活动 位置0，3，6，9交给活动，位置 1，2（4，5，7，8，10，11） 交给默认图片
				if (position % 3 == 0) {
					BannerAdNew entity = adList.get(position % adList.size());
					String downUrl = entity.getImgUrl();
					Glide.with(mContext)
							.load(downUrl)
							.into(bi_smartImageView);
				} else { // 默认图片
					// This local array shadows the static ids, and position % 2 alternates its two
					// entries: position 1 gives default3, position 2 gives default2, position 4
					// gives default2 and position 5 gives default3.
					int ids[] = { R.drawable.banner_pad_default2, R.drawable.banner_pad_default3 };
					Glide.with(mContext)
							.load(ids[position % ids.length])
							.into(bi_smartImageView);
				}
			} else if (adList.size() == 2) {
				// 如果只有两个活动 位置0，3，6交给第一个活动，位置1，4，7交给第二个活动，位置2，5，8交给默认图片
				if (position % 3 == 0) {
					BannerAdNew entity = adList.get(0);
					String downUrl = entity.getImgUrl();
					Glide.with(mContext)
							.load(downUrl)
							.into(bi_smartImageView);
				} else if (position % 3 == 1) {
					BannerAdNew entity = adList.get(1);
					String downUrl = entity.getImgUrl();
					Glide.with(mContext)
							.load(downUrl)
							.into(bi_smartImageView);
				} else {// 默认图片
					// Single-element array, so position % 1 is always 0 and slot 2 always shows
					// banner_pad_default3.
					int ids[] = { R.drawable.banner_pad_default3 };
					Glide.with(mContext)
							.load(ids[position % ids.length])
							.into(bi_smartImageView);
				}
			} else {
				// 多于两个时，按位置轮流展示
				BannerAdNew entity = adList.get(position % adList.size());
				String downUrl = entity.getImgUrl();
				Glide.with(mContext)
						.load(downUrl)
						.into(bi_smartImageView);
			}
		} else {
			// 没有活动时展示默认图片
			Glide.with(mContext)
					.load(ids[position % ids.length])
					.into(bi_smartImageView);
		}
		// 读取联盟banner，只取第一条，在位置1，4，7，10展示
		List<BannerAlliance> BannerAlList = new ArrayList<BannerAlliance>();
		// Queried separately and applied after the ad or default image; for slot 1 positions the
		// later Glide load into the same view replaces the earlier one.
		BannerAlList = Et.DB.findAllByWhere(BannerAlliance.class, "type like '1'");
		if (BannerAlList != null && BannerAlList.size() != 0) {
			Log.i("see", "List.size()" + adList.size());
			if (position % 3 == 1) {
				BannerAlliance mBannerAlliance = BannerAlList.get(0);
				String downUrl = mBannerAlliance.getImgUrl();
				Glide.with(mContext)
						.load(downUrl)
						.into(bi_smartImageView);
			}
		}
		// A fresh listener is set on every bind, replacing the previous one on a recycled view; it
		// captures the final position so a tap resolves against the slot that was bound.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 整体条目处理点击事件
				if (position%3==1) {
					// 读取联盟banner，位置1，4，7，10优先跳转第一条
					List<BannerAlliance> BannerAlList = new ArrayList<BannerAlliance>();
					// Queried again at tap time rather than reusing the bind-time lists, so the
					// target follows current storage and can differ from what was drawn if the
					// rows changed in between.
					BannerAlList = Et.DB.findAllByWhere(BannerAlliance.class, "type like '1'");
					if (BannerAlList != null && BannerAlList.size() != 0) {
						BannerAlliance entity =BannerAlList.get(0);
						Intent in = new Intent(mContext, WebMessage.class);
						in.putExtra("url", entity.getRedirectUrl());
						in.putExtra("ISSHARE", "true");
						in.putExtra("SHAREURL", entity.getRedirectUrl());
						in.putExtra("SHARELOGOURL", entity.getImgUrl());
						in.putExtra("SHARETITLE", "");
						in.putExtra("SHAREINFO", entity.getRedirectUrl());
						mContext.startActivity(in);
						// Returning here stops the ad branch below from also launching an activity
						// for the same tap.
						return;
					}
				} 
				// 从数据库里获取活动信息，如果有则跳转对应活动，如果没有则跳转默认页面
				// 先获取所有活动信息
				List<BannerAdNew> mList = new ArrayList<BannerAdNew>();
				mList = Et.DB.findAllByWhere(BannerAdNew.class, "type like '1'");
				if (mList != null && mList.size() != 0) {
					if (mList.size() == 1) {
						if (position % 3 == 0) { // 跳转到活动页面
							BannerAdNew entity = mList.get(position % mList.size());
							Intent in = new Intent(mContext, WebMessage.class);
							// 进行跳转
							in.putExtra("url", entity.getRedirectUrl());
							in.putExtra("ISSHARE", "true");
							in.putExtra("SHAREURL", entity.getRedirectUrl());
							in.putExtra("SHARELOGOURL", entity.getImgUrl());
							in.putExtra("SHARETITLE", "");
							in.putExtra("SHAREINFO", entity.getRedirectUrl());
							mContext.startActivity(in);
						} else {
							// 跳转到默认页面
							int j = position % 3 + 7;
							// The default page URL is the config_default_banner string with the
							// current uid appended.
							String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
							Log.i("see","url  is " + url);
							Intent in = new Intent(mContext, WebMessage.class);
							in.putExtra("url", url); // 进行跳转
							in.putExtra("ISSHARE", "false");
							mContext.startActivity(in);
						}
					} else if (mList.size() == 2) {
						// Mirrors the two-ad display mapping: slot 0 opens the first ad, slot 1
						// the second, and slot 2 the default page.
						if (position % 3 == 0) { // 跳转到活动页面
							BannerAdNew entity = mList.get(0);
							Intent in = new Intent(mContext, WebMessage.class);
							// 进行跳转
							in.putExtra("url", entity.getRedirectUrl());
							in.putExtra("ISSHARE", "true");
							in.putExtra("SHAREURL", entity.getRedirectUrl());
							in.putExtra("SHARELOGOURL", entity.getImgUrl());
							in.putExtra("SHARETITLE", "");
							in.putExtra("SHAREINFO", entity.getRedirectUrl());
							mContext.startActivity(in);

						} else if (position % 3 == 1) {
							BannerAdNew entity = mList.get(1);
							Intent in = new Intent(mContext, WebMessage.class);
							// 进行跳转
							in.putExtra("url", entity.getRedirectUrl());
							in.putExtra("ISSHARE", "true");
							in.putExtra("SHAREURL", entity.getRedirectUrl());
							in.putExtra("SHARELOGOURL", entity.getImgUrl());
							in.putExtra("SHARETITLE", "");
							in.putExtra("SHAREINFO", entity.getRedirectUrl());
							mContext.startActivity(in);
						} else {
							int j = position % 3 + 7;
							String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
							Log.i("see","url  is " + url);
							Intent in = new Intent(mContext, WebMessage.class);
							in.putExtra("url", url); // 进行跳转
							in.putExtra("ISSHARE", "false");
							mContext.startActivity(in);
						}
					} else {
						// 多于两个时，按位置轮流跳转
						BannerAdNew entity = mList.get(position % mList.size());
						Intent in = new Intent(mContext, WebMessage.class);
						in.putExtra("url", entity.getRedirectUrl()); // 进行跳转
						in.putExtra("ISSHARE", "true");
						in.putExtra("SHAREURL", entity.getRedirectUrl());
						in.putExtra("SHARELOGOURL", entity.getImgUrl());
						in.putExtra("SHARETITLE", "");
						in.putExtra("SHAREINFO", entity.getRedirectUrl());
						mContext.startActivity(in);
					}
				} else {
					// 先判断用户是否已经登录
					if (Strings.notEmpty(LogicSetting.getUid())) {
						int j = position % 3 + 7;
						String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
						Log.i("see","url  is " + url);
						Intent in = new Intent(mContext, WebMessage.class);
						in.putExtra("url", url); // 进行跳转
						in.putExtra("ISSHARE", "false");
						mContext.startActivity(in);						
					}
				}
			}
		});

		return view;
	}
}
