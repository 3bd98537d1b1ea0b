/*
 * Supplies an endless image carousel built from the BannerAd rows stored in Et.DB, read with no
 * filter on each bind and again on each tap. Each page shows row position % size through
 * SmartImageView, or a default drawable when there are no rows. Tapping a page opens WebMessage
 * with that row's banner URL and share extras. When there are no rows, a tap instead opens a
 * merchant page built from the position and the stored uid.
 */
package net.ot24.et.liminbao.ui.found.banner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAd;
import net.ot24.util.Strings;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Defaults used when no BannerAd rows exist, picked by position % 3.
     */
    private static final int[] ids = {R.drawable.banner_default1, R.drawable.banner_default2, R.drawable.banner_default3};

    public ImageAdapter(Context c) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the carousel effectively endless; every index is reduced
        // with modulo.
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


        // 从数据库查询出数据
        List<BannerAd> list = new ArrayList<BannerAd>();
        // A null condition reads every BannerAd row, and this runs on each bind.
        list = Et.DB.findAllByWhere(BannerAd.class, null);

        if (list == null || list.size() == 0) {
            // No rows: e.g. position 4 shows ids[1].
            bi_smartImageView.setImageResource(ids[position % ids.length]);

        } else {
            // Row position % size, e.g. 3 rows and position 7 give row 1.
            BannerAd entity = list.get(position % list.size());
            String mUrl = entity.getBannerImg();
            // R.drawable.transparent is the fallback resource that SmartImageView's setImageUrl
            // takes as its second argument.
            bi_smartImageView.setImageUrl(mUrl, R.drawable.transparent);

        }

        convertView.setOnClickListener(new View.OnClickListener() {
            // The rows are re-read at click time, and the listener is replaced on each bind, so
            // position always refers to the page shown.
            public void onClick(View v) {
                List<BannerAd> list = new ArrayList<BannerAd>();
                list = Et.DB.findAllByWhere(BannerAd.class, null);
                if (list == null || list.size() == 0) {
                    /**
                     * 没跳转地址的时候-- 进入商家界面
                     * */
                    if (Strings.notEmpty(LogicSetting.getUid())) {
                        // Merchant number derived from the position: 7, 8 or 9. E.g. position 4
                        // gives 8, so the URL ends in merchant/8/info?check=false&userId= followed
                        // by the uid.
                        int mpo = position % 3 + 7;
                        String url = mContext.getString(R.string.config_default_banner) + "merchant/"
                                + mpo + "/info?check=false&userId=" + LogicSetting.getUid();
                        Log.i("see", "url  is " + url);

                        Intent in = new Intent(mContext, WebMessage.class);
                        in.putExtra("url", url);
                        in.putExtra("ISSHARE", "false");
                        mContext.startActivity(in);
                    }

                } else {
                    // The same row whose image this page shows. Its banner URL serves as the page
                    // URL, share link and share text, and its image is the share logo.
                    BannerAd banner = list.get(position % list.size());
                    Intent in = new Intent(mContext, WebMessage.class);
                    // 将获得的url通过意图传递到WebMessage这个Activity中；
                    in.putExtra("url", banner.getBannerUrl());
                    in.putExtra("ISSHARE", "true");//分享标识
                    in.putExtra("SHAREURL", banner.getBannerUrl());//分享url
                    in.putExtra("SHARELOGOURL", banner.getBannerImg());//分享logo
                    in.putExtra("SHARETITLE", "");//分享标题
                    in.putExtra("SHAREINFO", banner.getBannerUrl());//分享描述
                    mContext.startActivity(in);
                }
            }
        });
        return convertView;
    }
}
