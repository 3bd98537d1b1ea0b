/*
 * Share sheet that receives a title, description and address through the TITLE, INFO and URL
 * extras. It lets the user open the address in a browser or send it to WeChat as a web-page
 * message, either to a chat or to the timeline. onCreate must fetch the WeChat API handle and find
 * the layouts before onListener attaches the click handlers, because every handler uses them. Each
 * of the four actions ends by finishing the activity, and the back key does the same unless
 * mUpdateTyp equals "1".
 */
package net.ot24.n2d.lib.ui.found.score;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.WxUtil;

public class OpenWebActivity extends BaseActivity {

	LinearLayout mOpenWebLy, mCloseLy;
	LinearLayout mWXCircleLy;// 微信朋友圈
	LinearLayout mWXFriendLy;// 微信好友
	public static final String URL = "URL";
	public static final String TITLE = "TITLE";
	public static final String INFO = "INFO";

	String mInfo;
	String mTitle;
	String mUrl;
	/**
	 * onKeyDown compares this with "1"; while it holds its initial "", a back press finishes the
	 * screen.
	 */
	String mUpdateTyp = "";

	/**
	 * 初始化控件
	 */
	private void initUI() {
		mOpenWebLy = (LinearLayout) findViewById(R.id.open_web_ly);
		mCloseLy = (LinearLayout) findViewById(R.id.open_web_cancel_ly);
		mWXCircleLy = (LinearLayout) findViewById(R.id.open_wx_all);
		mWXFriendLy = (LinearLayout) findViewById(R.id.open_wx_singal);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_item);

		/**
		 * 向微信api注册
		 */
		msgApi = WxUtil.instance(getApplicationContext());

		initUI();
		Intent intent = getIntent();
		// 获取标题和注释的内容
		mInfo = (String) intent.getSerializableExtra(INFO);
		mUrl = (String) intent.getSerializableExtra(URL);
		mTitle = (String) intent.getSerializableExtra(TITLE);

		onListener();

	}

	/**
	 * 对控件添加监听器
	 */
	private void onListener() {
		mOpenWebLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null mUrl, or a device with no activity for ACTION_VIEW, makes this block
				// throw; the catch turns either case into a long toast saying no browser is
				// available, and the screen finishes in both cases.
				try {
					Uri uri = Uri.parse(mUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				} catch (Exception e) {
					Toast.makeText(mContext, "无可用浏览器支持", Toast.LENGTH_LONG)
							.show();
				}
				finish();
			}
		});
		//微信好友
		mWXFriendLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareWX("1", mTitle, mInfo, mUrl);
			}
		});

		//微信朋友圈
		mWXCircleLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareWX("0", mTitle, mInfo, mUrl);
			}
		});

		mCloseLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private IWXAPI msgApi;

	void testWx() {

		/**
		 * 初始化一个WXWebpageObject，填写url
		 */
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://d.app.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例应用";
		msg.description = "最好的通话软件";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		if (thumb == null) {
			Toast.makeText(Runtimes.getContext(), "图片为空", Toast.LENGTH_LONG)
					.show();
			return;
		}
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		/**
		 * msg.thumbData太大会发不出信息
		 */
		if (msg.thumbData.length > 32 * 1024) {
			Toast.makeText(Runtimes.getContext(), "图片大于32k", Toast.LENGTH_LONG)
					.show();
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// The boolean result of sendReq is only logged.
		boolean x = msgApi.sendReq(req);

		if (x) {
			Log.i("see", "sendReq true");
		} else {
			Log.i("see", "sendReq false");
		}
	}

	/**
	 * 
	 * @param flag
	 *            0：微信朋友圈 1:微信好友
	 * @param title
	 * @param content
	 * @param Url
	 */
	private void shareWX(String flag, String title, String content, String Url) {
		Log.i("see", "分享了？");

		/**
		 * 初始化一个WXWebpageObject，填写url
		 */

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = Url;
		WXMediaMessage msgs = new WXMediaMessage(webpage);
		msgs.title = title;
		msgs.description = content;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		// Unlike testWx, a missing icon only shows a toast; the message is still sent, just
		// without thumbData.
		if (thumb == null) {
			Toast.makeText(Runtimes.getContext(), "图片不能为空", Toast.LENGTH_SHORT)
					.show();
		} else
			msgs.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("webpage");
		req.message = msgs;
		// Only "1" selects the chat scene; "0" and any other flag go to the timeline.
		if (Strings.equals("1", flag))
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		msgApi.sendReq(req);

		// The activity finishes right after sendReq, whatever that call returned.
		finish();

	}

	/**
	 * Appends the current millisecond time to type to form a time-based tag; for example,
	 * "webpage" at 12345 ms gives "webpage12345". A null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 截取按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) returns true without reaching super, so the base
		// class never sees it. Repeated back events and all other keys go to super.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null
				&& event.getRepeatCount() == 0) {
			if (!Strings.equals(mUpdateTyp, "1")) {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
