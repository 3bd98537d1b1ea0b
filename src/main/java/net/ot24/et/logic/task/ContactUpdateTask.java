/*
 * Synchronises the device address book with the server backup by sending contacts to add and CRC
 * keys to delete, then updating the local backup table to match. The add list is the array passed
 * in or, when that is null, every device contact whose CRC is missing from the backup table. The
 * delete list is recomputed as the backup CRCs no longer on the device. The difflist field links
 * the two phases: it is filled while the request is built and read in onSuccess, so
 * initParamsRequest must run before onSuccess.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.entity.ContactBackup;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传上次服务器记录版本号到当前通讯录的差异部分。
 *
 *本地通讯录(UCC)   服务器(UCS)        /    上次服务器(ULS)
 *
 * if   UCC  有 UCS  没有  ---> Add
 *      UCC  没有 UCS 有    ---> Del
 *
 *      目的是 1.保证当前版本服务器有这些记录 要么其他人给UCS增加了,要么自己给ULS删除了
 *             2.取近的，其他版本的服务器应该自动删除掉上次服务器记录。
 */
public class ContactUpdateTask extends BaseTask {
    private JSONArray addArray = null;
    private JSONArray delArray = null;
    private List<String> difflist ;
    public ContactUpdateTask(Context context, JSONArray jsonArray , JSONArray delArray) {
        super(context, "contacts/update", true);
        setShowDialogWhenNetError(true);
        setShowLoading(true);
        setShowDialogWhenCommonError(true);

        this. addArray =  jsonArray;
        this.delArray = delArray;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "contacts.update");
        request.put("param", initParam());
    }

    private JSONObject initParam() {
        JSONObject paramJson = new JSONObject();

        // This assigns the addArray field, so after the first build the computed array replaces
        // the null and any later build reuses it instead of recomputing.
        addArray = getContactArray();
        // Overwrites the delArray the constructor received, so the passed-in value is not what
        // gets sent.
        delArray = getDelJsonArray();

        try {
            paramJson.put("add", addArray);
            paramJson.put("del", delArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramJson;
    }

    /**
     * 图:  /本地通讯录(UCC)   /服务器(UCS)        /    上次服务器(LS)
     * 如果  UCC  有 UCS  没有  ---> add
     * @return
     */
    private JSONArray getContactArray() {
        JSONArray array;
        if(addArray == null) {
            array = new JSONArray();
            List<String> backList = getBackUpcrcverList();



            List<ContactEntity> contactList = Et.Contact.getContacts();

            for(ContactEntity entity:contactList) {
                // Example: with backup CRCs [a, b] and device contacts whose CRCs are b and c,
                // only the contact with CRC c is added.
                if(!backList.contains(ContactBackup.getCRC(entity.getName() , entity.getPhone())))
                    array.put(createContact(entity));
            }
        } else
            array = addArray;

        return array;
    }

    /**
     * 如果  UCC  没有 UCS 有    ---> Del
     */
    private JSONArray getDelJsonArray() {
        JSONArray delArray = new JSONArray();

        for(String delcrc:diffContact()) {
            delArray.put(delcrc);
        }

        return delArray;
    }

    /**
     * 备份表中有但是本地通讯录中没有的CRCVer
     */

    private List<String>    diffContact() {
        // Example: with backup CRCs [a, b, c] and device CRCs b and d, the result is [a, c].
        // List.remove drops only the first match, so a CRC stored twice in the backup table stays
        // in the result once.
        difflist = new ArrayList<String>();
        List<String> list = getBackUpcrcverList();

        List<ContactEntity> contactList = Et.Contact.getContacts();
        for(ContactEntity entity:contactList) {
            String crcver = ContactBackup.getCRC(entity.getName() , entity.getPhone());
            list.remove(crcver);
        }


        difflist = list ;

        return difflist;
    }

    private List<String> getBackUpcrcverList() {
        List<String> list = new ArrayList<String>();

        List<ContactBackup> entitylist = new ArrayList<ContactBackup>();
         entitylist  = Et.DB.findAll(ContactBackup.class);

        for(ContactBackup item:entitylist) {
            list.add(item.getCrcver());
        }

        return  list;

    }

    /***
     *   {"name": ...,
           "phone": ...
        }
     */
    private JSONObject createContact(ContactEntity entity) {

        JSONObject item = ContactBackup.createContactItem(entity.getName() , entity.getPhone());
        return  item;
    }

    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        // A missing ver throws before any local table or the user record is touched.
        String ver = responseData.getString("ver");
        //服务器保存成功后 修改本地sqlite表中的版本号
        saveContactVer(ver);
        //保存当前的版本到备份表
        saveContactBackUp();
        //从备份表中删除没有的记录
        delContactBackUp();

        ((NetListener)mListener).onSuccess(responseData);
    }

    private void saveContactVer(String ver) {
        // The version is kept on the user record, where ContactVerTask reads it as the ver
        // parameter of its next request.
        N2D_User user = N2D_User.getFromDB();
        user.setContactbackupver(ver);
        Et.DB.update(user);
    }

    private void saveContactBackUp() {
        /**
         * 再次获取备份表中还没有的本地联系人 存储到sqlite数据库中。
         */
        List<String> list = getBackUpcrcverList();

        // Rows are saved only for contacts whose CRC is not yet in the table, so a contact already
        // backed up under the same CRC is not saved again.
        List<ContactEntity> contactList = Et.Contact.getContacts();
        for(ContactEntity entity:contactList) {
            if(!list.contains(ContactBackup.getCRC(entity.getName() , entity.getPhone()))) {

                ContactBackup.saveContactToDB(entity.getName() , entity.getPhone());
            }
        }
    }
    private void delContactBackUp() {
        //从备份表中删除没有的部分
        for(String entity:difflist) {
            // difflist holds the CRCs computed when the request was built, so the deletions
            // reflect the address book as it was at that moment.
            Et.DB.deleteByWhere(ContactBackup.class,"crcver='"+entity+"'");
        }
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(JSONObject result);
    }
}
