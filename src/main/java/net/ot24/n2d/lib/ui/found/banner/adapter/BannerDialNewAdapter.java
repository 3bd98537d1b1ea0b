/*
 * Drives an endless dial-banner carousel. Whenever the ConfBannerDial table has any records, every
 * position shows one of them, chosen by position modulo the record count. Three bundled drawables
 * rotate only when the table is empty. getView queries the table on each call and binds a click
 * listener. The listener opens WebMessage with the same record's redirect URL, or with the
 * uid-based default page when the table is empty and a uid is present.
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

public class BannerDialNewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private static final int[] ids = { R.drawable.banner_dial_default1, R.drawable.banner_dial_default2,
            R.drawable.banner_dial_default3 };

    public BannerDialNewAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An unbounded count; getView and onClick fold each position into range with a modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_item, null);
        }

        SmartImageView bi_smartImageView = (SmartImageView) convertView.findViewById(R.id.bi_smartImageView);
        // Read on each bind. It is final so the click listener uses the list from this bind rather
        // than re-querying.
        final List<ConfBannerDial> dialAds = Et.DB.findAllByWhere(ConfBannerDial.class, null);
        final int dialAdsCount = dialAds.size();
        D.i("Session", "dialAdsCount" + dialAdsCount);
        // Empty table: positions cycle through the three defaults, e.g. position 5 gives ids[2].
        if ((dialAds == null) || (dialAdsCount == 0)) {
            Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
        } else {
            // Any non-empty table fills every slot, with no default slots. For example, 2 records
            // give record 0, 1, 0, 1 for positions 0 to 3.
            ConfBannerDial entity = dialAds.get(position % dialAdsCount);

            String mUrl = entity.getImgUrl();

            Glide.with(mContext).load(mUrl).into(bi_smartImageView);

        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((dialAds == null) || (dialAdsCount == 0)) {
                    // With no records, a click opens config_default_banner with the uid appended,
                    // and does nothing when Strings.notEmpty fails for the uid.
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

                    // Same index as the image, so the page opened matches the banner shown. The
                    // redirect URL also serves as share link and text, and the image URL as the
                    // logo.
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
        });
        return convertView;
    }

}
