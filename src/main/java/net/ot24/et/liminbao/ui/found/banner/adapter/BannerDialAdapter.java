/*
 * Supplies the pages of the dial screen's image carousel to an AdapterView. getView reads the
 * ConfBannerDial rows whose suite matches 'dial' from Et.DB on every call, picks an image for the
 * position according to how many rows there are, and attaches a click listener. That listener
 * reads the same rows again and opens WebMessage with the matching redirect or with a default
 * page. Positions run up to Integer.MAX_VALUE and are folded back with modulo, so the carousel
 * cycles. Image and click use the same case split, so a tapped page opens the banner it shows.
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
import net.ot24.et.logic.entity.ConfBannerDial;
import net.ot24.et.utils.Strings;

/**
 * 拨号界面轮播广告适配器
 */
public class BannerDialAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Fallback drawables, picked by position % 3, for slots that have no banner row or whose row
     * has an empty image URL.
     */
    private static final int[] ids = { R.drawable.banner_dial_default1,
            R.drawable.banner_dial_default2, R.drawable.banner_dial_default3 };

    public BannerDialAdapter(Context c) {
        mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reports a practically endless list so the carousel can keep scrolling. No lookup goes
        // out of range, because every index below is reduced with modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as item and as id, since each page is derived from its
        // position rather than stored in a list here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled page from the parent is reused as is; only its image and click listener are
        // rebound below.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.image_item, null);
        }

        SmartImageView bi_smartImageView = (SmartImageView) convertView
                .findViewById(R.id.bi_smartImageView);

        // 从数据库查询出数据
        List<ConfBannerDial> list = new ArrayList<ConfBannerDial>();
        // The rows are queried on each bind, so a change to the stored banners shows up the next
        // time a page is bound.
        list = Et.DB.findAllByWhere(ConfBannerDial.class,
                "suite like 'dial'");
        // No rows: every page shows a default drawable, e.g. position 4 gives ids[1].
        if (list == null || list.size() == 0) {
            // Glide loads asynchronously, and for a recycled view it replaces any load still
            // pending on that ImageView.
            Glide.with(mContext)
                    .load(ids[position % ids.length])
                    .into(bi_smartImageView);
        } else {
            // One row: it fills every third page (position % 3 == 0, e.g. positions 0, 3, 6), and
            // the other two slots show ids[1] and ids[2], so the cycle always has three pages.
            if (list.size() == 1) {
                if (position % 3 == 0) {
                    ConfBannerDial entity = list.get(position % list.size());
                    String mUrl = entity.getImgUrl();
                    // An empty image URL falls back to the default drawable for this slot, which
                    // here is always ids[0].
                    if (Strings.isEmpty(mUrl)) {

                        Glide.with(mContext)
                                .load(ids[position % ids.length])
                                .into(bi_smartImageView);
                    } else {
                        Glide.with(mContext)
                                .load(mUrl)
                                .into(bi_smartImageView);
                    }
                } else {
                    Glide.with(mContext)
                            .load(ids[position % ids.length])
                            .into(bi_smartImageView);
                }
            } else if (list.size() == 2) {
                if (position % 3 == 0) {
                    ConfBannerDial entity = list.get(0);
                    String mUrl = entity.getImgUrl();
                    if (Strings.isEmpty(mUrl)) {

                        Glide.with(mContext)
                                .load(ids[position % ids.length])
                                .into(bi_smartImageView);
                    } else {
                        Glide.with(mContext)
                                .load(mUrl)
                                .into(bi_smartImageView);
                    }
                } else if (position % 3 == 1) {
                    ConfBannerDial entity = list.get(1);
                    String mUrl = entity.getImgUrl();
                    if (Strings.isEmpty(mUrl)) {

                        Glide.with(mContext)
                                .load(ids[position % ids.length])
                                .into(bi_smartImageView);
                    } else {
                        Glide.with(mContext)
                                .load(mUrl)
                                .into(bi_smartImageView);
                    }
                } else {

                    Glide.with(mContext)
                            .load(ids[position % ids.length])
                            .into(bi_smartImageView);
                }
            } else {
                // Three or more rows: the page shows row position % size, e.g. with 4 rows
                // position 5 shows row 1. If that URL is empty, it falls back to ids[position %
                // 3], here ids[2].
                ConfBannerDial entity = list.get(position % list.size());
                String mUrl = entity.getImgUrl();
                 if (Strings.isEmpty(mUrl)) {

                     Glide.with(mContext)
                             .load(ids[position % ids.length])
                             .into(bi_smartImageView);
                } else {
                     Glide.with(mContext)
                             .load(mUrl)
                             .into(bi_smartImageView);
                }
            }
        }
        /**
         * 拨号-轮播-跳转
         */

        convertView.setOnClickListener(new View.OnClickListener() {
            // The listener is set on every bind and replaces the one from the view's previous
            // position, so the captured position always belongs to the page on screen. The rows
            // are read again at click time, so the branch follows the table as it is now, which
            // can differ from the rows used when the image was bound.
            public void onClick(View v) {
                List<ConfBannerDial> list = new ArrayList<ConfBannerDial>();
                 list = Et.DB.findAllByWhere(ConfBannerDial.class,
                        "suite like 'dial'");

                // No rows: the default page opens only when a uid is stored, and its URL is the
                // config_default_banner string with the uid appended. With no uid the tap does
                // nothing.
                if (list == null || list.size() == 0) {
                    /**
                     * 没跳转地址的时候-- 进入默认页面
                     * */
                    if(Strings.notEmpty(LogicSetting.getUid())){
                        int mpo =  position%3+7;
                        String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                        Log.i("see","url  is "+url);
                        Intent in = new Intent(mContext, WebMessage.class);
                        in.putExtra("url", url);
                        // ISSHARE is a String extra, "false" for default pages and "true" for real
                        // banners, not a boolean.
                        in.putExtra("ISSHARE","false");
                        mContext.startActivity(in);
                    }

                } else {
                    // Same split as the image: the single row answers taps on slot 0, and the
                    // other two slots open the default page.
                    if (list.size() == 1) {
                        if (position % 3 == 0) {

                            // With one row, position % list.size() is always 0. For the share
                            // extras, the redirect URL serves as both share link and share text,
                            // the image URL is the share logo, and the title is left empty.
                            ConfBannerDial banner = list.get(position % list.size());
                            // 实例化一个跳转到新的activity的目的意图；
                            Intent in = new Intent(mContext, WebMessage.class);
                            // 将获得的url通过意图传递到WebMessage这个Activity中；
                            in.putExtra("url",banner.getRedirectUrl());
                            in.putExtra("ISSHARE","true");//分享标识
                            in.putExtra("SHAREURL",banner.getRedirectUrl());//分享url
                            in.putExtra("SHARELOGOURL",banner.getImgUrl());//分享logo
                            in.putExtra("SHARETITLE","");//分享标题
                            in.putExtra("SHAREINFO",banner.getRedirectUrl());//分享描述
                            mContext.startActivity(in);

                        } else {
                            /**
                             * 没有对应pos的时候-- 进入默认页面
                             * */
                            int mpo =  position%3+7;
                            // Unlike the empty-table branch, this default page opens whether or
                            // not a uid is stored.
                            String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                            Log.i("see","url  is "+url);
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE","false");
                            mContext.startActivity(in);
                        }

                    } else if (list.size() == 2) {
                        // Two rows: slot 0 opens row 0, slot 1 opens row 1, and slot 2 falls
                        // through to the default page below.
                        if (position % 3 == 0) {
                            ConfBannerDial banner = list.get(0);
                            // 实例化一个跳转到新的activity的目的意图；
                            Intent in = new Intent(mContext, WebMessage.class);
                            // 将获得的url通过意图传递到WebMessage这个Activity中；
                            in.putExtra("url",banner.getRedirectUrl());
                            in.putExtra("ISSHARE","true");//分享标识
                            in.putExtra("SHAREURL",banner.getRedirectUrl());//分享url
                            in.putExtra("SHARELOGOURL",banner.getImgUrl());//分享logo
                            in.putExtra("SHARETITLE","");//分享标题
                            in.putExtra("SHAREINFO",banner.getRedirectUrl());//分享描述
                            mContext.startActivity(in);

                        } else if (position % 3 == 1) {
                            ConfBannerDial banner = list.get(1);
                            // 实例化一个跳转到新的activity的目的意图；
                            Intent in = new Intent(mContext, WebMessage.class);
                            // 将获得的url通过意图传递到WebMessage这个Activity中；
                            in.putExtra("url",banner.getRedirectUrl());
                            in.putExtra("ISSHARE","true");//分享标识
                            in.putExtra("SHAREURL",banner.getRedirectUrl());//分享url
                            in.putExtra("SHARELOGOURL",banner.getImgUrl());//分享logo
                            in.putExtra("SHARETITLE","");//分享标题
                            in.putExtra("SHAREINFO",banner.getRedirectUrl());//分享描述
                            mContext.startActivity(in);

                        } else {
                            /**
                             * 没有对应pos的时候-- 进入默认页面
                             * */
                            int mpo =  position%3+7;
                            // Same default URL as above: the config_default_banner string followed
                            // by the stored uid.
                            String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                            Log.i("see","url  is "+url);
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE","false");
                            mContext.startActivity(in);
                        }
                    } else {
                        // Three or more rows: row position % size, the same row whose image this
                        // page shows, e.g. 4 rows and position 5 open row 1.
                        ConfBannerDial banner = list.get(position % list.size());
                        // 实例化一个跳转到新的activity的目的意图；
                        Intent in = new Intent(mContext, WebMessage.class);
                        // 将获得的url通过意图传递到WebMessage这个Activity中；
                        in.putExtra("url",banner.getRedirectUrl());
                        in.putExtra("ISSHARE","true");//分享标识
                        in.putExtra("SHAREURL",banner.getRedirectUrl());//分享url
                        in.putExtra("SHARELOGOURL",banner.getImgUrl());//分享logo
                        in.putExtra("SHARETITLE","");//分享标题
                        in.putExtra("SHAREINFO",banner.getRedirectUrl());//分享描述
                        mContext.startActivity(in);
                    }
                }
            }
        });
        return convertView;
    }
}
