/*
 * Supplies the pages of the discovery screen's image carousel to an AdapterView. Each getView call
 * reads the ConfBannerFound rows whose suite matches 'discovery' from Et.DB, chooses an image for
 * the position according to the row count, and sets a click listener. On a tap the listener reads
 * the rows again and opens WebMessage with that banner's redirect and share extras, or with a
 * default page. The list length is Integer.MAX_VALUE and every index is reduced with modulo, so
 * pages repeat in cycles, and the image and the click take the same branch for a given position.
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
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.et.utils.Strings;

/**
 * 发现界轮播广告适配器
 */
public class BannerFoundAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    //默认展示图片的id
    private static final int[] ids = { R.drawable.banner_default1,
            R.drawable.banner_default2, R.drawable.banner_default3 };

    public BannerFoundAdapter(Context c) {
        mContext = c;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A practically endless count lets the carousel scroll on; every index derived from
        // position is taken modulo a list or array length, so none goes out of range.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The position doubles as item and id, because the page content is computed from it and
        // not kept in a list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A page is inflated only when the parent has no recycled view to hand back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_item, null);
        }

        final SmartImageView bi_smartImageView = (SmartImageView) convertView
                .findViewById(R.id.bi_smartImageView);

        // 从数据库查询出数据
        List<ConfBannerFound> list = new ArrayList<ConfBannerFound>();
        // The query runs on every bind, so newly stored banners appear as soon as pages are
        // rebound.
        list = Et.DB.findAllByWhere(ConfBannerFound.class, "suite like 'discovery'");
        // No rows: default drawable ids[position % 3], e.g. position 5 shows ids[2].
        if (list == null || list.size() == 0) {
            // Glide loads in the background and, on a recycled view, replaces any earlier load
            // still pending for that ImageView.
            Glide.with(mContext)
                    .load(ids[position % ids.length])
                    .into(bi_smartImageView);
        } else {
            if (list.size() == 1) {
                // One row: it fills slot 0 of every three pages (positions 0, 3, 6 and so on).
                if (position % 3 == 0) {
                    ConfBannerFound entity = list.get(position % list.size());

                    String mUrl = entity.getImgUrl();
                    // An empty image URL in slot 0 falls back to ids[0].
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
                    // This local array shadows the static one for the other two slots and is
                    // indexed by position % 2, not by slot. E.g. position 1 gives banner_default3,
                    // position 2 gives banner_default2, position 4 gives banner_default2.
                    int[] ids = { R.drawable.banner_default2,
                            R.drawable.banner_default3 };
                    Glide.with(mContext)
                            .load(ids[position % ids.length])
                            .into(bi_smartImageView);
                }
            } else if (list.size() == 2) {
                // Two rows: slot 0 shows row 0 and slot 1 shows row 1, each falling back to
                // ids[position % 3] when its URL is empty.
                if (position % 3 == 0) {
                    ConfBannerFound entity = list.get(0);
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
                    ConfBannerFound entity = list.get(1);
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
                    // Slot 2 with two rows: a one-element local array, so this slot always shows
                    // banner_default3.
                    int[] ids = { R.drawable.banner_default3 };
                    Glide.with(mContext)
                            .load(ids[position % ids.length])
                            .into(bi_smartImageView);
                }
            } else {
                // Three or more rows: row position % size, e.g. 5 rows and position 7 give row 2;
                // an empty URL falls back to ids[position % 3].
                ConfBannerFound entity = list.get(position % list.size());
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
         * 发现-轮播-跳转
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            // The listener set on this bind replaces the previous one on the recycled view, so the
            // captured position matches the page. The rows are re-read here, so taps follow the
            // table as it is at click time.
            public void onClick(View v) {
                List<ConfBannerFound> list = new ArrayList<ConfBannerFound>();
                list = Et.DB.findAllByWhere(ConfBannerFound.class, "suite like 'discovery'");
                // No rows: the default page opens only when a uid is stored, with the uid appended
                // to the config_default_banner string; otherwise the tap is ignored.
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
                                // ISSHARE travels as the String "false" or "true", not as a
                                // boolean extra.
                                in.putExtra("ISSHARE","false");
                            mContext.startActivity(in);
                    }

                } else {
                    // One row: slot 0 opens that row's redirect, and the other slots open the
                    // default page.
                    if (list.size() == 1) {
                        if (position % 3 == 0) {
                            // position % list.size() is always 0 with one row. The redirect URL
                            // fills the page URL, the share link and the share text, the image URL
                            // becomes the share logo, and the title is empty.
                            ConfBannerFound banner = list.get(position % list.size());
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
                            // This default page is opened even when no uid is stored, unlike the
                            // empty-table branch.
                            String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                            Log.i("see","url  is "+url);

                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE","false");
                            mContext.startActivity(in);
                        }

                    } else if (list.size() == 2) {
                        // Two rows: slot 0 opens row 0, slot 1 opens row 1, and slot 2 opens the
                        // default page.
                        if (position % 3 == 0) {
                            ConfBannerFound banner = list.get(0);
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
                            ConfBannerFound banner = list.get(1);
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
                         // Default URL as before: config_default_banner followed by the uid.
                         String url = mContext.getString(R.string.config_default_banner) + LogicSetting.getUid();
                            Log.i("see","url  is "+url);
                            Intent in = new Intent(mContext, WebMessage.class);
                            in.putExtra("url", url);
                            in.putExtra("ISSHARE","false");
                            mContext.startActivity(in);
                        }

                    } else {
                        // Three or more rows: row position % size, the same row whose image was
                        // bound to this page.
                        ConfBannerFound banner = list.get(position % list.size());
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
