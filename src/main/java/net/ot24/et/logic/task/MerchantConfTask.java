/*
 * Keeps the locally stored ad and discovery configuration in step with the server. The request
 * sends the ad and discovery version strings held in LogicSetting, and the reply carries the
 * server's current versions. Each part whose version differs is saved to LogicSetting, and its
 * stored entities are replaced with those parsed from the reply. Welcome and call banners also
 * start a DownBannerResTask per image, while dial and discovery banners fall back to stored
 * entries for items that have no image. The listener gets a flag saying whether anything changed,
 * plus the raw reply.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerCall;
import net.ot24.et.logic.entity.ConfBannerDial;
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.et.logic.entity.ConfBannerWelcome;
import net.ot24.et.logic.entity.ConfDiscoveryItem;
import net.ot24.et.logic.task.tools.DownBannerResTask;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告配置
 * 
 * @Package net.ot24.et.logic.task
 */
public class MerchantConfTask extends BaseTask {

    public MerchantConfTask(Context context, boolean needShow) {
        super(context, "merchant/conf", needShow);
        setCancelable(true);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "merchant.conf");
        JSONObject param = new JSONObject();
        param.put("ad_ver", LogicSetting.getAdVer());
        param.put("disc_ver", LogicSetting.getDiscVer());
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Becomes true only when at least one of the two versions differs from the stored one; a
        // reply matching both stored versions leaves everything untouched.
        boolean isReresh = false;
        // 发现部分广告数据处理
        String disc_ver = response.getString("disc_ver");
        // Comparing with the stored value is what limits rebuilding to changed versions; the new
        // value is saved before the items are parsed.
        if (Strings.notEquals(disc_ver, LogicSetting.getDiscVer())) {
            LogicSetting.setDiscVer(disc_ver);
            JSONObject discovery = response.getJSONObject("discovery");
            JSONArray mDiscArr = discovery.getJSONArray("items");
            List<ConfDiscoveryItem> mDiscList = new ArrayList<ConfDiscoveryItem>();
            // getJSONArray throws rather than returning null, so this test comes down to the
            // length. A non-empty array replaces the stored items, an empty one only runs the
            // delete, and either way the refresh flag is set.
            if (mDiscArr != null && mDiscArr.length() > 0) {
                for (int i = 0; i < mDiscArr.length(); i++) {
                    JSONObject subObj = (JSONObject) mDiscArr.get(i);
                    String mTitle = subObj.getString("title");
                    String mIcon = subObj.getString("icon");
                    String mType = subObj.getString("type");
                    String mVal = subObj.getString("val");
                    ConfDiscoveryItem mConfDiscoveryItem = new ConfDiscoveryItem(
                            mTitle, mIcon, mType, mVal);
                    mDiscList.add(mConfDiscoveryItem);
                }
                // The delete runs only after the whole array has parsed, so a JSONException in any
                // item leaves the stored items as they were.
                Et.DB.deleteByWhere(ConfDiscoveryItem.class, null);
                for (ConfDiscoveryItem item : mDiscList) {
                    Et.DB.save(item);
                }
                // mUser is not declared in this class; it is written back after the entity tables
                // change, here and in each other branch that saves data.
                Et.DB.update(mUser);
                isReresh = true;
            } else {
                Et.DB.deleteByWhere(ConfDiscoveryItem.class, null);
                Et.DB.update(mUser);
                isReresh = true;
            }
        }

        // Banner 广告配置
        String ad_ver = response.getString("ad_ver");
        if (Strings.notEquals(ad_ver, LogicSetting.getAdVer())) {
            // Any change of ad version sets the flag, even if none of the four banner keys below
            // is present.
            isReresh = true;
            LogicSetting.setAdVer(ad_ver);
            JSONObject mAdJs = response.getJSONObject("ad");
            // 欢迎页
            if (mAdJs.has("welcome")) {
                JSONArray mWelcomeArr = mAdJs.getJSONArray("welcome");
                List<ConfBannerWelcome> mWelcomeList = new ArrayList<ConfBannerWelcome>();
                if (mWelcomeArr != null && mWelcomeArr.length() > 0) {
                    for (int i = 0; i < mWelcomeArr.length(); i++) {
                        JSONObject subObj = (JSONObject) mWelcomeArr.get(i);
                        String mImg = subObj.getString("img");
                        String mUrl = subObj.getString("url");
                        String mShowsec = subObj.getString("showsec");
                        ConfBannerWelcome mConfDiscoveryItem = new ConfBannerWelcome(
                                "welcome", mImg, mUrl,
                                mShowsec);
                        mWelcomeList.add(mConfDiscoveryItem);
                        // Starts one download per image, named "welcome" plus the index, e.g.
                        // welcome0 and welcome1 for a two-item array.
                        new DownBannerResTask(mContext, mImg,
                                "welcome" + i).execute();
                    }
                    Et.DB.deleteByWhere(ConfBannerWelcome.class, null);
                    for (ConfBannerWelcome item : mWelcomeList) {
                        Et.DB.save(item);
                    }
                }
            }

            // 拨号盘
            if (mAdJs.has("dial")) {
                JSONArray mDialArr = mAdJs.getJSONArray("dial");
                List<ConfBannerDial> mDialList = new ArrayList<ConfBannerDial>();
                if (mDialArr != null && mDialArr.length() > 0) {
                    List<ConfBannerDial> oldDialList = new ArrayList<ConfBannerDial>();
                    // The stored dial banners are read before the delete below, so that items
                    // without an image can reuse the old entry at the same position.
                    oldDialList = Et.DB.findAllByWhere(ConfBannerDial.class,
                            "suite like 'dial'");
                    for (int i = 0; i < mDialArr.length(); i++) {
                        JSONObject subObj = (JSONObject) mDialArr.get(i);
                        String mImg = subObj.getString("img");
                        String mUrl = subObj.getString("url");
                        String mShowsec = subObj.getString("showsec");
                        // Example: new items [img "a.png", img ""] with two stored entries yield
                        // [the a.png item, a copy of stored entry 1]. With only one stored entry
                        // the second item is dropped, since i = 1 is not below the size.
                        if (Strings.notEmpty(mImg)) {
                            ConfBannerDial mConfDiscoveryItem = new ConfBannerDial(
                                    "dial", mImg, mUrl,
                                    mShowsec);
                            mDialList.add(mConfDiscoveryItem);
                        } else if (oldDialList != null
                                && oldDialList.size() != 0
                                && i < oldDialList.size()) {
                            // Only the image, redirect URL and showsec are carried over; the first
                            // constructor argument is set to "dial" again.
                            mImg = oldDialList.get(i).getImgUrl();
                            mUrl = oldDialList.get(i).getRedirectUrl();
                            mShowsec = oldDialList.get(i).getShowsec();
                            ConfBannerDial mConfDiscoveryItem = new ConfBannerDial(
                                    "dial", mImg, mUrl,
                                    mShowsec);
                            mDialList.add(mConfDiscoveryItem);
                        }
                    }
                    Et.DB.deleteByWhere(ConfBannerDial.class, null);
                    for (ConfBannerDial item : mDialList) {
                        Et.DB.save(item);
                    }
                }
            }

            // 发现
            if (mAdJs.has("discovery")) {
                JSONArray mDiscArr = mAdJs.getJSONArray("discovery");
                List<ConfBannerFound> mFoundList = new ArrayList<ConfBannerFound>();
                if (mDiscArr != null && mDiscArr.length() > 0) {
                    List<ConfBannerFound> disList = new ArrayList<ConfBannerFound>();
                    // Same fallback as the dial group: stored entries matching suite 'discovery'
                    // are fetched before the delete and reused by index for items whose img is
                    // empty.
                    disList = Et.DB.findAllByWhere(ConfBannerFound.class,
                            "suite like 'discovery'");
                    for (int i = 0; i < mDiscArr.length(); i++) {
                        JSONObject subObj = (JSONObject) mDiscArr.get(i);
                        String mImg = subObj.getString("img");
                        String mUrl = subObj.getString("url");
                        String mShowsec = subObj.getString("showsec");
                        if (Strings.notEmpty(mImg)) {
                            ConfBannerFound mConfDiscoveryItem = new ConfBannerFound(
                                    "discovery", mImg, mUrl,
                                    mShowsec);
                            mFoundList.add(mConfDiscoveryItem);
                        } else if (disList != null && disList.size() != 0
                                && i < disList.size()) {
                            mImg = disList.get(i).getImgUrl();
                            mUrl = disList.get(i).getRedirectUrl();
                            mShowsec = disList.get(i).getShowsec();
                            ConfBannerFound mConfDiscoveryItem = new ConfBannerFound(
                                    "discovery", mImg, mUrl,
                                    mShowsec);
                            mFoundList.add(mConfDiscoveryItem);
                        }
                    }
                    Et.DB.deleteByWhere(ConfBannerFound.class, null);
                    for (ConfBannerFound item : mFoundList) {
                        Et.DB.save(item);
                    }
                }
            }

            // 电话列表
            if (mAdJs.has("call")) {
                JSONArray mCallArr = mAdJs.getJSONArray("call");
                List<ConfBannerCall> mCallList = new ArrayList<ConfBannerCall>();
                if (mCallArr != null && mCallArr.length() > 0) {
                    for (int i = 0; i < mCallArr.length(); i++) {
                        JSONObject subObj = (JSONObject) mCallArr.get(i);
                        String mImg = subObj.getString("img");
                        String mUrl = subObj.getString("url");
                        String mShowsec = subObj.getString("showsec");
                        ConfBannerCall mConfDiscoveryItem = new ConfBannerCall(
                                "call", mImg, mUrl, mShowsec);
                        mCallList.add(mConfDiscoveryItem);
                        // As with welcome banners, each call image gets a download named "call"
                        // plus its index.
                        new DownBannerResTask(mContext, mImg,
                                "call" + i).execute();
                    }
                    Et.DB.deleteByWhere(ConfBannerCall.class, null);
                    for (ConfBannerCall item : mCallList) {
                        Et.DB.save(item);
                    }
                }
            }
            // Reached for any ad version change, whether or not any group was saved.
            Et.DB.update(mUser);
        }

        ((NetListener) mListener).onSuccess(isReresh, response);
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(boolean isRefresh, JSONObject response);
    }

}
