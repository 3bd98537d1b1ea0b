/*
 * An info screen that shows a message passed in the intent and optionally offers to open a URL.
 * onCreate reads both extras, shows the message, and shows the cancel button and divider only when
 * the URL is longer than 8 characters. Submit opens that URL through download and then finishes,
 * or it just finishes when there is no usable URL. download first checks that external storage is
 * mounted; if it is not, it queues a tip dialog instead.
 */
package net.ot24.et.liminbao.ui.call;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

public class CallInfoActivity extends BaseActivity {
    /**
     * Keys for the intent extras, which are read with getSerializableExtra and cast to String.
     */
    public static final String INFO = "INFO";
    public static final String URL = "URL";
    String mInfo;
    String mUrl;
    Button submit;
    Button cancel;
    View mLine;
    TextView mUpdateInfo;

    private void initUI() {
        submit = (Button) this.findViewById(R.id.activity_submit);
        cancel = (Button) this.findViewById(R.id.activity_cancel);
        mLine = this.findViewById(R.id.activity_btn_line);
        mUpdateInfo = (TextView) this.findViewById(R.id.activity_info_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        initUI();
        onListener();
        Intent intent = this.getIntent();
        mInfo = (String) intent.getSerializableExtra(INFO);
        mUrl = (String) intent.getSerializableExtra(URL);

        mUpdateInfo.setText(mInfo);

        if (Strings.notEmpty(mUrl) && (mUrl.length() > 8)) {
            submit.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

    }

    /**
     * 下载
     *
     * @param url
     */
    protected void download(String url) {
        // Without mounted storage, a tip dialog is queued through Et.QDialog under the
        // MoreAppActivity_Download ordinal and the screen closes without opening the URL.
        if (!isSDCardReady()) {
            Dialog dialog = new MyDialog(this).setTitle(R.string.common_tip).setMessage(R.string.update_sdcard_not_ready)
                    .createInfoDialog();

            Et.QDialog.show(StaticConstant.DialogType.MoreAppActivity_Download.ordinal(), dialog);
            finish();
        } else {
            WebUtils.open(this, url);
        }
    }

    /**
     * 检测SD卡是否可用
     *
     * @return true or false
     */
    public static boolean isSDCardReady() {
        // Only the exact MEDIA_MOUNTED state counts as ready; a read-only mount reports a
        // different state and returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void onListener() {
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This is the same longer-than-8 rule as in onCreate, so submit opens the URL
                // exactly when the cancel button is showing.
                if (Strings.notEmpty(mUrl) && (mUrl.length() > 8)) {
                    download(mUrl);
                    finish();
                } else {
                    finish();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
