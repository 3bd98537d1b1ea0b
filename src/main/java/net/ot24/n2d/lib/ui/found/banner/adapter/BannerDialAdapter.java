/*
 * Drives an endless image carousel of dial-screen banners. Each position shows either a
 * ConfBannerDial record from the local database or one of three bundled default drawables, and a
 * click opens WebMessage with the matching page. getView queries the table again on every call.
 * With one or two records, it picks the image by position modulo 3, and with three or more by
 * position modulo the record count. It then sets a click listener that makes the same choice on
 * the list captured in that call. Across calls the adapter keeps only the inflater, the context
 * and the constant default-image array.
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

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.ConfBannerDial;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;

public class BannerDialAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Bundled fallbacks, indexed by position modulo 3 for any slot without a record. With one
     * record only indexes 1 and 2 are reached, and with two records only index 2.
     */
    private static final int[] ids = { R.drawable.banner_dial_default1, R.drawable.banner_dial_default2,
            R.drawable.banner_dial_default3 };

    public BannerDialAdapter(Context context) {
        this.mContext = context;
        // Fetched once and reused for every item view that getView inflates.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An effectively unbounded count lets the host keep scrolling. getView and onClick fold
        // every position back into range with a modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The item is the boxed position, not a record; the record is resolved inside getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view keeps its old image and listener, so each call sets both again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_item, null);
        }

        SmartImageView bi_smartImageView = (SmartImageView) convertView.findViewById(R.id.bi_smartImageView);
        // Read on every bind, so each item reflects the table as it is at that moment. The list
        // and its size are final because the click listener below captures them.
        final List<ConfBannerDial> dialAds = Et.DB.findAllByWhere(ConfBannerDial.class, null);
        final int dialAdsCount = dialAds.size();
        D.i("Session", "dialAdsCount" + dialAdsCount);
        // Empty table: every position cycles through the three defaults, e.g. position 4 gives
        // ids[4 % 3] = ids[1].
        if ((dialAds == null) || (dialAdsCount == 0)) {
            Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
        } else {
            // One record: it fills positions 0, 3, 6 and so on (position % 1 is always 0). The
            // other slots show ids[1] or ids[2], e.g. position 4 shows ids[1] and position 5 shows
            // ids[2].
            if (dialAdsCount == 1) {
                if (position % 3 == 0) {
                    ConfBannerDial entity = dialAds.get(position % dialAdsCount);
                    String mUrl = entity.getImgUrl();
                    Glide.with(mContext).load(mUrl).into(bi_smartImageView);
                } else {
                    Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);

                }
            } else if (dialAdsCount == 2) {
                // Two records: each group of three positions shows record 0, record 1, then
                // ids[2]. For example, position 7 (7 % 3 = 1) shows record 1.
                if (position % 3 == 0) {
                    ConfBannerDial entity = dialAds.get(0);
                    String mUrl = entity.getImgUrl();
                    Glide.with(mContext).load(mUrl).into(bi_smartImageView);
                } else if (position % 3 == 1) {
                    ConfBannerDial entity = dialAds.get(1);
                    String mUrl = entity.getImgUrl();
                    Glide.with(mContext).load(mUrl).into(bi_smartImageView);
                } else {
                    Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);

                }
            } else {
                // Three or more records: no defaults are used and records rotate by position
                // modulo the count, e.g. with 4 records position 6 shows record 2.
                ConfBannerDial entity = dialAds.get(position % dialAdsCount);

                String mUrl = entity.getImgUrl();

                Glide.with(mContext).load(mUrl).into(bi_smartImageView);
            }
        }

        // Replaces any listener left on a recycled view. The listener closes over this call's
        // position and record list, so a click targets what was bound here even if the table
        // changes later.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty table: the default page is the config_default_banner string with the uid
                // appended. It opens only when Strings.notEmpty passes for the uid; otherwise the
                // click does nothing.
                if ((dialAds == null) || (dialAdsCount == 0)) {
                    if (Strings.notEmpty(net.ot24.et.logic.db.LogicSetting.getUid())) {
                        int tempIndex = (position % 3) + 7;
                        String url = mContext.getString(R.string.config_default_banner) + net.ot24.et.logic.db.LogicSetting.getUid();
                        Log.i("see", "url  is " + url);
                        // ISSHARE is put as a String extra holding "false", not as a boolean.
                        Intent in = new Intent(mContext, WebMessage.class);
                        in.putExtra("url", url);
                        in.putExtra("ISSHARE", "false");
                        mContext.startActivity(in);
                    } else {
                        // 未登陆
                    }
                } else {
                    // Click targets mirror the image choice slot for slot. A record slot opens
                    // that record's redirect URL with sharing on, and a default slot opens the
                    // uid-based default page.
                    if (dialAdsCount == 1) {
                        if (position % 3 == 0) {

                            final ConfBannerDial entity = dialAds.get(position % dialAdsCount);

                            // Record slots pass the redirect URL as both the page and the share
                            // link and text. The image URL becomes the share logo, and the share
                            // title is empty.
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
                            // Unlike the empty-table branch, default slots next to records build
                            // the uid URL without the Strings.notEmpty check.
                            String url = mContext.getString(R.string.config_default_banner) + net.ot24.et.logic.db.LogicSetting.getUid();
                            Log.i("see", "url  is " + url);
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE", "false");
                            mContext.startActivity(in);

                        }
                    } else if (dialAdsCount == 2) {
                        // Two records: position % 3 of 0 or 1 opens record 0 or record 1, and 2
                        // opens the default page, matching the images above.
                        if (position % 3 == 0) {
                            final ConfBannerDial entity = dialAds.get(0);

                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", entity.getRedirectUrl());
                            in.putExtra("ISSHARE", "true");
                            in.putExtra("SHAREURL", entity.getRedirectUrl());
                            in.putExtra("SHARELOGOURL", entity.getImgUrl());
                            in.putExtra("SHARETITLE", "");
                            in.putExtra("SHAREINFO", entity.getRedirectUrl());
                            mContext.startActivity(in);
                        } else if (position % 3 == 1) {
                            final ConfBannerDial entity = dialAds.get(1);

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
                        // Three or more records: the same position-modulo-count index as the image
                        // is used, so the page opened matches the banner shown.
                        final ConfBannerDial entity = dialAds.get(position % dialAdsCount);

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
        // Returned with both the image request and the click listener set for this position.
        return convertView;
    }

}
