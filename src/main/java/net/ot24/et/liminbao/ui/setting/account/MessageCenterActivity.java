/*
 * Lists the current user's stored Msg rows, newest first, with at most one message open at a time.
 * Tapping an unread message, or one whose body is shorter than two characters, fetches its detail
 * with MessageDetailTask and saves it as read. A long press offers the official website or
 * deleting that message. mList and adapter are shared by all these paths: initListView builds a
 * fresh adapter over mList each time, and checkout reads that adapter to switch between the
 * empty-state text and the list. So a list rebuild must come before checkout.
 */
package net.ot24.et.liminbao.ui.setting.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtQDialog;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.et.liminbao.ui.adapter.MsgCenterAdapter;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.task.MessageDetailTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.WebUtils;

public class MessageCenterActivity extends BaseActivity {

    private ListView listView;
    private MsgCenterAdapter adapter;
    /**
     * Loaded only when the uid is longer than two characters; otherwise it stays null on create,
     * or keeps its earlier rows in clearVerData.
     */
    private List<Msg> mList;
    LinearLayout back;
    Button mBack;
    TextView title;

    public void initUi() {
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
        title = (TextView) findViewById(R.id.view_title);
    }

    private void refreshMsg() {
        initListView();
    }

    protected void setViewVisible(TextView textview, int visible) {
        textview.setVisibility(visible);
    }

    private void linkWeb() {

        String url = mContext.getString(R.string.config_officialWebsite);
        try {
            WebUtils.open(this, url);
        } catch (Exception e) {
            Exceptions.ignore(e);
        }

    }

    /**
     * The row is deleted from the database and the list is reloaded, not edited in memory.
     * refreshMsg then builds a new adapter over the reloaded list, and checkout updates the
     * empty-state view.
     */
    private void clearVerData(long id) {
        Et.DB.deleteById(Msg.class, id);
        String uid = LogicSetting.getUid();
        if (uid.length() > 2) {
            // Single quotes in the uid are doubled so they stay inside the SQL string literal;
            // whentime DESC puts the newest messages first.
            mList = Et.DB
                    .findAllByWhere(Msg.class, "uid like '" + uid.replace("'", "''") + "' ORDER BY whentime DESC");
        }
        refreshMsg();
        checkout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initUi();
        String uid = LogicSetting.getUid();
        if (uid.length() > 2) {
            mList = Et.DB
                    .findAllByWhere(Msg.class, "uid like '" + uid.replace("'", "''") + "' ORDER BY whentime DESC");
            Log.i("see", "消息中心 mList is" + mList);
        }
        initView();
        checkout();

    }

    void initView() {
        initListView();
        backhandle();

    }

    void backhandle() {
        title.setText(getString(R.string.setting_message_center));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void checkout() {
        // Reads the adapter field, so it relies on initListView having run; onCreate calls
        // initView first for this reason.
        if (adapter.getCount() == 0) {
            findViewById(R.id.msg_empty_text).setVisibility(View.VISIBLE);
            findViewById(R.id.message_center_info_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.msg_empty_text).setVisibility(View.GONE);
            findViewById(R.id.message_center_info_layout).setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {

        listView = (ListView) findViewById(R.id.msglistView);
        adapter = new MsgCenterAdapter(this, mList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Msg msg = (Msg) parent.getItemAtPosition(position);

                // The tapped message is toggled and every other message is closed, so at most one
                // row is expanded.
                msg.setOpen(!msg.isOpen());
                D.i("msg type = " + msg.getType() + ", body = " + msg.getBody()
                        + ", isOpen = " + msg.isOpen());
                for (Msg tmsg : mList) {
                    if (tmsg.get_id() != msg.get_id()) {
                        tmsg.setOpen(false);
                    }
                }
                D.i("----------=-=" + msg.getBody());
                // A body of two or more characters with isRead other than "0" counts as already
                // loaded, so the row is only redrawn. A message with isRead "0" is always fetched,
                // even if it has a body.
                if (msg.getBody().length() >= 2 && !msg.getIsRead().equals("0")) {
                    adapter.notifyDataSetChanged();
                } else {
                    D.i("发送请求 获得 消息 url ");
                    adapter.notifyDataSetChanged();
                    new MessageDetailTask(mContext, msg, false).setCallBackWhenNetError(true)
                            .setCallBackWhenCommonError(true).execute(new MessageDetailTask.NetListener() {
                                @Override
                                public void onSuccess() {
                                    // Saving isRead as "1" means later taps on this message redraw
                                    // it without a new request.
                                    msg.setIsRead("1");
                                    Et.DB.update(msg);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onError(String code, String title, String msgs) {
                                    // On error the toggle is reversed, so the row returns to its
                                    // earlier state.
                                    msg.setOpen(!msg.isOpen());
                                    adapter.notifyDataSetChanged();
                                }

                            });

                }
                // Scrolling only applies to lists of more than five rows. If an opened row is
                // among the last three visible rows, the list moves down three rows; for example,
                // with rows 4 to 9 visible, tapping row 8 selects row 7. If the row is among the
                // last three items, for example positions 7 to 9 out of 10, the list jumps to the
                // end.
                if (isMultiMsg()) {
                    if (isToScroll(position) && msg.isOpen()) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 3);
                    }
                    D.i("position = " + position + ", size = " + listView.getCount());
                    if (position > listView.getCount() - 4) {
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                final ListView listView = initDialogListView();
                EtQDialog.EtDialog dlg = new MyDialog(MessageCenterActivity.this)
                        .setTitle(R.string.setting_message_realtile)
                        .createInfoDialog(listView);
                final EtQDialog.EtDialog dlg2 = dlg;
                Et.QDialog
                        .show(StaticConstant.DialogType.MessageCenterActivity_InitListView_ListView_SetOnItemLongClickListener
                                .ordinal(), dlg2);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long nouseid) {

                        // Positions follow the string order in initDialogListView: 0 opens the
                        // website and 1 asks to delete.
                        if (position == 0) {
                            dlg2.dismiss();
                            linkWeb();
                        } else if (position == 1) {
                            dlg2.dismiss();
                            deleteMsgDialog(id);
                        }

                    }
                });
                return true;
            }
        });
    }

    private boolean isMultiMsg() {
        return (listView.getAdapter().getCount() > 5) ? true : false;
    }

    private boolean isToScroll(int position) {

        // True when the position is the last visible row or one of the two rows above it.
        return (listView.getLastVisiblePosition() == position
                || listView.getLastVisiblePosition() - 1 == position || listView
                    .getLastVisiblePosition() - 2 == position);
    }

    private ListView initDialogListView() {
        ListView listView = new ListView(this);
        // The order of these two strings fixes which position means website and which means
        // delete.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.item_msg_dialog, new String[] { getString(R.string.message_web),
                        getString(R.string.message_dele) });
        listView.setAdapter(adapter);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
        return listView;
    }

    private void deleteMsgDialog(final long id) {
        Et.QDialog
                .show(StaticConstant.DialogType.MessageCenterActivity_DeleteMsgDialog.ordinal(),
                        new MyDialog(
                                this)
                                .setTitle(getString(R.string.common_tip))
                                .setMessage(getString(R.string.business_set_tip_info))
                                .createConfirmDialog(new MyDialog.ConfirmListener() {

                                    @Override
                                    public void ok() {
                                        // clearVerData has already replaced the adapter field, so
                                        // this notify acts on the newly built adapter.
                                        clearVerData(id);
                                        adapter.notifyDataSetChanged();
                                    }
                                }));

    }

}
