/*
 * Lists merchants stored in the local database, syncs them through a MerchantsSubTask and rebuilds
 * the list when the sync succeeds. Sync errors are shown as a toast. Tapping a merchant opens
 * WebMessage on the merchant's home page, with sharing extras attached. The activity also watches
 * the soft keyboard through the MyDrawFragment layout and scrolls to the last row when the
 * keyboard appears. Pull-down refresh only ends the animation, gated by the isLoad and over flags
 * shared with onLoad.
 */
package net.ot24.et.liminbao.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.adapter.MerchantAdapter;
import net.ot24.et.liminbao.ui.base.WebMessage;
import net.ot24.et.liminbao.ui.view.MyDrawFragment;
import net.ot24.et.liminbao.ui.view.XListView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Merchant;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.MerchantsSubTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public class MerchantsActivity extends BaseActivity implements View.OnClickListener, MerchantAdapter.onItem,
        XListView.IXListViewListener {
    XListView mMerchantView;
    ProgressBar pro;
    MerchantsSubTask mMerchantsSubTask;
    User mUser;

    /**
     * onLoad sets this back to true. The first non-empty refresh sets it to false.
     */
    boolean isLoad = true;
    /**
     * Never cleared in this class, so after the first pull every refresh waits one second before
     * stopping.
     */
    boolean over = false;
    /**
     * Assigned near the end of onCreate, before any user pull or keyboard change can call
     * onRefresh or the listener.
     */
    private Handler mHandler;
    MyDrawFragment draw;
    /**
     * Starts as hide and is then updated by the keyboard listener on every change.
     */
    MyDrawFragment.SoftInputType mSoftInputType = MyDrawFragment.SoftInputType.hide;
    int screenHeight;

    private List<Merchant> merchantlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchant);
        // The full display height is handed to the layout's keyboard listener at registration.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();


        mMerchantView = (XListView) findViewById(R.id.merchant_listview);
        mMerchantView.setPullLoadEnable(false);
        mMerchantView.setXListViewListener(this);
        pro = (ProgressBar) findViewById(R.id.page_message_pro);

        mUser = User.getFromDB();
        initList();
        // Runs after initList, so cached rows show while the sync is in flight.
        checkMerchant();
        Button mBack = (Button) findViewById(R.id.view_title_back_msg);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        LinearLayout mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHandler = new Handler();
        draw = (MyDrawFragment) findViewById(R.id.merchant_relativelayout);
        draw.setOnSoftInputTypeChangeListener(screenHeight, new MyDrawFragment.OnSoftInputTypeChange() {
            @Override
            public void change(MyDrawFragment.SoftInputType softInputType) {

                mSoftInputType = softInputType;

                D.i(softInputType);
                switch (softInputType) {
                    case show:
                        // Posting defers the scroll to a later message on the main thread instead
                        // of running it inside the callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Jumps to the last position the list reports, so the bottom of
                                // the list stays in view above the keyboard.
                                select(mMerchantView.getCount() - 1);
                            }
                        });

                        break;
                    case hide:
                    default:
                        // 基本不用动
                        break;
                }
            }
        });

    }

    private void select(int con) {
        mMerchantView.setSelection(con);
    }

    /**
     * Prepends a page and then selects index pageList.size(), which is where the old first row now
     * sits. For example, after adding 10 rows the old first row is at 10. It needs merchantlist
     * and mDapter, which initList has already set.
     */
    void addPage(List<Merchant> pageList) {
        merchantlist.addAll(0, pageList);
        onLoad();
        mDapter.notifyDataSetChanged();
        mMerchantView.setSelection(pageList.size());
    }

    /**
     * 同步商户，成功后加载列表
     **/
    private void checkMerchant() {
        mMerchantsSubTask = new MerchantsSubTask(mContext, false);
        mMerchantsSubTask.execute(new MerchantsSubTask.NetListener() {

            @Override
            public void onError(String code, String title, String msg) {
                // The message from the failed sync is shown as a short toast; the list keeps its
                // earlier rows.
                Toast.makeText(MerchantsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess() {
                // The listener carries no data, so the list is rebuilt from the database, which
                // replaces both the list and the adapter.
                initList();
            }
        });
    }

    MerchantAdapter mDapter;

    /**
     * 列表初始化
     */
    private void initList() {
        merchantlist = new ArrayList<Merchant>();
        List<Merchant> dbList = new ArrayList<Merchant>();
        // The empty list made on the line above is overwritten, so the null check below covers a
        // query that returns no list.
        dbList = Et.DB.findAllByWhere(Merchant.class, null);
        if (dbList != null) {
            for (int i = 0; i < dbList.size(); i++) {
                Merchant entity = dbList.get(i);
                merchantlist.add(entity);
            }
        }
        mDapter = new MerchantAdapter(this, merchantlist);
        mMerchantView.setAdapter(mDapter);
    }

    /**
     * 当下啦时
     */
    @Override
    public void onRefresh() {
        // Unlike the favorites screen, a null list is also checked here. A first pull with rows
        // skips the delay; every later pull, and any pull on an empty list, waits 1000 ms.
        if (over || merchantlist == null || merchantlist.size() <= 0) {
            mMerchantView.isRefresh = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                    over = true;
                    mMerchantView.isRefresh = true;
                }
            }, 1000);
        } else {
            if (isLoad) {
                mMerchantView.isRefresh = false;
                onLoad();
                over = true;
                isLoad = false;
            }
        }
    }

    /**
     * 当上拉时
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Stops both animations, hides the spinner and re-enables the next refresh.
     */
    private void onLoad() {
        mMerchantView.setRefreshTime(MerchantsActivity.this.getString(R.string.customer_just));
        mMerchantView.stopRefresh();
        mMerchantView.stopLoadMore();
        pro.setVisibility(View.GONE);
        isLoad = true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOnClickItem(Merchant msg) {
        LogicSetting.getUid();
        // WebMessage receives the merchant's home page as "url". The share extras reuse it as both
        // the link and the share text, with the logo and the company name.
        Intent in = new Intent(this, WebMessage.class);
        in.putExtra("url", msg.getHome());
        //设置分享
        in.putExtra("ISSHARE", "true");
        in.putExtra("SHAREURL", msg.getHome());
        in.putExtra("SHARELOGOURL", msg.getLogo());
        in.putExtra("SHARETITLE", msg.getCompany());
        in.putExtra("SHAREINFO", msg.getHome());
        startActivity(in);
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onLongClickItem(Merchant msg) {

    }

}
