/*
 * Drives an endless discovery-banner carousel. When ConfBannerFound records exist, they fill every
 * position by rotation; three bundled drawables are used only when the table is empty. getView
 * reads the table to pick the image. Its click listener reads the table again at click time and
 * opens WebMessage with the record at the same position modulo count. With no records and a uid
 * present, it opens the config_default_banner page plus the uid instead.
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

public class BannerFoundNewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Default rotation used only when the table is empty.
     */
    private static final int[] ids = { R.drawable.banner_default1, R.drawable.banner_default2, R.drawable.banner_default3 };

    public BannerFoundNewAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Unbounded count; positions are folded back into range by modulo below.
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
        // Queried on each bind; the click listener does not reuse this list.
        List<ConfBannerFound> discoveryAds = Et.DB.findAllByWhere(ConfBannerFound.class, null);
        final int discoveryAdsCount = discoveryAds.size();
        // Empty table: defaults cycle by position, e.g. position 4 gives ids[1].
        if ((discoveryAds == null) || (discoveryAdsCount == 0)) {
            Glide.with(mContext).load(ids[position % ids.length]).into(bi_smartImageView);
        } else {

            // Any non-empty table: records rotate with no default slots, e.g. with 3 records
            // position 4 shows record 1.
            ConfBannerFound entity = discoveryAds.get(position % discoveryAdsCount);

            String mUrl = entity.getImgUrl();

            Glide.with(mContext).load(mUrl).into(bi_smartImageView);

        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty ArrayList is replaced at once by a fresh query, so the click follows
                // the table as it is at click time.
                List<ConfBannerFound> mList = new ArrayList<ConfBannerFound>();
                mList = Et.DB.findAllByWhere(ConfBannerFound.class, null);
                if ((mList == null) || (mList.size() == 0)) {
                    // No records: opens the uid-based default page, and does nothing when
                    // Strings.notEmpty fails for the uid.
                    if (Strings.notEmpty(net.ot24.et.logic.db.LogicSetting.getUid())) {
                        String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                        Log.i("see", "url  is " + url);
                        Intent in = new Intent(mContext, WebMessage.class);
                        in.putExtra("url", url);
                        in.putExtra("ISSHARE", "false");
                        mContext.startActivity(in);
                    } else {
                        // 未登陆
                    }
                } else {

                    // Same modulo index as the image while the table is unchanged. The redirect
                    // URL is both page and share link and text, and the image URL is the share
                    // logo.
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

        });

        return convertView;
    }

}
