/*
 * Web page screen for shop content: show launches it with a "url" extra, and intdUrl reads that
 * extra back as the address for the BaseWebView base class.
 */
package net.ot24.n2d.lib.ui.found.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.BaseWebView;

public class ShopWeb extends BaseWebView {
    static public void show(Context context, String url) {
        Intent intent = new Intent(context, ShopWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        setLeftBtn(this.getString(R.string.btn_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected String intdUrl() {

        String url = "";
        Intent in = getIntent();
        if (in != null) {
            url = in.getStringExtra("url");
            if (url == null || url.length() <= 0) {
                D.t(mContext, getString(R.string.task_error));
                finish();
            }
        } else {
            D.t(mContext, getString(R.string.task_error));
            finish();
        }
        return url;
    }

    @Override
    protected void onUrlClick(String b) {}

    @Override
    protected void loadSon() {}

    @Override
    protected boolean loadUrl1(String url) {
        return false;
    }
}
