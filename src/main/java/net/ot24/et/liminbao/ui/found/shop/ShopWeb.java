/*
 * Opens a URL in a BaseWebView screen whose title bar has only a back button. show starts the
 * screen with the URL as the "url" extra, and intdUrl reads it back. The loadSon, loadUrl1 and
 * onUrlClick hooks do nothing, and loadUrl1 always returns false.
 */
package net.ot24.et.liminbao.ui.found.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.base.BaseWebView;
import net.ot24.et.utils.D;

/** 商城网页  */
public class ShopWeb extends BaseWebView {
  public static void show(Context context,String url){
    Intent intent = new Intent(context,ShopWeb.class);
    intent.putExtra("url", url);
      context.startActivity(intent);
  }
    @Override
    protected void initTitle() {
        setLeftBtn(getString(R.string.btn_back),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String intdUrl(){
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
    protected void loadSon() {
    }

    @Override
    protected boolean loadUrl1(String url) {
        return false;
    }

    @Override
    protected void onUrlClick(String url){

    }
}
