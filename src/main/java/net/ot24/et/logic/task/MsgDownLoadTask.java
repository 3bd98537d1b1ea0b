/*
 * Fetches messages from the server starting at a given id and stores them in the local database.
 * initParamsRequest fills the request body, and onSuccess consumes the parsed response. onSuccess
 * walks the returned items and turns each one into either a delete or a saved Msg row, according
 * to its type code. It then hands one status string to the listener. When the response has no
 * items, that string is replaced by a fixed no-more-messages text.
 */
package net.ot24.et.logic.task;

import android.content.Context;
import android.util.Log;

import net.ot24.et.Et;
import net.ot24.et.db.exception.DbException;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDownLoadTask extends BaseTask {

    /**
     * Sent as the min_id request parameter.
     */
    private String msgId;

    public MsgDownLoadTask(Context context, String msgId, boolean needShow) {
        super(context, "app/msg/down", needShow);
        this.msgId = msgId;
        this.setCancelable(false);
    }

    /**
     * Allowed values of an item's t field. valueOf needs an exact, case-sensitive match, so any
     * other code causes that item to be skipped.
     */
    private enum MessageTypes {
        delete, text, m_text, m_sub, m_multi
    }

    /**
     * Builds {method: app.msg.down, param: {min_id: msgId}}.
     */
    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "app.msg.down");
        JSONObject param = new JSONObject();
        param.put("min_id", msgId);
        object.put("param", param);
    }

    /**
     * Each getString or getJSONObject call here throws JSONException if its key is missing, which
     * aborts the whole loop and skips the listener call. Database failures for a single item are
     * caught instead, so one bad row does not stop the rest.
     */
    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        // The server message passed to the listener, unless it is replaced further down.
        String msg = object.getString("msg");

        JSONObject data = object.getJSONObject("data");
        if (data.has("items")) {
            JSONArray items = data.getJSONArray("items");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    // Read again for every item, so each message is stamped with the current login
                    // number.
                    String loginNum = LogicSetting.getLoginNum();
                    JSONObject sub_obj = items.getJSONObject(i);
                    String msgid = sub_obj.getString("i");
                    String type = sub_obj.getString("t");
                    String fid = sub_obj.getString("fid");
                    String readStatus = sub_obj.getString("s");
                    String whenTime = sub_obj.getString("w");
                    JSONObject body = sub_obj.getJSONObject("b");

                    // An unknown type only logs and skips this item; it does not fail the batch.
                    MessageTypes mesgTyep;
                    try {
                        mesgTyep = MessageTypes.valueOf(type);
                    } catch (IllegalArgumentException e) {
                        D.i(e.getMessage());
                        continue;
                    }
                    // A delete item carries the id of a stored message in b.delete. It removes
                    // that row and saves nothing.
                    if (mesgTyep == MessageTypes.delete) {
                        // 删除消息
                        String dele = body.getString("delete");
                        try {
                            Et.DB.deleteById(Msg.class, dele);
                        } catch (DbException e) {
                            D.i(e.getMessage());
                        }
                    } else {
                        // Each branch reads its own nested object under b, whose key equals the
                        // type name. For example, type m_sub reads b.m_sub.
                        Msg message = null;
                        switch (mesgTyep) {
                        case text:
                            // 文本消息
                            String text = body.getString("text");
                            message = Msg.createTextMsg(msgid, fid, whenTime,
                                    type, text, loginNum, readStatus);
                            break;
                        case m_text:
                            // 带头部的文本消息
                            JSONObject m_text = body.getJSONObject("m_text");
                            String text_h_logo = m_text.getString("h_logo");
                            String text_h_name = m_text.getString("h_name");
                            String text_h_link = m_text.getString("h_link");
                            String text_b_date = m_text.getString("b_date");
                            String text_b_content = m_text
                                    .getString("b_content");
                            message = Msg.createMtextMsg(msgid, fid, whenTime,
                                    type, text_h_logo, text_h_name,
                                    text_h_link, text_b_date, text_b_content,
                                    loginNum, readStatus);
                            break;
                        case m_sub:
                            // 单图文消息
                            JSONObject m_sub = body.getJSONObject("m_sub");
                            String sub_h_logo = m_sub.getString("h_logo");
                            String sub_h_name = m_sub.getString("h_name");
                            String sub_h_link = m_sub.getString("h_link");
                            String sub_b_title = m_sub.getString("b_title");
                            String sub_b_date = m_sub.getString("b_date");
                            String sub_b_photo = m_sub.getString("b_photo");
                            String sub_b_content = m_sub.getString("b_content");
                            String sub_b_link = m_sub.getString("b_link");

                            message = Msg.createMsubMsg(msgid, fid, whenTime,
                                    type, sub_h_logo, sub_h_name, sub_h_link,
                                    sub_b_title, sub_b_date, sub_b_photo,
                                    sub_b_content, sub_b_link, loginNum,
                                    readStatus);
                            break;
                        case m_multi:
                            // 多图文消息
                            JSONObject m_multi = body.getJSONObject("m_multi");
                            String multi_h_logo = m_multi.getString("h_logo");
                            String multi_h_name = m_multi.getString("h_name");
                            String multi_h_link = m_multi.getString("h_link");
                            String multi_b_title = m_multi.getString("b_title");
                            String multi_b_date = m_multi.getString("b_date");
                            String multi_b_photo = m_multi.getString("b_photo");
                            m_multi.getString("b_link");

                            // The nested item array is kept in the message as a single JSON string
                            // rather than split into rows.
                            JSONArray multi_item = m_multi.getJSONArray("item");
                            String multi_b_link = "";

                            message = Msg.createMultiMsg(msgid, fid, whenTime,
                                    type, multi_h_logo, multi_h_name,
                                    multi_h_link, multi_b_title, multi_b_date,
                                    multi_b_photo, multi_b_link, multi_b_link,
                                    loginNum, multi_item.toString(), readStatus);
                            break;
                            default:
                        }
                        // Any failure while saving, including a DbException, is logged and ignored
                        // so the next item is still processed.
                        try {
                            Log.i("see", message.toString());
                            // The uid is set just before saving, so each row belongs to the user
                            // currently logged in.
                            message.setUid(LogicSetting.getUid());
                            Et.DB.save(message);
                        } catch (DbException e) {
                            D.i(e.getMessage());
                            Log.i("see", "消息数据存储失败了" + e);
                            Exceptions.ignore(e);
                        } catch (Exception e) {
                            D.i(e.getMessage());
                            Log.i("see", "消息数据存储失败了2" + e);
                            Exceptions.ignore(e);
                        }
                    }
                }
            } else {
                // An empty items array and a missing items key both produce the same fixed text.
                msg = "没有更多消息了";
            }
        } else {
            msg = "没有更多消息了";
        }

        ((NetListener) mListener).onSuccess(msg);
    }

    /**
     * Callback that receives the status text. onSuccess casts mListener to this type, so the
     * caller must register an implementation of it.
     */
    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }

}
