/*
 * Fetches the contacts backed up on the server for a given array of CRC version strings, with the
 * loading indicator and the network-error and common-error dialogs all switched off. The array is
 * sent as cvers. On success, the response must hold a contacts array, and the whole response is
 * then passed to the NetListener. The private helpers build CRC-keyed maps and lists from the
 * device contacts and the local backup table.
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
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通讯录备份在服务器的联系人信息
 */
public class ContactGetTask extends BaseTask {
    private JSONArray crcArray = null;
    public ContactGetTask(Context context, JSONArray crcArray) {
        super(context, "contacts/get", false);
        setShowDialogWhenNetError(false);
        setShowLoading(false);
        setShowDialogWhenCommonError(false);

        initcrcArray(crcArray);

    }

    /**
     * Replacing null with an empty JSONArray keeps cvers present in the request, since org.json
     * drops a key that is put with a null value.
     */
    private void initcrcArray(JSONArray crcArray) {
        if(crcArray ==null)
            this.crcArray = new JSONArray();
        else
            this.crcArray = crcArray;

    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "contacts.get");

        JSONObject param = new JSONObject();
        param.put("cvers", crcArray);

        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        // The returned array is discarded; the call only makes a response without a contacts array
        // fail with JSONException before the listener is called.
        responseData.getJSONArray("contacts");

        ((NetListener)mListener).onSuccess(responseData);
    }

    //返回丢失的通讯录信息
    private Map<String , ContactBackup> getmissContact(JSONArray CRCarray) {
        // Starts from every local contact keyed by CRC and removes each CRC found in the given
        // array, so the result holds the local contacts the array does not list. An element that
        // cannot be read as a string is logged and skipped.
        Map<String, ContactBackup> map = getContactCRCVer();
        for(int i =0 ;i<CRCarray.length() ;i ++) {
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
     * @return
     */
    private Map<String , ContactBackup> getContactCRCVer() {
        Map<String , ContactBackup> map = new HashMap<String, ContactBackup>();
        List<ContactEntity> contactList = Et.Contact.getContacts();

        for(ContactEntity item:contactList) {
            ContactBackup entity = new ContactBackup(item.getName() , item.getPhone());
            // Entries with an equal CRC overwrite earlier ones, so the map holds one backup per
            // CRC.
            map.put(entity.getCrcver() , entity);
        }


        return map;
    }

    /***
     * 返回的是本地通讯录备份表CRCVer
     * @return
     */
    private List<String> getContactBackUpCRCVer() {
        List<String> list = new ArrayList<String>();
        List<ContactBackup> backupList = Et.DB.findAll(ContactBackup.class);
        for(ContactBackup back:backupList) {
            list.add(back.getCrcver());
        }
        return list;
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(JSONObject result);
    }
}
