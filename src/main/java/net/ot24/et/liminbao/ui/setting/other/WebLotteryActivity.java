package net.ot24.et.liminbao.ui.setting.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.BaseWebView;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.IOUtils;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;

public class WebLotteryActivity extends BaseWebView {

	@Override
	protected void initTitle() {
		setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText(getString(R.string.setting_web_lottery));
	}

	@Override
	protected void onUrlClick(String url) {

	}

	@Override
	protected String intdUrl() {
		String uid = N2D_User.getFromDB().getUid();
		// The Math.random() value appended as key makes each built address differ from the last,
		// e.g. prefix + uid + "&key=0.4271…".
		String msg = mContext.getString(R.string.config_lotteryUrl) + uid + "&key=" + Math.random();
		String msgCopy = msg.trim();
		boolean isNet = false;
		{
			if (msgCopy.startsWith("<p>") && msgCopy.endsWith("</p>")){
				// Counts "<p>" occurrences: removing each one drops 3 characters, so "<p>x</p>"
				// gives 3/3 = 1 and "<p>a</p><p>b</p>" gives 6/3 = 2, which is not treated as
				// wrapped.
				int len2 = msgCopy.length()-msgCopy.replace("<p>","").length();
				if (len2/3 == 1){
					isNet = true;
				}
			}
		}
		if (isNet) {
			// Line breaks and tabs are removed before slicing, so the text between the first <p>
			// and the first </p> comes out as one line.
			msgCopy = msgCopy.replace("\n","").replace("\t","").replace("\r","");
			msg = msgCopy.substring(msgCopy.indexOf("<p>") + 3, msgCopy.indexOf("</p>"));
		}
		if (Strings.isEmpty(msg)) {
			msg = new ResourceUtils(this).getStringFromRawResource(R.raw.secret_txt);
		}else {
            msg = IOUtils.toUnixString(msg);
        }
		if (!msg.startsWith("http://") && !msg.startsWith("https://")){
			// 不是 http 地址时关闭页面
			finish();
		}
		return msg;
	}

	@Override
	protected boolean loadUrl1(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		return true;
	}

	@Override
	protected void loadSon() {
			
	}

}
