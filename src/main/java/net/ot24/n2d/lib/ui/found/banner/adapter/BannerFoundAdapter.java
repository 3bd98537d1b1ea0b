/*
 * Drives an endless discovery-screen carousel from ConfBannerFound records, fills gaps with
 * bundled banner drawables, and opens WebMessage on click. getView reads the table on each bind
 * and picks an image by record count. No records gives a rotation of three defaults. One or two
 * records take fixed slots in each group of three positions, and the rest come from smaller local
 * default arrays. Three or more records simply rotate. The click listener reads the table again at
 * click time and applies the same slot rules to choose a record's redirect URL or the uid-based
 * default page.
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
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;

public class BannerFoundAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Used only when the table is empty. The one- and two-record branches declare local arrays of
     * the same name that hide this field.
     */
    private static final int[] ids = { R.drawable.banner_default1, R.drawable.banner_default2, R.drawable.banner_default3 };

    public BannerFoundAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An effectively unbounded count; positions are mapped back into range by modulo below.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views keep their old image and listener, so both are set again on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_item, null);
        }

        SmartImageView bi_smartImageView = (SmartImageView) convertView.findViewById(R.id.bi_smartImageView);
        // Queried on each bind. The click listener does not use this list; it queries again.
        List<ConfBannerFound> discoveryAds = Et.DB.findAllByWhere(ConfBannerFound.class, null);
        final int discoveryAdsCount = discoveryAds.size();
        // Empty table: positions cycle through default1 to default3, e.g. position 7 gives ids[1].
        if ((discoveryAds == null) || (discoveryAdsCount == 0)) {
            Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
        } else {
            // One record: it fills every position where position % 3 == 0, and position % 1 always
            // picks that record.
            if (discoveryAdsCount == 1) {
                if (position % 3 == 0) {
                    ConfBannerFound entity = discoveryAds.get(position % discoveryAdsCount);

                    String mUrl = entity.getImgUrl();

                    Glide.with(mContext).load(mUrl).into(bi_smartImageView);
                } else {
                    // This local array hides the field, so non-record slots pick default2 or
                    // default3 by position modulo 2. That does not line up with the groups of
                    // three: positions 1, 2, 4, 5 show default3, default2, default2, default3.
                    int[] ids = { R.drawable.banner_default2, R.drawable.banner_default3 };
                    Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
                }
            } else if (discoveryAdsCount == 2) {
                // Two records: record 0 at position % 3 == 0 and record 1 at position % 3 == 1.
                if (position % 3 == 0) {
                    ConfBannerFound entity = discoveryAds.get(0);

                    String mUrl = entity.getImgUrl();

                    Glide.with(mContext).load(mUrl).into(bi_smartImageView);
                } else if (position % 3 == 1) {
                    ConfBannerFound entity = discoveryAds.get(1);

                    String mUrl = entity.getImgUrl();

                    Glide.with(mContext).load(mUrl).into(bi_smartImageView);
                } else {
                    // A one-element local array, so every slot with position % 3 == 2 shows
                    // default3.
                    int[] ids = { R.drawable.banner_default3 };

                    Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
                }
            } else {
                // Three or more records: rotation by position modulo count, e.g. with 5 records
                // position 12 shows record 2.
                ConfBannerFound entity = discoveryAds.get(position % discoveryAdsCount);

                String mUrl = entity.getImgUrl();

                Glide.with(mContext).load(mUrl).into(bi_smartImageView);
            }
        }

        // Replaces any listener left on a recycled view and captures only the position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The table is read again when clicked, so the target follows the table at click
                // time. This can differ from the list that chose the image if the table changed in
                // between.
                List<ConfBannerFound> mList = new ArrayList<ConfBannerFound>();
                mList = Et.DB.findAllByWhere(ConfBannerFound.class, null);
                if ((mList == null) || (mList.size() == 0)) {
                    // With no ads and a uid set, this opens config_default_banner with the uid
                    // appended, as the default slots next to ads do.
                    if (Strings.notEmpty(net.ot24.et.logic.db.LogicSetting.getUid())) {
                        int tempIndex = (position % 3) + 7;
                        String url = mContext.getString(R.string.config_default_banner) + net.ot24.et.logic.db.LogicSetting.getUid();
                        Log.i("see", "url  is " + url);
                        Intent in = new Intent(mContext, WebMessage.class);
                        in.putExtra("url", url);
                        in.putExtra("ISSHARE", "false");
                        mContext.startActivity(in);
                    } else {
                        // 未登陆
                    }
                } else {
                    // One record: position % 3 == 0 opens the record and other slots open the
                    // default page, matching the image slots above.
                    if (mList.size() == 1) {
                        if (position % 3 == 0) {
                            final ConfBannerFound entity = mList.get(position % mList.size());
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", entity.getRedirectUrl());
                            // Record clicks turn sharing on and reuse the redirect URL as share
                            // link and text, with the image URL as logo and an empty title.
                            in.putExtra("ISSHARE", "true");
                            in.putExtra("SHAREURL", entity.getRedirectUrl());
                            in.putExtra("SHARELOGOURL", entity.getImgUrl());
                            in.putExtra("SHARETITLE", "");
                            in.putExtra("SHAREINFO", entity.getRedirectUrl());
                            mContext.startActivity(in);
                        } else {
                            int tempIndex = (position % 3) + 7;
                            // This branch appends the uid without the Strings.notEmpty check made
                            // when the table is empty.
                            String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                            Log.i("see", "url  is " + url);
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE", "false");
                            mContext.startActivity(in);
                        }
                    } else if (mList.size() == 2) {
                        // Two records: position % 3 of 0 or 1 opens record 0 or 1, and 2 opens the
                        // default page.
                        if (position % 3 == 0) {
                            ConfBannerFound entity = mList.get(0);

                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", entity.getRedirectUrl());
                            in.putExtra("ISSHARE", "true");
                            in.putExtra("SHAREURL", entity.getRedirectUrl());
                            in.putExtra("SHARELOGOURL", entity.getImgUrl());
                            in.putExtra("SHARETITLE", "");
                            in.putExtra("SHAREINFO", entity.getRedirectUrl());
                            mContext.startActivity(in);
                        } else if (position % 3 == 1) {
                            ConfBannerFound entity = mList.get(1);

                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", entity.getRedirectUrl());
                            in.putExtra("ISSHARE", "true");
                            in.putExtra("SHAREURL", entity.getRedirectUrl());
                            in.putExtra("SHARELOGOURL", entity.getImgUrl());
                            in.putExtra("SHARETITLE", "");
                            in.putExtra("SHAREINFO", entity.getRedirectUrl());
                            mContext.startActivity(in);
                        } else {
                            int tempIndex = (position % 3) + 7;
                            String url = mContext.getString(R.string.config_default_banner) + net.ot24.et.logic.db.LogicSetting.getUid();
                            Log.i("see", "url  is " + url);
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE", "false");
                            mContext.startActivity(in);
                        }
                    } else {
                        // Three or more records: same modulo index as the image when the table is
                        // unchanged.
                        final ConfBannerFound entity = mList.get(position % mList.size());

                        Intent in = new Intent(mContext, WebMessage.class);
                        in.putExtra("url", entity.getRedirectUrl());
                        in.putExtra("ISSHARE", "true");
                        in.putExtra("SHAREURL", entity.getRedirectUrl());
                        in.putExtra("SHARELOGOURL", entity.getImgUrl());
                        in.putExtra("SHARETITLE", "");
                        in.putExtra("SHAREINFO", entity.getRedirectUrl());
                        mContext.startActivity(in);
                    }
                }

            }

        });

        // Returned with image and listener set for this position.
        return convertView;
    }

}
