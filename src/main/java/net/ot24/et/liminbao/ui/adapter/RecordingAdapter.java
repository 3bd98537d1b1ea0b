package net.ot24.et.liminbao.ui.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.etinterface.EtQDialog;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.call.DialActivity;
import net.ot24.et.liminbao.ui.call.RecordingActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.CallItem;
import net.ot24.et.logic.entity.CallLogs;
import net.ot24.et.logic.entity.TipsCall;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

/**
 * 通话记录 Adapter
 */
public class RecordingAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Activity mActivity;

    private Resources resources;


    private int lastgroupPosition = -1;

    private ExpandableListView mCallLogsList = null;

    HashMap<String, CallLogs> mCallLogMap = null;

    List<CallLogs> mGroup;


    private Context mContext;

    static final int CALL_LOG_SHOW_ALL = 0;
    static final int CALL_LOG_SHOW_INCALL = 1;
    static final int CALL_LOG_SHOW_OUTCALL = 2;
    static final int CALL_LOG_SHOW_MISS = 3;

    private int mCallType = CALL_LOG_SHOW_ALL;

    public static List<String> calls = new ArrayList<String>();
    public static long outgoing = 0;
    public static long timeCall = 0;

    public int w = 4;
    public int d = 30;

    public boolean isEmptyCallLogs() {
        return mGroup == null || mGroup.isEmpty();
    }


    public int getmCallType() {
        return mCallType;
    }

    public void setmCallType(int mCallType) {
        this.mCallType = mCallType;
    }

    /**
     * Returns null when there are no groups.
     */
    public CallLogs getmGroupFirst() {
        CallLogs firstLog = null;
        if (mGroup != null && mGroup.size() > 0) {
            firstLog = mGroup.get(0);
        }
        return firstLog;
    }

    public RecordingAdapter(Activity activity, int callType) {
        mContext = activity.getApplicationContext();
        inflater = LayoutInflater.from(mContext);
        mActivity = activity;
        resources = activity.getResources();
        mGroup = new ArrayList<CallLogs>();
        mCallLogMap = new HashMap<String, CallLogs>();

        mCallType = callType;
        mCallLogsList = (ExpandableListView) activity.findViewById(R.id.dialer_call_logs_listView);

        // Loading is skipped when the trimmed imei equals an entry of EtBuildConfig.ims. In that
        // case the list stays empty until initCallLogs is called.
        boolean isLoad = false;
        for (int i = 0; i < EtBuildConfig.ims.length; i++) {
            if (EtBuildConfig.imei.trim().equals(EtBuildConfig.ims[i])) {
                isLoad = true;
            }

        }

        if (!isLoad) {
            D.i("取通话记录");
            initCallLogs();
        }

    }


    /**
     * CALL_LOG_SHOW_INCALL, OUTCALL and MISS are 1, 2 and 3, the same values as CallLog.Calls
     * INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE, so the filter compares an item's type directly
     * with callType. Any other filter builds copies that keep only matching items and drops a copy
     * left with none, so every returned group has at least one item. The source map is never
     * changed.
     */
    public List<CallLogs> handlerCallLogsByType(HashMap<String, CallLogs> callLogMap, int callType) {
        Set<Map.Entry<String, CallLogs>> set = callLogMap.entrySet();
        Iterator<Map.Entry<String, CallLogs>> it = set.iterator();
        List<CallLogs> mGroup = new ArrayList<CallLogs>();
        while (it.hasNext()) {
            Map.Entry<String, CallLogs> entry = it.next();
            if (callType == CALL_LOG_SHOW_ALL) {
                mGroup.add(entry.getValue());
            } else {
                CallLogs logs = entry.getValue();
                ArrayList<CallItem> list = logs.getPhoneList();
                ArrayList<CallItem> copyList = new ArrayList<CallItem>();
                ArrayList<CallItem> removeList = new ArrayList<CallItem>();
                for (int i = 0; i < list.size(); i++) {
                    CallItem item = list.get(i);
                    copyList.add(item);
                    if (item.getCallTpye() != callType) {
                        removeList.add(item);
                    }
                }
                CallLogs copyLogs = new CallLogs();
                copyLogs.setName(logs.getName());
                copyLogs.setPhone(logs.getPhone());

                copyList.removeAll(removeList);
                copyLogs.setPhoneList(copyList);
                if (copyList.size() > 0) {
                    mGroup.add(copyLogs);
                }
            }
        }

        SortComparator comparator = new SortComparator();
        Collections.sort(mGroup, comparator);
        return mGroup;
    }

    /**
     * Newest group first: a group whose first item is later sorts before the other, and equal
     * dates give 0. The first item is taken as the group's latest call, since the rows are read in
     * "date desc" order.
     */
    static class SortComparator implements Comparator<Object> {

        @Override
        public int compare(Object obj1, Object obj2) {
            CallLogs logs1 = (CallLogs) obj1;
            CallLogs logs2 = (CallLogs) obj2;
            return logs1.getPhoneList().get(0).getDate().after(logs2.getPhoneList().get(0).getDate()) ? -1:logs1.getPhoneList().get(0).getDate().before(logs2.getPhoneList().get(0).getDate()) ? 1:0;
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroup.get(groupPosition).getPhoneList().get(childPosition);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Each group has exactly one child view. getChildView draws up to three calls inside it, plus
     * an "all" entry when there are more.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        View view = null;

        // A fresh layout is inflated on every call because rows are appended with addView. Reusing
        // convertView would stack new rows onto the old ones.
        view = inflater.inflate(R.layout.view_call_log_children_layout, null);

        ChildrenView child = new ChildrenView();

        child.layout = (LinearLayout) view.findViewById(R.id.children_layout);

        List<CallItem> phoneList = mGroup.get(groupPosition).getPhoneList();

        int height = (int) resources.getDimension(R.dimen.call_log_item_height);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                height, 1);

        for (int i = 0; i < phoneList.size() && i < 3; i++) {

            CallItem item = phoneList.get(i);

            child.layout.addView(getCallChildView(item));

            View divider = new View(mContext);
            divider.setBackgroundResource(R.drawable.call_log_item_divider);
            LinearLayout.LayoutParams dividViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            dividViewLayoutParams.setMargins(15, 0, 15, 0);
            divider.setLayoutParams(dividViewLayoutParams);
            // A divider follows items 0 and 1 always, and item 2 only when it is the last one.
            // With 3 calls that gives three dividers. With 5 calls the third item gets none, and
            // the divider added before the "all" entry takes its place.
            if (i != 2 || i == phoneList.size() - 1) {
                child.layout.addView(divider);
            }
        }

        if (phoneList.size() > 3) {
            TextView allTextView = new TextView(mContext);
            allTextView.setClickable(true);
            allTextView.setBackgroundResource(R.drawable.call_log_item_chilid_b);
            allTextView.setText(mContext.getString(R.string.calllogs_call_all));
            allTextView.setLayoutParams(layoutParams);
            allTextView.setTextSize(16);
            allTextView.setTextColor(getColorStateList(R.color.s_contact_text));
            allTextView.setGravity(Gravity.CENTER);

            allTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows are built from the group as it is at click time. groupPosition is
                    // captured from when this child view was drawn.
                    final List<? extends Map<String, Object>> data = getData(groupPosition);
                    ListView listView = new ListView(mContext);
                    listView.setFadingEdgeLength(0);
                    int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, height * 2 / 3);
                    // The popup list is capped at two thirds of the screen height only when it has
                    // more than 6 rows; shorter lists keep their natural height.
                    if (data.size() > 6) {
                        listView.setLayoutParams(params);
                    }

                    listView.setDivider(mActivity.getResources().getDrawable(R.drawable.horizontal_line));
                    listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                    SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.item_call_log_dialog,
                            new String[] { "img", "time", "duration" }, new int[] { R.id.call_dialog_calltype_img,
                                    R.id.call_dialog_calltime_tv, R.id.call_dialog_calldraation_tv });

                    listView.setAdapter(adapter);

                    final EtQDialog.EtDialog alertDialog = createListDialog(listView);

                    alertDialog.show();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // Every branch in getData stores "id" as a Long, so this cast holds
                            // for any row.
                            long id = (Long) ((Map) data.get(arg2)).get("id");
                            Log.i("see", "shanchu  id shi -------" + id);
                            isDeleteChildCallLog(id, alertDialog);
                        }
                    });

                }
            });

            View divider = new View(mContext);
            divider.setBackgroundResource(R.drawable.call_log_item_divider);
            LinearLayout.LayoutParams dividViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            dividViewLayoutParams.setMargins(15, 0, 15, 0);
            divider.setLayoutParams(dividViewLayoutParams);
            child.layout.addView(divider);

            child.layout.addView(allTextView);

            divider = new View(mContext);
            divider.setBackgroundResource(R.drawable.horizontal_line);
            child.layout.addView(divider);

        }

        return view;
    }

    private View getCallChildView(CallItem item) {

        LinearLayout newLayout = (LinearLayout) inflater.inflate(R.layout.item_calllog, null);

        TextView dateTextView = (TextView) newLayout.findViewById(R.id.calllog_item_date);

        TextView durtationTextView = (TextView) newLayout.findViewById(R.id.calllog_item_durtation);

        ImageView typeImageView = (ImageView) newLayout.findViewById(R.id.calllog_item_img);
        Date date = item.getDate();
        final long id = item.getId();

        long durtation = item.getDuration();

        int type = item.getCallTpye();

        String time = getTime(date);
        String strDurtation = getDurdation(durtation);

        dateTextView.setText(time);
        switch (type) {
        case CallLog.Calls.INCOMING_TYPE:
            typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_incall_gray));
            durtationTextView.setText(mContext.getString(R.string.calllogs_call_time) + strDurtation);
            break;
        case CallLog.Calls.OUTGOING_TYPE:
            typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_outcall_gray));
            durtationTextView.setText(mContext.getString(R.string.calllogs_call_time) + strDurtation);
            // A duration of -1 on an outgoing call replaces the duration text with the
            // calling_in_sqt string.
            if (durtation == -1) {
                durtationTextView.setText(R.string.calling_in_sqt);
            }

            break;
        case CallLog.Calls.MISSED_TYPE:
            typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_miss_red));
            durtationTextView.setText(mContext.getString(R.string.calllogs_call_bell) + strDurtation);
            break;
        default:
            typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_incall_gray));
            durtationTextView.setText(mContext.getString(R.string.calllogs_call_time) + strDurtation);
            break;

        }

        dateTextView.setClickable(false);
        durtationTextView.setClickable(false);

        newLayout.setClickable(true);
        newLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isDeleteChildCallLog(id);
            }
        });
        return newLayout;
    }

    private EtQDialog.EtDialog createListDialog(View view) {
        return new MyDialog(mActivity).setTitle(R.string.dial_clear_title)
                .setOkButtomText(mActivity.getResources().getString(R.string.close)).createInfoDialog(view);
    }

    protected List<? extends Map<String, Object>> getData(int groupPosition) {
        List<CallItem> phoneList = mGroup.get(groupPosition).getPhoneList();

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Iterator<CallItem> it = phoneList.iterator();
        while (it.hasNext()) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            CallItem item = it.next();
            int type = item.getCallTpye();
            Date date = item.getDate();
            Long id = item.getId();

            String time = getTime(date);
            long durtation = item.getDuration();
            String strDurtation = getDurdation(durtation);
            switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                map.put("img", R.drawable.call_log_incall_gray);
                map.put("time", mContext.getString(R.string.calllogs_call_call) + time);
                map.put("duration", strDurtation);
                map.put("id", id);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                map.put("img", R.drawable.call_log_outcall_gray);
                map.put("time", mContext.getString(R.string.calllogs_call_call) + time);
                // The same -1 duration marker on an outgoing call, here shown in the popup list
                // with calllogs_call_sqt.
                if (durtation == -1) {
                    strDurtation = mContext.getString(R.string.calllogs_call_sqt);

                }
                map.put("duration", strDurtation);
                map.put("id", id);
                break;
            case CallLog.Calls.MISSED_TYPE:
                map.put("img", R.drawable.call_log_miss_red);
                map.put("time", mContext.getString(R.string.calllogs_call_bell) + time);
                map.put("duration", strDurtation);
                map.put("id", id);
                break;
            default:
                map.put("img", R.drawable.call_log_incall_gray);
                map.put("time", time);
                map.put("duration", strDurtation);
                map.put("id", id);
                break;
            }
            list.add(map);
        }

        return list;
    }

    /**
     * 处理取过来的通话时间
     * 
     * @param durtation 时长
     * @return
     */
    private String getDurdation(long durtation) {
        String info = "";
        if (durtation == 0) {
            info = "0" + mContext.getString(R.string.calllogs_call_second);
        } else {
            // Durations are seconds split into minutes and seconds, and zero parts are left out.
            // 125 gives "2" minute "5" second, 120 gives only "2" minute, and 0 gives "0" second.
            long min = durtation / 60L;
            long second = durtation % 60;
            if (min != 0) {
                info = min + mContext.getString(R.string.calllogs_call_minute);
            }
            if (second != 0) {
                info = info + second + mContext.getString(R.string.calllogs_call_second);
            }
        }
        return info;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    private View.OnClickListener grouplayoutclickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Both tags are set in getGroupView: call_log_name holds the group position and
            // call_log_count holds whether it was expanded when drawn.
            int groupPosition = (Integer) v.getTag(R.id.call_log_name);

            Boolean isExpanded = (Boolean) v.getTag(R.id.call_log_count);
            // 把上次展开的折叠
            if (lastgroupPosition != -1) {
                mCallLogsList.collapseGroup(lastgroupPosition);
            }
            // 把点击的展开
            if (!isExpanded) {
                mCallLogsList.expandGroup(groupPosition);
                lastgroupPosition = groupPosition;
            } else {// 折叠选中
                mCallLogsList.collapseGroup(groupPosition);
                lastgroupPosition = -1;
            }

            // 定位指定项
            if (groupPosition == mCallLogsList.getCount() - 2) {
                int bottom = mCallLogsList.getSelectedItemPosition();
                mCallLogsList.setSelectedChild(groupPosition, bottom, true);
            }
        }
    };

    private View.OnLongClickListener groupLayoutLongclickListener = new View.OnLongClickListener() {

        public boolean onLongClick(View v) {
            int groupPosition = (Integer) v.getTag(R.id.call_log_name);

            isDeleteGroupCallLog(groupPosition);

            return true;
        }
    };

    private View.OnClickListener callLayoutclickListener = new View.OnClickListener() {

        public void onClick(View v) {/**组上拨打电话按钮**/

            int groupPosition = (Integer) v.getTag();

            final String phone = mGroup.get(groupPosition).getPhone();

            final N2D_User user = N2D_User.getFromDB();
            final String mAnwser = user.getAnswerPhone();

            // The user's own answer number is refused, as is any number that is empty or shorter
            // than 8 characters.
            if (Strings.equals(phone, mAnwser)) {
                Toast.makeText(mContext, mContext.getString(R.string.calling_number_error1), Toast.LENGTH_SHORT).show();
            } else {

                /**
                 * Support for checking balance and other notices.
                 */
                if (Strings.isEmpty(phone) || phone.length() < 8) {
                    Toast.makeText(mActivity.getApplicationContext(),
                            mActivity.getResources().getString(R.string.calling_number_error), Toast.LENGTH_SHORT)
                            .show();
                } else {//开始拨打
                    List<TipsCall> List1 = new ArrayList<TipsCall>();//弹屏
                    List1 = Et.DB.findAllByWhere(TipsCall.class, "type like '0'");
                    List<TipsCall> Lis1 = new ArrayList<TipsCall>();//余额过低
                    Lis1 = Et.DB.findAllByWhere(TipsCall.class, "type like '1'");
                    String balanceClose = LogicSetting.getTipsBlanceCLose();/**余额过低关闭**/
                    // The low-balance dialogs never place or block the call; dialling continues in
                    // the tips branch below. One dialog is shown for each threshold above the
                    // balance.
                    if (Strings.equals(balanceClose, "false")) {/**未关闭**/
                        if (Lis1 != null && Lis1.size() != 0) {/**有加载项**/
                            String baseValue = N2D_User.getFromDB().getAmount();/**余额(元)**/
                            // The stored amount and every tip value must be numeric strings;
                            // Double.parseDouble throws NumberFormatException otherwise.
                            Double base = Double.parseDouble(baseValue);
                            for (int i = 0; i < Lis1.size(); i++) {
                                String mV = Lis1.get(i).getVal();/**默认值(元)**/
                                Double baseV = Double.parseDouble(mV);
                                if (base < baseV) {/**余额低于默认值**/

                                    /**
                                     * 余额过低提示……
                                     */
                                    Et.QDialog.show(0,
                                            new MyDialog(mActivity)
                                                    .setTitle(Lis1.get(i).getTitle())
                                                    .setMessage(Lis1.get(i).getMsg())
                                                    .setCancelButtomText("不再提醒")
                                                    .setOkButtomText("确定")
                                                    .createConfirmDialog(new MyDialog.ConfirmListener() {
                                                        @Override
                                                        public void ok() {
                                                        }
                                                    }, new MyDialog.CancelListener() {
                                                        @Override
                                                        public void cancel() {
                                                            LogicSetting.setTipsBanlanceCLoser("true");
                                                        }
                                                    }));

                                }
                            }
                        }
                    }

                    /**
                     * 余额过低提示END
                     */

                    String callClose = LogicSetting.getTipsCallCLose();/**弹屏关闭**/
                    // Tips appear only while the setting reads "false". When it is closed, or no
                    // tips are stored, the call is placed at once.
                    if (Strings.equals(callClose, "false")) {/**未关闭**/
                        if (List1 != null && List1.size() != 0) {
                            final int k = List1.size();
                            for (int i = 0; i < List1.size(); i++) {
                                // j numbers the tip dialogs from 1 and k is their count. Only the
                                // dialog with j == k places the call, on either button. With 3
                                // tips only the third dialog's buttons dial. Cancelling any of
                                // them turns later tips off.
                                final int j = i + 1;
                                Et.QDialog.show(
                                        0,
                                        new MyDialog(mActivity)
                                                .setTitle(List1.get(i).getTitle())
                                                .setMessage(List1.get(i).getMsg())
                                                .setCancelButtomText("不再提醒")
                                                .setOkButtomText("确定")
                                                .createConfirmDialog(new MyDialog.ConfirmListener() {
                                                    @Override
                                                    public void ok() {
                                                        if (k == j) {
                                                            Et.Call.singleCall(phone, LogicSetting.getCallTactics());
                                                        }
                                                    }
                                                }, new MyDialog.CancelListener() {
                                                    @Override
                                                    public void cancel() {
                                                        LogicSetting.setTipsCallCLoser("true");

                                                        if (k == j) {
                                                            Et.Call.singleCall(phone, LogicSetting.getCallTactics());
                                                        }
                                                    }
                                                }));
                            }
                        } else {
                            Et.Call.singleCall(phone, LogicSetting.getCallTactics());
                        }

                    } else {
                        Et.Call.singleCall(phone, LogicSetting.getCallTactics());
                    }
                }

            }

        }
    };

    class GroupView {
        RelativeLayout layout;
        TextView nameTextView;
        TextView countTextView;
        TextView dateTextView;
        TextView phoneTextView;
        LinearLayout callImageLayout;

        ImageView typeImageView;
        View divier1;
        View divier2;
        int groupPosition;
    }

    class ChildrenView {
        LinearLayout layout;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupView group = null;

        if (convertView == null) {

            group = new GroupView();

            convertView = inflater.inflate(R.layout.view_call_log_group_layout, null);

            group.layout = (RelativeLayout) convertView.findViewById(R.id.call_log_right_layout);
            group.callImageLayout = (LinearLayout) convertView.findViewById(R.id.call_log_call_layout);
            group.typeImageView = (ImageView) convertView.findViewById(R.id.call_log_type_img);
            group.nameTextView = (TextView) convertView.findViewById(R.id.call_log_name);
            group.countTextView = (TextView) convertView.findViewById(R.id.call_log_count);
            group.dateTextView = (TextView) convertView.findViewById(R.id.call_log_date);
            group.phoneTextView = (TextView) convertView.findViewById(R.id.call_log_phone);
            group.divier2 = (View) convertView.findViewById(R.id.call_log_divier2);
            group.divier1 = (View) convertView.findViewById(R.id.call_log_divier1);

            // Holder pattern: on reuse only the position is refreshed, and every field below is
            // rewritten for the new group.
            group.groupPosition = groupPosition;

            convertView.setTag(group);
        } else {
            group = (GroupView) convertView.getTag();
            group.groupPosition = groupPosition;
        }

        // 给TextView填充数据
        String name = mGroup.get(groupPosition).getName();
        String phone = mGroup.get(groupPosition).getPhone();

        // The header shows the type and date of the group's first item, its newest call, and the
        // total count of calls.
        int count = mGroup.get(groupPosition).getPhoneList().size();
        int type = mGroup.get(groupPosition).getPhoneList().get(0).getCallTpye();
        Date date = mGroup.get(groupPosition).getPhoneList().get(0).getDate();
        String time = getSimpleTime(date);
        group.dateTextView.setText(time);

        switch (type) {
        case CallLog.Calls.INCOMING_TYPE:
            group.typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_incall));
            group.nameTextView.setTextColor(getColorStateList(R.color.s_contact_text));

            break;
        case CallLog.Calls.OUTGOING_TYPE:
            group.typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_outcall));
            group.nameTextView.setTextColor(getColorStateList(R.color.s_contact_text));
            break;
        case CallLog.Calls.MISSED_TYPE:
            group.typeImageView.setImageDrawable(resources.getDrawable(R.drawable.call_log_miss_call));
            group.nameTextView.setTextColor(resources.getColor(R.color.red));

            break;
        default:
            break;
        }

        if (name == null || name.length() == 0) {

            if (phone != null) {

                // Numbers that begin with "-" or are empty are shown as unknown. A comma-separated
                // number is a group call and gets the group title in place of a name.
                if (phone.startsWith("-") || phone.length() < 1) {
                    group.nameTextView.setText(mContext.getString(R.string.calllogs_call_unknown));
                } else {
                    D.i("groip  ==" + phone.contains(","));
                    if (phone.contains(",")) {
                        group.nameTextView.setText(R.string.group_call_title);
                    } else {
                        group.nameTextView.setText(phone);
                    }
                }
            }
        } else {
            group.nameTextView.setText(name);
        }

        if (isExpanded) {// 是打开的
            group.divier1.setVisibility(View.GONE);
            group.divier2.setVisibility(View.GONE);
        } else {
            group.divier1.setVisibility(View.VISIBLE);
            group.divier2.setVisibility(View.VISIBLE);
        }

        if (count > 1) {
            group.countTextView.setText("(" + count + ")");
        } else {
            group.countTextView.setText("");
        }

        if (phone != null) {

            if (phone.startsWith("-") || phone.length() < 1) {
                group.phoneTextView.setText(mContext.getString(R.string.calllogs_call_unknown));
            } else {
                StringBuilder phoneTextInGroup = new StringBuilder();
                if (phone.contains(",")) {//grouPView 合称电话号 phone.contains
                    // Every part gets a trailing comma, so "123,456" with no contact names shows
                    // as "123,456,".
                    for (String substr : phone.split(",")) {
                        String phonename = Et.Contact.getNameByPhone(substr);
                        if (Strings.notEmpty(phonename)) {//有人名 显示人名”，“分割
                            phoneTextInGroup.append(phonename + ",");
                        } else {//显示电话号码，，，， “，”分割
                            phoneTextInGroup.append(substr + ",");
                        }
                    }
                } else {
                    phoneTextInGroup.append(phone);//不含“，”直接拼接
                }
                String phonetext = phoneTextInGroup.toString();

                group.phoneTextView.setText(phonetext);
            }
        }

        // These tags are read back by grouplayoutclickListener and groupLayoutLongclickListener;
        // the call button carries its position as its plain tag.
        group.layout.setTag(R.id.call_log_name, groupPosition);
        group.layout.setTag(R.id.call_log_count, isExpanded);

        group.layout.setOnClickListener(grouplayoutclickListener);
        group.layout.setOnLongClickListener(groupLayoutLongclickListener);

        group.callImageLayout.setTag(groupPosition);
        group.callImageLayout.setOnClickListener(callLayoutclickListener);
        // 自定义打开关闭
        if (isExpanded) {
            group.typeImageView.setVisibility(View.INVISIBLE);
            group.dateTextView.setVisibility(View.GONE);
        } else {
            group.typeImageView.setVisibility(View.VISIBLE);
            group.dateTextView.setVisibility(View.VISIBLE);
        }

        group.layout.setClickable(true);
        group.callImageLayout.setClickable(true);
        return convertView;
    }

    private ColorStateList getColorStateList(int res) {
        ColorStateList csl = mActivity.getResources().getColorStateList(res);
        return csl;
    }

    /**
     * 处理时间
     */
    private String getTime(Date date) {

        // All three formats come from string resources. Calls after 00:00 today use the today
        // format.
        String todySDF = mContext.getString(R.string.calllogs_todysdf);
        String yesterDaySDF = mContext.getString(R.string.calllogs_yesterdaysdf);
        String otherSDF = mContext.getString(R.string.calllogs_othersdf);

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Date now = new Date();
        Calendar targetCalendar = Calendar.getInstance();

        targetCalendar.setTime(now);

        targetCalendar.set(Calendar.HOUR_OF_DAY, 0); // 时
        targetCalendar.set(Calendar.MINUTE, 0); // 分
        SimpleDateFormat sfd;
        if (dateCalendar.after(targetCalendar)) {// 当前时间之后
            sfd = new SimpleDateFormat(todySDF);
        } else {
            targetCalendar.add(Calendar.DATE, 0);

            if (dateCalendar.after(targetCalendar)) {
                sfd = new SimpleDateFormat(yesterDaySDF);
            } else {
                sfd = new SimpleDateFormat(otherSDF);
            }
        }

        String time = sfd.format(date);
        return time;
    }

    /**
     * 处理时间 简写格式
     */
    private String getSimpleTime(Date date) {
        // Today's calls show the clock time, older ones a month/day date such as "3/7". The
        // yesterday pattern comes from resources.
        String todySimpleSDF = "HH:mm";
        String yesterDaySimpleSDF = mContext.getString(R.string.calllogs_call_yesterday);
        String otherSimpleSDF = "M/d";

        Calendar simpleDateCalendar = Calendar.getInstance();
        simpleDateCalendar.setTime(date);
        Date now = new Date();
        Calendar targetSimpleCalendar = Calendar.getInstance();

        targetSimpleCalendar.setTime(now);

        targetSimpleCalendar.set(Calendar.HOUR_OF_DAY, 0); // 时
        targetSimpleCalendar.set(Calendar.MINUTE, 0); // 分
        SimpleDateFormat simpleSfd;
        if (simpleDateCalendar.after(targetSimpleCalendar)) {// 当前时间之后
            simpleSfd = new SimpleDateFormat(todySimpleSDF);
        } else {
            targetSimpleCalendar.add(Calendar.DATE, 0);
            String simpleTime;
            if (simpleDateCalendar.after(targetSimpleCalendar)) {
                simpleSfd = new SimpleDateFormat(yesterDaySimpleSDF);
                simpleTime = simpleSfd.format(date);
            } else {
                simpleSfd = new SimpleDateFormat(otherSimpleSDF);
                simpleTime = simpleSfd.format(date);
            }
            return simpleTime;
        }

        String simpleTime = simpleSfd.format(date);
        return simpleTime;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Created lazily and kept for the adapter's life, so all loads share one worker thread.
     */
    private ExecutorService single = null;

    public void initCallLogs() {
        D.i("initCallLogs  == ");

        if (null == single) {
            single = Executors.newSingleThreadExecutor();
        }

        // Group positions change after a reload, so the open group is collapsed first.
        if (mCallLogsList != null) {// 先把上次展开的折叠
            if (lastgroupPosition != -1)
                mCallLogsList.collapseGroup(lastgroupPosition);
        }

        single.execute(new Runnable() {

            @Override
            public void run() {

                final HashMap<String, CallLogs> callLogMap = queryCallLogInThread();
                final List<CallLogs> groups = handlerCallLogsByType(callLogMap, mCallType);

                mActivity.runOnUiThread(new Runnable() {//回调更新UI

                    @Override
                    public void run() {
                        mCallLogMap = callLogMap;

                        getcallLogDuration();

                        mGroup = groups;
                        notifyDataSetChanged();

                        ((RecordingActivity) mActivity).handercallLog(mCallType);
                    }
                });
            }
        });

    }

    private DialActivity.CallLogType getCallLogType(int callType) {
        DialActivity.CallLogType type = DialActivity.CallLogType.CALL_LOG_SHOW_ALL;
        switch (callType) {
        case 0:
            type = DialActivity.CallLogType.CALL_LOG_SHOW_ALL;
            break;
        case 1:
            type = DialActivity.CallLogType.CALL_LOG_SHOW_INCALL;
            break;
        case 2:
            type = DialActivity.CallLogType.CALL_LOG_SHOW_MISS;
            break;
        case 3:
            type = DialActivity.CallLogType.CALL_LOG_SHOW_OUTCALL;
            break;
        default:
            break;
        }
        return type;
    }

    private void getcallLogDuration() {/**通话记录上报**/
        outgoing = 0;
        int day;
        if (LogicSetting.isCallLogRecord()) {
            // 如果有写
        }

        /** 下标为星期数(1--7) 值为该天的通话时长 */
        final int WEEK_NUM = 8;
        /** 下标为天数(1--365) 值为该天的通话时长 */
        final int DAY_NUM = 365;

        int weekOfYear;
        long[] incalldurations = new long[WEEK_NUM];
        long[] outcalldurations = new long[DAY_NUM];

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
        day = cal.get(Calendar.DAY_OF_YEAR);
        for (CallLogs log : mCallLogMap.values()) {
            String name = log.getName();
            String phone = log.getPhone();
            for (CallItem item : log.getPhoneList()) {
                cal.setTime(item.getDate());
                weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
                int calllogday = cal.get(Calendar.DAY_OF_YEAR);
                // Calls are counted only when they fall between today and 29 days back in the same
                // year. Day of year 40 with a call on day 35 gives da = 5. A call last December,
                // for example day 360 seen on day 5, gives -355 and is skipped.
                int da = day - calllogday;

                D.i("day", new Object[] { day + "-------" + calllogday + "---" + da });

                if (da < 30 && da >= 0) {

                    if (item.getCallTpye() != CallLog.Calls.INCOMING_TYPE) {
                        if (item.getCallTpye() == CallLog.Calls.OUTGOING_TYPE) {
                            outcalldurations[da] += item.getDuration();
                            // outgoing is reset on every reload and sums the durations, in
                            // seconds, of outgoing calls in that window.
                            outgoing += item.getDuration();
                            D.i(name
                                    + "==================" + da + "---------------" + item.getDuration());
                            if (name == null || name.length() <= 0) {
                                name = "未知";
                            }
                            // Names longer than 6 characters keep 5 plus "..": "abcdefgh" becomes
                            // "abcde..". Numbers longer than 12 characters keep 11 plus "..".
                            if (name.length() > 6) {
                                name = name.substring(0, 5) + "..";
                            }
                            if (phone.length() > 12) {
                                phone = phone.substring(0, 11) + "..";
                            }
                            D.i(name);
                            // calls is static, so it is shared by all adapters and grows across
                            // reloads; isAdd keeps it free of repeats.
                            if (isAdd(name)) {
                                calls.add(name + "  " + phone);
                            }

                        }
                    }

                }
            }
        }

        System.out.println(outgoing + "=-=-==共拨打");
        recordcallLog(incalldurations, outcalldurations);
    }

    /**
     * 处理通话记录去重(名字)
     * @return
     */
    private boolean isAdd(String se) {

        // The match is by substring: a name that appears anywhere in an earlier entry is rejected.
        // If "Lin  123" is stored, "Li" is not added.
        for (int i = 0; i < calls.size(); i++) { if (calls.get(i).contains(se)) { return false; } }
        return true;
    }

    private void recordcallLog(long[] intdata, long[] outdata) {
        // The loop stops at the shorter array, so only indices 0 to 7 are logged. Values are
        // scaled by 1000, so 90 seconds is logged as 90000.
        for (int i = 0; i < intdata.length && i < outdata.length; i++) {
            Et.Log.log(EtLog.LogAction.callHistory, "in_week" + i, intdata[i] * 1000l);
            Et.Log.log(EtLog.LogAction.callHistory, "out_week" + i, outdata[i] * 1000l);

        }
        LogicSetting.setCallLogRecord(true);
    }

    private HashMap<String, CallLogs> queryCallLogInThread() {
        Boolean isShowGuide = LogicSetting.isShowGuide();

        HashMap<String, CallLogs> re = new HashMap<String, CallLogs>();

        ContentResolver cr = Runtimes.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID }, null, null,
                    "date desc");
        } catch (Exception e1) {
            Exceptions.ignore(e1);
        }
        try {

            if (cursor == null) {
                return re;
            }

            // 分组
            for (int i = 0; i < cursor.getCount(); i++) {

                CallItem callItem = new CallItem();

                cursor.moveToPosition(i);

                String number = cursor.getString(0);
                String name = cursor.getString(1);
                Date date = new Date(Long.parseLong(cursor.getString(3)));

                long duration = cursor.getLong(4);

                long id = cursor.getLong(5);

                // Rows are grouped by exact number string. A group's name comes from the first row
                // seen for that number, which is its newest call.
                CallLogs logs = re.get(number);
                if (logs == null) {
                    logs = new CallLogs();
                    logs.setPhone(number);
                    logs.setName(name);
                    re.put(number, logs);
                }

                int type = cursor.getInt(2);
                callItem.setCallTpye(type);
                callItem.setDate(date);
                callItem.setDuration(duration);
                callItem.setId(id);

                logs.putPhone(callItem); //组
            }

            return re;
        } catch (Exception e) {
            Exceptions.ignore(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return re;
    }

    private void isDeleteChildCallLog(final long id, final EtQDialog.EtDialog dialog) {
        Resources res = mActivity.getResources();
        Et.QDialog.show(StaticConstant.DialogType.CallLogsAdapter_IsDeleteChildCallLog_1.ordinal(),
                new MyDialog(mActivity).setTitle(res.getString(R.string.dial_clear_title))
                        .setMessage(res.getString(R.string.dial_clear_selected_record))
                        .setCancelButtomText(res.getString(R.string.cancel)).setOkButtomText(res.getString(R.string.ok))
                        .createConfirmDialog(new MyDialog.ConfirmListener() {
                            @Override
                            public void ok() {
                                deleteChildCallLog(id);
                                Log.i("see", "shanchu  id shi -------" + id);
                                // The list dialog is closed too, because its rows were built from
                                // the list as it was before the deletion.
                                dialog.dismiss();
                            }
                        }));

    }

    private void isDeleteChildCallLog(final long id) {
        Resources res = mActivity.getResources();
        Et.QDialog.show(StaticConstant.DialogType.CallLogsAdapter_IsDeleteChildCallLog_2.ordinal(),
                new MyDialog(mActivity).setTitle(res.getString(R.string.dial_clear_title))
                        .setMessage(res.getString(R.string.dial_clear_selected_record))
                        .setCancelButtomText(res.getString(R.string.cancel)).setOkButtomText(res.getString(R.string.ok))
                        .createConfirmDialog(new MyDialog.ConfirmListener() {
                            @Override
                            public void ok() {
                                deleteChildCallLog(id);
                            }
                        }));

    }

    void deleteChildCallLog(long id) {
        String where = "_id=" + id;

        ContentResolver resolver = mContext.getContentResolver();
        resolver.delete(CallLog.Calls.CONTENT_URI, where, null);
        // Deletes exactly one provider row by _id, then reloads the whole list.
        initCallLogs();
    }

    void isDeleteGroupCallLog(final int position) {

        final String phone = mGroup.get(position).getPhone();
        String typeInfo = null;
        switch (mCallType) {
        case CALL_LOG_SHOW_ALL:
            typeInfo = mContext.getString(R.string.calllogs_call_recordall);
            break;
        case CallLog.Calls.INCOMING_TYPE:
            typeInfo = mContext.getString(R.string.calllogs_call_received);
            break;
        case CallLog.Calls.MISSED_TYPE:
            typeInfo = mContext.getString(R.string.calllogs_call_missed);
            break;
        case CallLog.Calls.OUTGOING_TYPE:
            typeInfo = mContext.getString(R.string.calllogs_call_exhaled);
            break;
        default:
            break;
        }

        String msg = mContext.getString(R.string.calllogs_call_delete1) + phone
                + mContext.getString(R.string.calllogs_call_delete2) + typeInfo
                + mContext.getString(R.string.calllogs_call_delete3);

        String phonenumber = mGroup.get(position).getPhone();
        // Unknown or empty numbers get a generic message in place of the number.
        if (phonenumber.startsWith("-") || Strings.isEmpty(phonenumber)) {
            msg = mContext.getString(R.string.calllogs_call_delete0) + typeInfo
                    + mContext.getString(R.string.calllogs_call_recordall);
        }

        Resources res = mActivity.getResources();
        Et.QDialog.show(
                StaticConstant.DialogType.CallLogsAdapter_IsDeleteGroupCallLog.ordinal(),
                new MyDialog(mActivity).setTitle(res.getString(R.string.dial_clear_title)).setMessage(msg)
                        .setCancelButtomText(res.getString(R.string.cancel)).setOkButtomText(res.getString(R.string.ok))
                        .createConfirmDialog(new MyDialog.ConfirmListener() {
                            @Override
                            public void ok() {
                                deleteGroupCallLog(position);
                            }
                        }));
    }

    void deleteGroupCallLog(int position) {
        String phone = mGroup.get(position).getPhone();

        if (phone != null) {
            phone = phone.replace("'", "''");
        } else {
            phone = "";
        }

        // Single quotes in the number are doubled so it stays one SQL literal: O'1 becomes 'O''1'.
        // A null number matches number=''.
        String where = "number='" + phone + "'";
        // mCallType is matched against CallLog type values, which equal the CALL_LOG_SHOW_*
        // filters. Under CALL_LOG_SHOW_ALL no type clause is added, so every row for the number is
        // deleted.
        switch (mCallType) {
        case CALL_LOG_SHOW_ALL:
            break;
        case CallLog.Calls.INCOMING_TYPE:
            where = where + " and type = 1";
            break;
        case CallLog.Calls.MISSED_TYPE:
            where = where + " and type = 3";
            break;
        case CallLog.Calls.OUTGOING_TYPE:
            where = where + " and type = 2";
            break;
        default:
            break;
        }

        ContentResolver resolver = mContext.getContentResolver();
        resolver.delete(CallLog.Calls.CONTENT_URI, where, null);
        // Reloads from the provider so the list reflects the deletion.
        initCallLogs();
    }
}
