/*
 * Dialog-style screen that shows a message from the INFO extra and, when the URL extra holds a
 * usable address, offers to open it for download. onCreate picks the button layout from the URL
 * test. The submit handler repeats that test to choose between downloading and simply closing.
 * download checks external storage first and hands the URL to WebUtils.open only when storage is
 * mounted.
 */
package net.ot24.n2d.lib.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;
import net.ot24.n2d.lib.R;

public class CallInfoActivity extends BaseActivity {
    /**
     * 提示信息
     */
    public static final String INFO = "INFO";

    /**
     * 下载地址
     */
    public static final String URL = "URL";

    Button submit, cancel;
    View mLine;

    /**
     * Both are read as Serializable extras and cast to String, so a value of another type throws
     * ClassCastException.
     */
    String mUrl, mInfo;

    TextView mUpdateInfo;

    private void initUI() {
        submit = (Button) findViewById(R.id.activity_submit);
        cancel = (Button) findViewById(R.id.activity_cancel);
        mLine = findViewById(R.id.activity_btn_line);
        mUpdateInfo = (TextView) findViewById(R.id.activity_info_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        initUI();
        onListener();
        Intent intent = getIntent();
        mInfo = (String) intent.getSerializableExtra(INFO);
        mUrl = (String) intent.getSerializableExtra(URL);
        mUpdateInfo.setText(mInfo);
        if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {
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
     * 跳转到浏览器下载
     *
     * @param url 下载地址
     */
    protected void download(String url) {
        // 判断有无 sd 卡，没有 sd 卡无法下载
        if (!isSDCardReady()) {
            // With no mounted storage, a tip dialog is shown through Et.QDialog and the activity
            // finishes instead of opening the link.
            Et.QDialog
                    .show(0,
                            new MyDialog(this)
                                    .setTitle(R.string.common_tip)
                                    .setMessage(
                                            R.string.update_sdcard_not_ready)
                                    .createInfoDialog());
            finish();
        } else {
            // 跳转到浏览器下载
            WebUtils.open(this, url);
        }
    }

    /**
     * 判断 sd 卡是否准备好
     *
     * @return true : 已准备好 <br/>
     * false : 未准备好
     */
    public static boolean isSDCardReady() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and returns
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private void onListener() {

        // Uses the same URL test as onCreate, so without a usable URL submit only closes the
        // screen.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {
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
