/*
 * Lists the favorites stored in the local database in a pull-to-refresh list, then syncs them
 * through a FavoritesTask and rebuilds the list from the database once the sync succeeds. initList
 * reads every Favorites row and installs a new adapter each time it runs. onRefresh fetches
 * nothing; it only ends the refresh animation, using the isLoad and over flags it shares with
 * onLoad. Tapping a row opens a detail screen chosen by the row's type, with the row's fields
 * passed as intent extras.
 */
package net.ot24.et.liminbao.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.FavoritesAdapter;
import net.ot24.n2d.lib.ui.view.XListView;
import net.ot24.et.logic.entity.Favorites;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.FavoritesTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Strings;

/**
 * 收藏主页面...
 *
 */
public class FavoritesActivity extends BaseActivity implements View.OnClickListener, FavoritesAdapter.onItem,
        XListView.IXListViewListener {
    /**
     * Pull-up loading is switched off on this list, so only pull-down refresh reaches the listener
     * methods below.
     */
    XListView mFavoritesView;
    ProgressBar pro;
    N2D_User mUser;

    /**
     * onLoad sets this back to true. The non-empty branch of onRefresh clears it after calling
     * onLoad.
     */
    boolean isLoad = true;
    /**
     * Once set, nothing in this class clears it, so every pull after the first takes the
     * one-second delayed path in onRefresh.
     */
    boolean over = false;

    /**
     * Replaced by a new list on every initList call; the current adapter holds the same instance.
     */
    private List<Favorites> Favoriteslist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favorites);

        mFavoritesView = (XListView) findViewById(R.id.favorites_listview);
        mFavoritesView.setPullLoadEnable(false);
        mFavoritesView.setXListViewListener(this);
        pro = (ProgressBar) findViewById(R.id.page_message_pro);

        mUser = N2D_User.getFromDB();
        // Shows the cached rows at once, so the list is filled while the sync started by starkTask
        // is still running.
        initList();

        Button mBack = (Button) findViewById(R.id.favorites_title_back_bt);
        LinearLayout mBackLy = (LinearLayout) findViewById(R.id.favorites_title_back_ly);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        starkTask();
    }

    /**
     * 同步收藏，成功后重新加载列表
     **/
    private void starkTask() {
        FavoritesTask mFavoritesTask = new FavoritesTask(mContext, false);
        mFavoritesTask.execute(new FavoritesTask.NetListener() {

            // Errors and cancellation are ignored, so the list keeps the rows it loaded at
            // startup.
            @Override
            public void onError(String code, String title, String msg) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess() {
                // The listener carries no data, so the list is rebuilt by reading the table again.
                initList();
            }
        });
    }

    FavoritesAdapter mDapter;

    /**
     * 列表初始化
     */
    private void initList() {
        Favoriteslist = new ArrayList<Favorites>();
        List<Favorites> dbList = new ArrayList<Favorites>();
        // The list created on the line above is overwritten here, so the null check that follows
        // is what guards against the query returning no list.
        dbList = Et.DB.findAllByWhere(Favorites.class, null);
        if (dbList != null) {
            for (int i = 0; i < dbList.size(); i++) {
                Favorites entity = dbList.get(i);
                Favoriteslist.add(entity);
                Log.i("see", "entity is " + entity.toString());
            }
        }
        // A new adapter is built on every call rather than notifying the old one.
        mDapter = new FavoritesAdapter(this, Favoriteslist);
        mFavoritesView.setAdapter(mDapter);
    }

    /**
     * 当下啦时
     */
    @Override
    public void onRefresh() {
        // Delayed path: taken on an empty list or on any pull after the first. It holds the
        // spinner for 1000 ms, then calls onLoad. A first pull with, say, 3 rows takes the else
        // branch, which stops the refresh at once and sets over, so the second pull is delayed.
        if (over || Favoriteslist.size() <= 0) {
            mFavoritesView.isRefresh = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                    over = true;
                    mFavoritesView.isRefresh = true;
                }
            }, 1000);
        } else {
            // The refresh is stopped at once only while isLoad is true. After this branch isLoad
            // is false, but over is also true, so later pulls go to the delayed path instead.
            if (isLoad) {
                mFavoritesView.isRefresh = false;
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

    @Override
    public void onLoadNew() {
    }

    /**
     * Ends both the header and the footer animations and hides the page spinner, then allows the
     * next refresh.
     */
    private void onLoad() {
        Log.i("see", "onLoad结束");
        mFavoritesView.setRefreshTime(FavoritesActivity.this.getString(R.string.customer_just));
        mFavoritesView.stopRefresh();
        mFavoritesView.stopLoadMore();
        pro.setVisibility(View.GONE);
        isLoad = true;
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * color comes from the adapter and is forwarded unchanged; the coupon screen maps "0" to "3"
     * to background colours.
     */
    @Override
    public void onOnClickItem(Favorites msg, String color) {
        String mType = msg.getType();
        // Only the "vip" and "discount" types open a screen; a tap on a row of any other type does
        // nothing.
        if (Strings.equals("vip", mType)) {//会员卡
            Intent in = new Intent(this, FavoritesMembershipActivity.class);
            in.putExtra("LOGO", msg.getLogo());//标志
            in.putExtra("COMPANY", msg.getCompany());//商户
            in.putExtra("MEMO", msg.getMemo());
            in.putExtra("BARCODE", msg.getBarcode());//二维码
            in.putExtra("COLOR", color);//颜色
            in.putExtra("DETAIL", msg.getDetail());
            in.putExtra("USERNAME", msg.getUsername());
            startActivity(in);
        } else if (Strings.equals("discount", mType)) {//优惠券
            // The extra keys are the receiver's own constants, so the sender and the receiver read
            // the same names.
            Intent in = new Intent(this, FavoritesCouponActivity.class);

            in.putExtra(FavoritesCouponActivity.LOGO, msg.getLogo());//标志
            in.putExtra(FavoritesCouponActivity.COMPANY, msg.getCompany());//商户
            in.putExtra(FavoritesCouponActivity.TITLE, msg.getTitle());//描述
            in.putExtra(FavoritesCouponActivity.STARTTIME, msg.getStartTime());//开始时间
            in.putExtra(FavoritesCouponActivity.DEADLINE, msg.getDeadline());//截止时间
            in.putExtra(FavoritesCouponActivity.MEMO, msg.getMemo());//简介
            in.putExtra(FavoritesCouponActivity.BARCODE, msg.getBarcode());//二维码
            in.putExtra(FavoritesCouponActivity.COLOR, color);//颜色
            startActivity(in);
        }

    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onLongClickItem(Favorites msg, String color) {
    }
}
