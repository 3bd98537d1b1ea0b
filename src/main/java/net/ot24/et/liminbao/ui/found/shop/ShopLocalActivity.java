/*
 * Renders a package shop page from a ShopProductList. onCreate first draws the copy cached under
 * "shop_list" in SDB. Every onResume then starts MallLlistTask, and on success the fresh list is
 * cached and drawn again through the same refetchFromDB path. The last drawn list is kept in
 * datalist, so the A/B buttons can switch the grid between its a and b lists without a network
 * call. Product taps open ShopLocalDetailActivity with the tapped view's tag as id and a "from"
 * label. The qq and wechat lines copy their value to the clipboard.
 */
package net.ot24.et.liminbao.ui.found.shop;

import net.ot24.n2d.lib.ui.found.shop.ShopWeb;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.db.SDB;
import net.ot24.et.hardware.Clipboard;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.ShopLocalProduct1Adapter;
import net.ot24.n2d.lib.ui.adapter.ShopLocalProduct2Adapter;
import net.ot24.et.liminbao.ui.recharge.ChargeActivity;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;
import net.ot24.et.liminbao.ui.view.HorizontalListView;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.logic.entity.serializable.ShopProduct;
import net.ot24.et.logic.entity.serializable.ShopProductList;
import net.ot24.et.logic.task.MallLlistTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

public class ShopLocalActivity extends BaseActivity {

    ShopProductList datalist;

    ScrollView shop_local_root_ScrollView;

	TextView shop_local_toptext;
	TextView shop_local_balance;
	ProgressBar shop_local_progressBar;

	SmartImageView shop_local_adimg;

	GridView shop_local_p1_gridview;

    HorizontalListView shop_local_p2_HorizontalListView;

	TextView shop_local_service_web;
	TextView shop_local_service_qq;
	TextView shop_local_service_tel;
	TextView shop_local_service_wechat;

    Button shop_local_package_a;
    Button shop_local_package_b;
    TextView shop_local_package_c;

	ShopLocalProduct1Adapter mShopLocalProduct1Adapter;

	ShopLocalProduct2Adapter mShopLocalProduct2Adapter;

    /**
     * Source label for detail pages: the caller's "from" extra plus "_localshop", or
     * "unknow_localshop" when absent. Item clicks append "_a", "_b" or "_c", so "home" becomes
     * "home_localshop_b" for a grid tap while package B is selected.
     */
    String from;

	MallLlistTask mMallLlistTask;

	Handler handler = new Handler();

    /**
     * Keeps the two package buttons mutually exclusive and redraws the grid from datalist. While
     * datalist is still null, showABGridview leaves the grid unchanged.
     */
    View.OnClickListener abButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == shop_local_package_a) {
                shop_local_package_a.setSelected(true);
                shop_local_package_b.setSelected(false);
            } else if (v == shop_local_package_b) {
                shop_local_package_a.setSelected(false);
                shop_local_package_b.setSelected(true);
            }
            showABGridview(datalist);
        }
    };

	/**
	 * The clicked view carries its target URL as a tag, which refetchFromDB sets; with no tag yet,
	 * nothing happens. EJump.jump gets the first try, and ShopWeb.show opens the URL only when
	 * jump reports that it did not handle it.
	 */
	View.OnClickListener titleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
			if (url != null) {
				boolean jumpDone = EJump.jump(url, mContext);
				if (!jumpDone) {
					ShopWeb.show(mContext,url);
				}
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_local);

        shop_local_root_ScrollView = (ScrollView) findViewById(R.id.shop_local_root_ScrollView);

        from = getIntent().getStringExtra("from");
        if(from == null){
            from = "unknow_localshop";
        }else{
            from = from+"_localshop";
        }

        TitleViewUtil.set(mContext, "套餐商城", "返回", "充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChargeActivity.class);
                intent.putExtra("hasback", "true");
                startActivity(intent);
            }
        });

		shop_local_toptext = (TextView) findViewById(R.id.shop_local_toptext);
		TextPaint tp = shop_local_toptext.getPaint();
		tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		shop_local_toptext.setOnClickListener(titleOnClickListener);

		shop_local_balance = (TextView) findViewById(R.id.shop_local_balance);
		shop_local_progressBar = (ProgressBar) findViewById(R.id.shop_local_progressBar);
		shop_local_progressBar.setVisibility(View.GONE);

		shop_local_adimg = (SmartImageView) findViewById(R.id.shop_local_adimg);
		// Sizes the ad banner to the screen width at a 720:314 ratio. The int cast truncates, then
		// one pixel is added, so a width of 1080 gives 1080 / 720 * 314 = 471, and the height is
		// 472 px. When the width reads 0, the layout's own size is kept.
		int w = Runtimes.getScreenWidth();

		if (w != 0) {
			shop_local_adimg.setLayoutParams(new LinearLayout.LayoutParams(w, ((int) ((w / 720.0 * 314) + 1))));
		}
		shop_local_adimg.setOnClickListener(titleOnClickListener);


        shop_local_package_a = (Button) findViewById(R.id.shop_local_package_a);
        // Package A starts selected, so the grid shows the a list on first draw and grid taps are
        // labelled "_a" until B is chosen.
        shop_local_package_a.setSelected(true);
        shop_local_package_b = (Button) findViewById(R.id.shop_local_package_b);
        shop_local_p1_gridview = (GridView) findViewById(R.id.shop_local_p1_gridview);
		mShopLocalProduct1Adapter = new ShopLocalProduct1Adapter(this, new ArrayList<ShopProduct>());
		shop_local_p1_gridview.setAdapter(mShopLocalProduct1Adapter);
		shop_local_p1_gridview.setSelector(new ColorDrawable(0));//拖动GridView时没有白色选择器
        shop_local_package_c = (TextView) findViewById(R.id.shop_local_package_c);
        shop_local_p2_HorizontalListView = (HorizontalListView) findViewById(R.id.shop_local_p2_HorizontalListView);
        mShopLocalProduct2Adapter = new ShopLocalProduct2Adapter(this, new ArrayList<ShopProduct>());
        shop_local_p2_HorizontalListView.setAdapter(mShopLocalProduct2Adapter);
		shop_local_service_web = (TextView) findViewById(R.id.shop_local_service_web);
		shop_local_service_qq = (TextView) findViewById(R.id.shop_local_service_qq);
		shop_local_service_tel = (TextView) findViewById(R.id.shop_local_service_tel);
		shop_local_service_wechat = (TextView) findViewById(R.id.shop_local_service_wechat);


        shop_local_package_a.setOnClickListener(abButton);
        shop_local_package_b.setOnClickListener(abButton);

        // The cast requires the tapped item's tag to be a String or null. The label suffix follows
        // whichever package button is selected at tap time.
        shop_local_p1_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(shop_local_package_a.isSelected()){
                    goDetail((String)view.getTag(),from+"_a");
                }else{
				    goDetail((String)view.getTag(),from+"_b");
                }
			}
		});


        shop_local_p2_HorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goDetail((String)view.getTag(),from+"_c");
			}
		});

        // Draws the list cached by the last successful fetch, so the page is filled before the
        // network answers; a null entry leaves the views as inflated.
        ShopProductList shop_list = (ShopProductList) SDB.get("shop_list");
        refetchFromDB(shop_list);
    }


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including right after onCreate, so each return to this screen
		// sends a new request and shows the progress bar.
		refetchFromNet();
	}
    private void openWeChat(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        String guanzhu_URL = "http://weixin.qq.com/r/YOUR_ACCOUNT_ID"; //微信二维码
        i.setData(Uri.parse(guanzhu_URL));
        i.setPackage("com.tencent.mm");
        i.putExtra(Intent.EXTRA_SUBJECT, "Share");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void goDetail(String id, String from){
        Intent intent = new Intent(mContext, ShopLocalDetailActivity.class);
        intent.putExtra("id",id);
		intent.putExtra("from", from);
        startActivity(intent);
    }

    /**
     * Only draws the given list, which callers take from SDB or the network. Null input is
     * ignored, leaving the earlier data and tags in place. Link targets are stored as view tags
     * for titleOnClickListener to read.
     */
    private void refetchFromDB(ShopProductList re) {
        if (re != null) {
            datalist = re;
            shop_local_toptext.setTag(re.getToplink());
            shop_local_adimg.setTag(re.getAdlinke());


            shop_local_toptext.setText(re.getToptext());
            shop_local_balance.setText(re.getBalance());
            shop_local_adimg.setImageUrl(re.getAdimage());
            shop_local_package_a.setText(re.getaTitle());
            shop_local_package_b.setText(re.getbTitle());
            showABGridview(re);

            shop_local_package_c.setText("● "+re.getcTitle());

            mShopLocalProduct2Adapter.reflashList(re.getcList());

            shop_local_service_web.setText(re.getService_website());
			// The website and wechat rows are hidden when empty, while the qq and tel rows stay
			// visible either way.
			if(!Strings.isEmpty(re.getService_website())){
				shop_local_service_web.setVisibility(View.VISIBLE);
			}else{
				shop_local_service_web.setVisibility(View.GONE);
			}
			shop_local_service_qq.setText(re.getService_qq());
            shop_local_service_tel.setText(re.getService_tel());
            shop_local_service_wechat.setText(re.getService_wechat());
			if(!Strings.isEmpty(re.getService_wechat())){
				shop_local_service_wechat.setVisibility(View.VISIBLE);
			}else{
				shop_local_service_wechat.setVisibility(View.GONE);
			}

			// These calls replace the plain text just set for the qq and wechat rows with a
			// tappable link, so they must come after those setText calls.
			setDIYlink(shop_local_service_qq, re.getService_qq(), "qq");
			setDIYlink(shop_local_service_wechat, re.getService_wechat(), "wechat");

        }
    }

	/**
	 * Wraps linktext in an HTML anchor whose href is msgUrl, an underscore, then linktext, such as
	 * "qq_12345". Each URLSpan that Html.fromHtml creates is then swapped for a MyURLSpan over the
	 * same range, so a tap copies the value instead of opening a URL.
	 */
	private void setDIYlink(TextView tv, String linktext, String msgUrl){
		String htmlLinkText = "<a href='" + msgUrl+"_"+linktext + "'>" + linktext + "</a>";
		tv.setText(Html.fromHtml(htmlLinkText));
		// With a movement method set, TextView keeps its text as Spannable, which the instanceof
		// check below relies on, and routes taps to the spans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		//用自定义的MyURLSpan替换URLSpan
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Drops every span copied from the parsed HTML, so only the MyURLSpan objects added
			// below remain.
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(this,url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(style);
		}
	}



    private void showABGridview(ShopProductList re){
        if (re != null) {
            List<ShopProduct> show;
            if (shop_local_package_a.isSelected()) {
                show = re.getaList();
            } else {
                show = re.getbList();
            }
            mShopLocalProduct1Adapter.reflashList(show);
        }
    }

	/**
	 * Holds the combined "prefix_value" string. On tap it copies everything after the first
	 * underscore, so values that contain underscores stay whole: "wechat_ab_cd" copies "ab_cd".
	 * The part before the first underscore picks the dialog. "qq" gets the qq message, and any
	 * other prefix gets the public account message.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		Activity mActivity;
		MyURLSpan(Activity activity,String url) {
			mUrl = url;
			mActivity = activity;
		}
		@Override
		public void onClick(View widget) {

			D.t(mActivity,"已复制到粘贴板");

			Clipboard.copy(mActivity,mUrl.split("_", 2)[1]); //复制粘贴板

			if("qq".equals(mUrl.split("_")[0])){
				Et.QDialog.show(0, new MyDialog(mActivity)
						.setTitle("温馨提示")
						.setMessage("客服qq号已复制到粘贴板，请打开您的qq查找此号码")
						.createInfoDialog());
			}else{
				Et.QDialog.show(0, new MyDialog(mActivity)
						.setTitle("温馨提示")
						.setMessage("客服微信公共账号已复制到粘贴板，请打开微信关注此公共号")
						.createInfoDialog());
			}

		}
	}


	/**
	 * Builds a new MallLlistTask on each call. Both error callbacks are enabled, so common and
	 * network errors also reach onError, which hides the progress bar.
	 */
	private void refetchFromNet() {
		shop_local_progressBar.setVisibility(View.VISIBLE);
		mMallLlistTask = new MallLlistTask(mContext);
		mMallLlistTask.setCallBackWhenCommonError(true);
		mMallLlistTask.setCallBackWhenNetError(true);

		mMallLlistTask.execute(new MallLlistTask.NetListener() {
			@Override
			public void onCancelled() {
				shop_local_progressBar.setVisibility(View.GONE);
				D.t(mContext, "已取消");
			}

			@Override
			public void onError(String code, String title, String msg) {
				shop_local_progressBar.setVisibility(View.GONE);
				// Codes "-1" and "-2" end without a dialog; every other code shows the given title
				// and message.
				if (!"-2".equals(code)
						&&!"-1".equals(code)) {
					Et.QDialog.show(0, new MyDialog(mContext)
							.setTitle(title)
							.setMessage(msg)
							.createInfoDialog());
				}
			}

			@Override
			public void onSuccess(ShopProductList re) {
				shop_local_progressBar.setVisibility(View.GONE);
				// Caches the result under "shop_list", the key onCreate reads, before drawing it,
				// so the next launch starts from this list.
				SDB.put("shop_list", re);
				refetchFromDB(re);
			}
		});
	}

    boolean firstCreate = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only on the first focus change, the root ScrollView is scrolled back to the top; later
		// focus changes keep the user's scroll position.
		if(firstCreate){
			firstCreate = false;
			shop_local_root_ScrollView.scrollTo(0, 0);
		}
	}

}
