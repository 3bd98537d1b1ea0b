/*
 * Shows a charge notice in a web view whose address or content comes from a stored setting. When
 * that setting is empty, it first fetches registration options from the server and then loads the
 * page. The framework gets the initial value through intdUrl, which calls url(), and reloads
 * through loadSon, which calls geturl(). geturl and the task callback each reset the times counter
 * before initMsgView loads the page. The right title button leaves for the main screen's recharge
 * tab.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.Intent;
import android.view.View;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.RegOptionTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.IOUtils;
import net.ot24.util.Strings;

public class ChargeAdvisoryActivity extends BaseWebView {

    /**
     * Counts initMsgView calls since the last reset; once it passes 2, seterrror is called before
     * the page loads again.
     */
    int times = 0;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.setting_charge_declare));
        setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        setRightBtn(getString(R.string.main_tab_item_charge), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity reads the "what" extra; "recharge" asks it to open charging, and
                // this screen then closes.
                Intent toCharge = new Intent(ChargeAdvisoryActivity.this, MainActivity.class);
                toCharge.putExtra("what", "recharge");
                startActivity(toCharge);
                finish();
            }
        });
    }

    @Override
    protected String intdUrl() {
        return url();
    }

    /**
     * Returns the stored setting, unwrapped from a single <p> paragraph when it has one. geturl()
     * is called first, so loading or fetching starts even if the result here is empty.
     */
    String url() {
        boolean yes = true;
        String msg = LogicSetting.getPrefUrl();
        geturl();
        String msg1 = msg.trim();
        // Only a text wrapped in exactly one <p>...</p> paragraph gets unwrapped
        if (!msg1.startsWith("<p>") || !msg1.endsWith("</p>")
                || (msg1.length() - msg1.replace("<p>", "").length()) / 3 != 1) {
            yes = false;
        }
        // For "<p>abc</p>", removing every "<p>" shortens it by 3, so the count is 1 and "abc" is
        // returned; "<p>a</p><p>b</p>" counts 2 and is returned as stored.
        if (yes) {
            msg1 = msg1.replace("\n", "").replace("\t", "").replace("\r", "");
            int start = msg1.indexOf("<p>");
            int end = msg1.indexOf("</p>");
            msg = msg1.substring(start + 3, end);
        }
        // An empty result starts another server fetch; a non-empty one is converted by
        // IOUtils.toUnixString.
        if (Strings.isEmpty(msg)) {
            urlIsEnpty();
        } else {
            msg = IOUtils.toUnixString(msg);
        }
        return msg;
    }

    private void urlIsEnpty() {
        // Network and common errors are set to reach onError, so seterrror runs for every failure.
        new RegOptionTask(mContext).firstParseOnSuccess(false).setShowLoading(false).setCallBackWhenNetError(true)
                .setCallBackWhenCommonError(true).execute(new RegOptionTask.NetListener() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(String code, String title, String msg) {
                        // Codes "-1" and "-2" get no dialog but still put the view into its error
                        // state.
                        if (!("-1".equals(code) || "-2".equals(code))) {
                            Et.QDialog.show(0, new MyDialog(mContext).setTitle(title).setMessage(msg).createInfoDialog());
                        }
                        seterrror();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        times = 0;
                        initMsgView();
                    }
                });
    }

    void geturl() {
        String temp = LogicSetting.getPrefUrl();
        if (Strings.isEmpty(temp)) {
            urlIsEnpty();
        } else {
            times = 0;
            initMsgView();
        }
    }

    @Override
    protected void onUrlClick(String url) {

    }

    /**
     * Always loads whatever the setting holds after the counter check, even when seterrror has
     * just been called.
     */
    void initMsgView() {
        times++;
        if (times > 2) {
            seterrror();
        }
        String msg = LogicSetting.getPrefUrl();
        setLoadUrl(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void loadSon() {
        geturl();
    }

    @Override
    protected boolean loadUrl1(String url) {
        return false;
    }
}
