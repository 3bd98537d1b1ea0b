/*
 * Asks the server whether the backup version stored on the user record is current, sending it as
 * ver. When the response carries a non-null detail, the server's ver replaces the stored version;
 * either way, the whole response goes to the NetListener. Callbacks are requested for common and
 * network errors, and automatic dismissal of the progress dialog is turned off. The private CRC
 * helpers mirror those in ContactGetTask.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.entity.ContactBackup;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 服务器中获取通讯录备份版本比对。
 */
public class ContactVerTask extends BaseTask {

    public ContactVerTask(Context context) {
        super(context, "contacts/ver", true);
        setAutoDismissProgress(false);
        setCallBackWhenCommonError(true);
        setCallBackWhenNetError(true);

    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "contacts.ver");

        JSONObject param = new JSONObject();
        param.put("ver", N2D_User.getFromDB().getContactbackupver());

        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {

        // 有差异时更新本地通讯录备份版本
        if (!responseData.isNull("detail")) {
            // The returned array is discarded; the call makes a detail value that is not an array
            // throw before the stored version changes.
            responseData.getJSONArray("detail");

            // ver is read only on this branch, so a response with a null or missing detail does
            // not need a ver.
            String ver = responseData.getString("ver");

            N2D_User user = N2D_User.getFromDB();
            user.setContactbackupver(ver);
            Et.DB.update(user);
        }


        ((NetListener) mListener).onSuccess(responseData);
    }

    //返回丢失的通讯录信息
    private Map<String, ContactBackup> getmissContact(JSONArray CRCarray) {
        // Same logic as in ContactGetTask: local contacts keyed by CRC, minus every CRC in the
        // array, with unreadable elements logged and skipped.
        Map<String, ContactBackup> map = getContactCRCVer();
        for (int i = 0; i < CRCarray.length(); i++) {
            try {
                String crc = CRCarray.getString(i);
                map.remove(crc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 返回的是本地通讯录CRCVer
     *
     * @return
     */
    private Map<String, ContactBackup> getContactCRCVer() {
        Map<String, ContactBackup> map = new HashMap<String, ContactBackup>();
        List<ContactEntity> contactList = Et.Contact.getContacts();

        for (ContactEntity item : contactList) {
            ContactBackup entity = new ContactBackup(item.getName(), item.getPhone());
            map.put(entity.getCrcver(), entity);
        }


        return map;
    }

    /***
     * 返回的是本地通讯录备份表CRCVer
     *
     * @return
     */
    private List<String> getContactBackUpCRCVer() {
        List<String> list = new ArrayList<String>();
        List<ContactBackup> backupList = Et.DB.findAll(ContactBackup.class);
        for (ContactBackup back : backupList) {
            list.add(back.getCrcver());
        }
        return list;
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(JSONObject result);
    }
}
