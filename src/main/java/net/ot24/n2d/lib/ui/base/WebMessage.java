/*
 * Displays a web page whose address and header come from the launching intent, plugging into the
 * BaseWebView hooks. intdUrl reads the "url" and "title" extras, closes the screen when no address
 * is given and falls back to a default title string. initTitle puts that title in the header and
 * wires both back controls to finish. loadUrl1 routes each address: tel: links go to the dialer,
 * Baidu map links go to WebUtils.open, and everything else loads in the embedded WebView.
 * initShare builds a OnekeyShare panel from the m-prefixed share fields.
 */
package net.ot24.n2d.lib.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.share.OnekeyShare;

/**
 * 加载网页的类
 */
public class WebMessage extends BaseWebView {
    /**
     * title starts empty and is set only in intdUrl, so the header text shown by initTitle depends
     * on intdUrl having run first.
     */
    String title = "";

    @Override
    protected void initTitle() {
        setTitleText(title);
        setLeftBtn(
                getString(R.string.btn_back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The wider layout around the back button gets the same finish handler, so a tap on either
        // one closes the page.
        setLeftBtnLy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        Log.i("see", "页面跳转设计" + intent);
        if (intent != null) {
            isShare = (String) intent.getSerializableExtra(ISSHARE);
            Log.i("see", "页面跳转misShare" + isShare);
            isShare = "false";
            if (Strings.equals("true", isShare)) {
                // The share fields are read from the extras keys declared below and feed
                // initShare.
                mShareUrl = (String) intent.getSerializableExtra(SHAREURL);
                mShareLogoUrl = (String) intent
                        .getSerializableExtra(SHARELOGOURL);
                mShareTitle = (String) intent.getSerializableExtra(SHARETITLE);
                mShareText = (String) intent.getSerializableExtra(SHAREINFO);
                Log.i("see", "页面跳转mShareTitle" + mShareTitle);
                Log.i("see", "页面跳转mShareLogoUrl" + mShareLogoUrl);
                Log.i("see", "页面跳转mShareUrl" + mShareUrl);
                Log.i("see", "页面跳转mShareText" + mShareText);
                setRightBtn("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initShare();
                    }
                });
            }
        }
    }

    /**
     * Extra keys a caller uses to pass share data; their values are read with getSerializableExtra
     * and cast to String.
     */
    public static final String ISSHARE = "ISSHARE";
    public static final String SHAREURL = "SHAREURL";
    public static final String SHARELOGOURL = "SHARELOGOURL";
    public static final String SHARETITLE = "SHARETITLE";
    public static final String SHAREINFO = "SHAREINFO";
    String isShare = "false";
    String mShareUrl = "";
    String mShareLogoUrl = "";
    String mShareTitle = "";
    String mShareText = "";

    /**
     * Each share field is copied into a fresh OnekeyShare. mShareUrl serves as the title link, the
     * content link and the site address, and the title itself is blank. ShareSDK.initSDK runs on
     * every call, before the panel is built.
     */
    private void initShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher,
                getString(R.string.app_name));
        // title标题
        oks.setTitle("");
        oks.setTitleUrl(mShareUrl);
        // text是分享文本
        oks.setText(mShareText);
        oks.setImageUrl(mShareLogoUrl);
        oks.setUrl(mShareUrl);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(mShareUrl);
        oks.show(this);
    }

    @Override
    protected String intdUrl() {
        // finish() only schedules closing and does not stop this method, so an empty or missing
        // address is still returned to the caller.
        String url = "";
        Intent in = getIntent();
        if (in != null) {
            url = (String) in.getStringExtra("url");
            if (url == null || url.length() <= 0) {
                finish();
                Log.i("see", "这是第1步");
            }
        } else {
            finish();
            Log.i("see", "这是第二步");
        }
        title = in.getStringExtra("title");
        // A missing or empty "title" extra falls back to R.string.web_new.
        if (title == null || title.length() <= 0) {
            title = getString(R.string.web_new);
        }
        Log.i("see", "这是url" + url);
        return url;
    }

    @Override
    protected void onUrlClick(String url) {

    }

    @Override
    protected void loadSon() {

    }

    @Override
    protected boolean loadUrl1(String url) {
        // A "tel:" URL goes to the dialer, which opens prefilled and does not place the call itself.
        if (url.startsWith("tel:")) {
            Log.i("see", "电话url" + url);
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));
            startActivity(intent);
        } else if (url.indexOf("baidumap://map/") >= 0) {
            Log.i("see", "地图url" + url);
            WebUtils.open(mContext, "baidumap://map/");

        } else {
            web_base_WebView.loadUrl(url);
        }
        // true is returned in every branch, whichever target took the URL.
        return true;
    }
}
