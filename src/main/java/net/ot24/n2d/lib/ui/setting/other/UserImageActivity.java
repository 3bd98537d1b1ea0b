/*
 * Shows a web page, through BaseWebView, where the user picks a head image. getIndexUrl builds the
 * start URL: it puts the uid, current head id, app version, screen width, channel and, when a user
 * row exists, the password into a JSON object, compresses and encodes that with base64, and
 * appends the result to a configured prefix. When the page navigates to a URL that HeadIconUtil
 * accepts, loadUrl1 hands it to HeadIconUtil.useIconUrl. On success the activity finishes, and on
 * most failures it rebuilds the index URL. The right title button opens PackageShopActivity with
 * type "image".
 */
package net.ot24.n2d.lib.ui.setting.other;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.http.ZipUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.MyBuildConfig;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.BaseWebView;
import net.ot24.n2d.lib.ui.setting.account.PackageShopActivity;
import net.ot24.n2d.lib.ui.util.HeadIconUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人形象seting页面
 */
public class UserImageActivity extends BaseWebView {

  /**
   * Refreshed every time getIndexUrl runs, so it holds the uid that the latest index URL was built
   * with.
   */
  String nowUid = "";
  static final boolean mIsBase64 = true;
  static final boolean useZlib = true;

  @Override
  protected void initTitle() {
    setLeftBtn(getString(R.string.image_return), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        backHandle();
      }
    });
    setTitleText(getString(R.string.setting_image_user));
    setRightBtn(getString(R.string.image_package), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent in = new Intent(UserImageActivity.this, PackageShopActivity.class);
        in.putExtra("type", "image");
        startActivity(in);
        Et.Log.onEvent(UserImageActivity.this, "sqt091");
      }
    });
  }

  @Override
  protected void onUrlClick(String key) {}

  @Override
  protected void loadSon() {}

  @Override
  protected String intdUrl() {
    back = true;
    return getIndexUrl();
  }
  
  /**
   * 得到首页Url
   */
  private String getIndexUrl() {
    String url;
    try {
      JSONObject jobj = new JSONObject();
      nowUid = LogicSetting.getUid();
      jobj.put("uid", nowUid);
      jobj.put("headid", LogicSetting.getUserImageUrl());
      jobj.put("appver", EtBuildConfig.VER);
      jobj.put("api", "1.0");
      // The same uid is used as the database key, so the password is that of the user whose uid
      // was just sent.
      N2D_User user = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
      // The pwd key is left out entirely when no N2D_User row exists for the uid.
      if(user!=null)jobj.put("pwd", user.getPwd());
      jobj.put("screenwidth", screenWidth);
      jobj.put("channel", MyBuildConfig.CHANNEL);
      jobj.put("t", "1");
      // The encoded JSON is appended directly after the configured prefix, with nothing in
      // between.
      url = mContext.getString(R.string.config_userImage) + base64(jobj.toString());
      D.i(jobj);
      D.i(url);
    } catch (JSONException e) {
      // Both checked exceptions are wrapped as RuntimeException, so intdUrl and the fail callback
      // can call this without handling them.
      throw new RuntimeException("协议错误", e);
    } catch (IOException e) {
      throw new RuntimeException("加密错误", e);
    }
    return url;
  }

  // zlib-compress the request, then Base64-encode it
  public static String base64(String json) throws IOException {
    // Null becomes an empty string, so compression always receives a non-null byte array.
    if (json == null) json = "";
    return new String(Base64.encodeToByte(ZipUtil.ziplib(json.getBytes())));
  }

  @Override
  protected boolean loadUrl1(String url) {
    Log.i("==========", url + "=-=-=-=-");
    // Returns true only for URLs that HeadIconUtil.isUseIconUrl accepts, after starting the image
    // change; every other URL returns false.
    if (HeadIconUtil.isUseIconUrl(url)) {
      Et.Log.onEvent(UserImageActivity.this, "sqt093");
      HeadIconUtil.useIconUrl(this, url, new HeadIconUtil.HeadIconCallBack() {
        @Override
        public void ok() {
          D.t(UserImageActivity.this, getString(R.string.image_update_success));
          Et.Log.onEvent(UserImageActivity.this, "sqt094");
          finish();
        }

        @Override
        public void fail(String msg) {
          D.t(UserImageActivity.this, msg);
          // Only a message that contains the image_cancel text after its first character counts as
          // a cancel. Any other failure, such as image_down_error, passes a newly built index URL
          // to setLoadUrl.
          if (msg.indexOf(getString(R.string.image_cancel)) > 0) {
            Et.Log.onEvent(UserImageActivity.this, "sqt095");
          } else {
            setLoadUrl(getIndexUrl());
            Et.Log.onEvent(UserImageActivity.this, "sqt096");
          }
        }
      });
      return true;
    } else {
      return false;
    }
  }
}
