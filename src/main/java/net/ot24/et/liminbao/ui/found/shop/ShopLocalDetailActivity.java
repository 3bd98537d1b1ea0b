package net.ot24.et.liminbao.ui.found.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.util.Date;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.et.liminbao.ui.recharge.ChargeActivity;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.serializable.ShopProduct;
import net.ot24.et.logic.task.MallBuyTask;
import net.ot24.et.logic.task.MallDetailTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.et.utils.TimeCalibration;

/** 商品详情页 */
public class ShopLocalDetailActivity extends BaseActivity {
    Button shop_local_detail_buy;
    TextView shop_local_detail_detail;
    TextView shop_local_detail_title;
    TextView shop_local_detail_name;
    TextView shop_local_detail_time_day;
    TextView shop_local_detail_time_h;
    TextView shop_local_detail_time_m;
    TextView shop_local_detail_time_s;
    View shop_local_detail_time_view;
    SmartImageView shop_local_detail_img;
    TextView shop_local_detail_price;
    TextView shop_local_detail_imginfo;

    MallDetailTask mMallDetailTask;

    /**
     * Source tag passed to MallBuyTask: the "from" extra with "_detail" appended, or
     * "unknow_detail" when the extra is absent.
     */
    String from;
    /**
     * Product id from the "id" extra; onCreate finishes the activity when it is null or empty,
     * before any view is bound.
     */
    String mid;

    /**
     * Last product delivered by the network fetch; set only in refetchFromDB.
     */
    ShopProduct datalist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_local_detail);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        if(from == null) {
            from = "unknow_detail";
        } else {
            from = from + "_detail";
        }
        Log.i("see", from);
        mid = intent.getStringExtra("id");
        if (mid == null||mid.equals("")){
            finish();
            return;
        }
        TitleViewUtil.set(mContext, "套餐详情" ,"返回" , "充值" ,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChargeActivity.class);
                intent.putExtra("hasback", "true");
                startActivity(intent);
            }
        });
        shop_local_detail_name = (TextView)findViewById(R.id.shop_local_detail_name);
        shop_local_detail_time_day = (TextView)findViewById(R.id.shop_local_detail_time_day);
        shop_local_detail_time_h = (TextView)findViewById(R.id.shop_local_detail_time_h);
        shop_local_detail_time_m = (TextView)findViewById(R.id.shop_local_detail_time_m);
        shop_local_detail_time_s = (TextView)findViewById(R.id.shop_local_detail_time_s);
        shop_local_detail_img = (SmartImageView)findViewById(R.id.shop_local_detail_img);
        // The image height is half the screen width plus one, e.g. a width of 1080 gives 541; when
        // the width is reported as 0, the layout's own size is kept.
        int w = Runtimes.getScreenWidth();
       if(w != 0)
       {
        int h = (w/2) + 1;
        shop_local_detail_img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h));
       }
        shop_local_detail_imginfo = (TextView)findViewById(R.id.shop_local_detail_imginfo);
        shop_local_detail_imginfo.setVisibility(View.GONE);
        shop_local_detail_price = (TextView)findViewById(R.id.shop_local_detail_price);
        shop_local_detail_buy = (Button)findViewById(R.id.shop_local_detail_buy);
        shop_local_detail_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(mid);
            }
        });
        // Buying stays disabled until a fetched product reports canbuy "1".
        shop_local_detail_buy.setEnabled(false);
        shop_local_detail_title = (TextView)findViewById(R.id.shop_local_detail_title);
        shop_local_detail_detail = (TextView)findViewById(R.id.shop_local_detail_detail);
        shop_local_detail_time_view = findViewById(R.id.shop_local_detail_time_view);
        shop_local_detail_time_view.setVisibility(View.GONE);
        // With null this call does nothing; the views are filled only when refetchFromNet delivers
        // a product after onResume.
        refetchFromDB(null);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, so coming back from the recharge or login screens
        // refreshes the price, the buy state and the countdown.
        refetchFromNet();
    }

    /**
     * A user who is not logged in gets a confirm dialog leading to the login screen. Otherwise
     * MallBuyTask runs with the id and source tag; errors show their title and message, and
     * success shows the message and closes this page when its button is pressed.
     */
    protected void buy(String mid) {
        if(N2D_User.isNoLogin(mContext)){
            Et.QDialog.show(0, new MyDialog(mContext).setTitle("温馨提示").setMessage(R.string.setting_login_tip).setOkButtomText("登录").createConfirmDialog(
                    new MyDialog.ConfirmListener() {
                        @Override public void ok(){
                            Et.Lazy.toLoginActivity();
                        }
                    }));
        }else{
            new MallBuyTask(mContext,mid,from).setCancelable(false).execute(new MallBuyTask.NetListener(){
                @Override public void onCancelled(){
                    D.t(mContext,"已取消");
                }
                @Override public void onError(String code,String title,String msg){
                    Et.QDialog.show(0,new MyDialog(mContext).setTitle(title).setMessage(msg).createInfoDialog());
                }
                @Override public void onSuccess(String msg){
                    Et.QDialog.show(0,new MyDialog(mContext).setTitle("温馨提示").setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }));
                }
            });
        }

    }


    /**
     * Despite the name, the data comes from the argument, not a database, and null leaves every
     * view unchanged. The fetched canbuy flag decides whether the buy button is enabled.
     */
    private void refetchFromDB(ShopProduct re){

        if(re != null){
            this.datalist = re;
            shop_local_detail_name.setText(re.getDetailname());
            shop_local_detail_price.setText(re.getPrice());
            shop_local_detail_buy.setText(re.getButtonText());
            if("1".equals(re.getCanbuy())){
                shop_local_detail_buy.setEnabled(true);
            }else{
                shop_local_detail_buy.setEnabled(false);
            }
            // The detail is HTML; after conversion, setTextUrl swaps its URL spans for
            // UrlClickSpan so that taps are routed by this screen.
            shop_local_detail_detail.setText(Html.fromHtml(re.getDetail()));
            setTextUrl(shop_local_detail_detail);
            shop_local_detail_title.setText(re.getDetailTitle());
            shop_local_detail_imginfo.setText(re.getDetailinfo());//需要隐藏 没有图片介绍
            // The caption under the image is shown only when the detail info is non-empty.
            if(Strings.isEmpty(re.getDetailinfo())){
                shop_local_detail_imginfo.setVisibility(View.GONE);
            }else{
                shop_local_detail_imginfo.setVisibility(View.VISIBLE);
            }
            shop_local_detail_img.setImageUrl(re.getDetailimg());
            countdownReset(re);
        }
    }

    /**
     * Pending ticks are cleared first so that repeated fetches never run two countdowns at once.
     * The end time is parsed as "yyyy-MM-dd HH:mm:ss" and compared with TimeCalibration's current
     * time. An empty or unparsable end time hides the countdown view.
     */
    private void countdownReset(ShopProduct re) {
        timeHandler.removeCallbacksAndMessages(null);
        if(Strings.notEmpty(re.getEndtime())){
            try {
                Date now =  TimeCalibration.getInstance().getNowTime();
                Date end = DateUtil.StrToDate("yyyy-MM-dd HH:mm:ss" ,re.getEndtime());
                long lave = end.getTime() - now.getTime();
                // If the end time has already passed, no tick is started, but the view is still
                // made visible below.
                if(lave > 0){
                    beginCountdown(lave);
                }
                shop_local_detail_time_view.setVisibility(View.VISIBLE);
                return;
            } catch (ParseException e) {
                e.printStackTrace();;
            }
        }
        shop_local_detail_time_view.setVisibility(View.GONE);
    }

    Handler timeHandler = new Handler();
    /**
     * Each call shows the remaining milliseconds as days, hours, minutes and seconds, then posts
     * itself one second later with 1000 less; the remaining time is reduced by a fixed 1000 per
     * tick and not re-read from the clock. Example: 90061000 ms is 90061 s, giving 1 day with 3661
     * s left, then 1 hour with 61 s left, then 1 minute and 1 second.
     */
    private void beginCountdown(final long lave){
        // Below one second the display shows zeros and the button reads expired and is disabled;
        // no further tick is posted, which ends the loop.
        if(lave < 1000){
            shop_local_detail_time_day.setText("00");
            shop_local_detail_time_h.setText("00");
            shop_local_detail_time_m.setText("00");
            shop_local_detail_time_s.setText("00");
            shop_local_detail_buy.setText("已过期");
            shop_local_detail_buy.setEnabled(false);
            return;
        }
        long countlave = lave/1000;
        long day =  countlave/(24*60*60);
        countlave -= day*(24*60*60);
        long h = countlave/(60 * 60);
        countlave -= h*(60 * 60);
        long m = countlave/(60);

        countlave -= m*(60);
        long s = countlave;
        shop_local_detail_time_day.setText(getStr(2,day));
        shop_local_detail_time_h.setText(getStr(2,h));
        shop_local_detail_time_m.setText(getStr(2,m));
        shop_local_detail_time_s.setText(getStr(2, s));

        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beginCountdown(lave - 1000);
            }
        }, 1000);
    };
    @Override
    protected void onDestroy() {
        // Removing the queued ticks stops the countdown from touching the views after the activity
        // is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Pads values below 10 with one leading zero, e.g. 5 becomes "05"; larger values such as 123
     * days are printed in full.
     */
    private String getStr(int n , long num){
        return num<10?"0"+num:""+num;
    }

    Handler h = new Handler();
    /**
     * Common and network errors are also passed to onError. Codes "-1" and "-2" close the page;
     * any other code shows its title and message in a dialog. On success, the product goes to
     * refetchFromDB.
     */
    private void refetchFromNet() {
        mMallDetailTask = new MallDetailTask(mContext, mid);
        mMallDetailTask.setCallBackWhenCommonError(true);
        mMallDetailTask.setCallBackWhenNetError(true);
        mMallDetailTask.setCancelable(false);
        mMallDetailTask.execute(new MallDetailTask.NetListener() {

            @Override public void onCancelled(){
                D.t(mContext,"已取消");
            }
            @Override
            public void onError(String code, String title ,String msg) {
                if("-2".equals(code) || "-1".equals(code)){
                    finish();
                }else{
                    Et.QDialog.show(0,new MyDialog(mContext).setTitle(title).setMessage(msg).createInfoDialog());
                }
            }
            @Override
            public void onSuccess(ShopProduct re) {
                refetchFromDB(re);
            }
        });

    }

    /** 给TextView中的网址加上可点击的效果 */
    void setTextUrl(TextView tv){
        // The movement method makes the spans respond to taps. Spans are swapped only when the
        // text is Spannable, as Html.fromHtml output is. Each URLSpan is removed from a copy, and
        // a UrlClickSpan is set over the same start and end taken from the original; the copy then
        // replaces the text.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text =  tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                style.removeSpan(url);
                UrlClickSpan myURLSpan = new UrlClickSpan(this,url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    };

    private static class UrlClickSpan extends ClickableSpan {

        private String mUrl;
        private Context context;
        UrlClickSpan(Context context, String url) {
            mUrl = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            if(mUrl.startsWith("tel:")) {
                // The CALL action dials at once, without the dialer's confirmation step, and
                // Android requires the CALL_PHONE permission for it.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                           Uri.parse(mUrl));
                context.startActivity(phoneIntent);

            }
            if(mUrl.startsWith("http://")){
                Intent intent = new Intent(context, WebMessage.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
            if(mUrl.startsWith("EJump")){
                // EJump handles the link; when it reports failure, an error toast is shown.
                if(!EJump.jump(mUrl,context)){
                    D.t(context,context.getString(R.string.task_view_error));
                }


            }
        }
    }



}
