/*
 * Shows the user's packages in an expandable list once PackageGetTask returns them, and only asks
 * for them when the uid is longer than three characters. PackageAdapter receives mSubHdl, so the
 * adapter can send messages whose obj is shown after the package_use text in mTitle. An empty
 * result hides the list and shows the no-package text instead. Back and the title back button both
 * close the screen.
 */
package net.ot24.et.liminbao.ui.setting.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.ui.adapter.PackageAdapter;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.logic.task.PackageGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public class PackageActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mBack;
    Button back;
    TextView title;
    TextView mTitle;
    ExpandableListView mUiExpandableListView;
    private PackageAdapter packageAdapter = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on that thread and can update mTitle.
     */
    public SubHandler mSubHdl = new SubHandler();

    public void initUi() {
        mBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        back = (Button) findViewById(R.id.view_title_back);
        title = (TextView) findViewById(R.id.view_title);
        mUiExpandableListView = (ExpandableListView) findViewById(R.id.package_ExpandableListView);
        mTitle = (TextView) findViewById(R.id.package_title_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        D.i("主线程  Ui 名字---" + Thread.currentThread().getName());
        setContentView(R.layout.activity_package);
        initUi();
        setupListener();
        checkValid();
    }

    void checkValid() {

        // With a uid of three characters or fewer no request is made, and the list and package
        // title stay as the layout defines them.
        if (LogicSetting.getUid().length() > 3) {
            new PackageGetTask(mContext).setCallBackWhenNetError(true).execute(
                    new PackageGetTask.Listener() {

                        @Override
                        public void onSuccess(List<MyPackage> plist) {
                            getMyPackage(plist);
                        }

                        @Override
                        public void onCancelled() {
                            D.t(mContext, getString(R.string.balance_cancel));
                        }

                        @Override
                        public void onError(String code, String title, String msg) {
                            // Every error shows the same package_no toast; code, title and msg are
                            // not used.
                            D.tl(mContext, getString(R.string.package_no));
                        }
                    });
        }
    }

    private void getMyPackage(List<MyPackage> plist) {
        mTitle.setVisibility(View.VISIBLE);
        int size = plist.size();
        if (size > 0) {
            // setupListener runs again here; it only repeats the same title text and back
            // listeners set in onCreate.
            setupListener();
            packageAdapter = new PackageAdapter(mContext, plist, mUiExpandableListView, mSubHdl);
            mUiExpandableListView.setAdapter(packageAdapter);
            setupListenForExpenList();
        } else {
            mTitle.setText(getString(R.string.package_no_package));
            mUiExpandableListView.setVisibility(ExpandableListView.GONE);
        }
    }

    /**
     * 点击表项
     */
    private void setupListenForExpenList() {
        mUiExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                D.i("grop = " + groupPosition + "size = " + packageAdapter.getGroupCount());
                // Returning true consumes the tap, so tapping a group header never expands or
                // collapses it.
                return true;// 返回true 不让系统再进行展开动作了
            }
        });
    }

    private boolean isOpenCurrentItem(int groupPosition) {
        return mUiExpandableListView.isGroupExpanded(groupPosition);
    }

    private void setupListener() {
        title.setText(getString(R.string.package_title));
        mBack.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_title_back_lyt || v.getId() == R.id.view_title_back) {
            finish();
        }
    }

    public class SubHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is appended through string concatenation, so a null obj is shown as "null".
            mTitle.setText(getString(R.string.package_use) + msg.obj);
            super.handleMessage(msg);
        }
    }
}
