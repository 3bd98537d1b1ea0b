/*
 * Sends the device's contact phones and their MD5 to the server's "friend.init" method, then
 * rebuilds the local Friend rows from the reply on a background thread. The phones array built in
 * initParamsRequest is kept in a field, so the success handler can mark which of those numbers the
 * server returned. After the rows are saved, the user's friend id, MD5 and init flags are written,
 * the listener is told, and the contact load is started again. initParamsRequest must therefore
 * run before onSuccess.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactLoader;
import net.ot24.et.entity.Friend;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInitTask extends BaseTask {
	
	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}
	
	/**
	 * The exact phone array sent in the request; savePhoneToDBByTransaction iterates it, so it
	 * stays null until initParamsRequest has run.
	 */
	private JSONArray phoneArry;
	
	public FriendInitTask(Context context) {
		super(context, "friend/init", false);
	}
	
	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION = friend.init
		request.put("method", "friend.init");
		JSONObject data = new JSONObject();
		phoneArry = Et.Contact.getInitData();
		data.put("md5", Et.Contact.getContactMD5());
		data.put("phones", phoneArry);
		request.put("param", data);
	}

	@Override
	public void onSuccess(final JSONObject response) throws JSONException {
		// All of the save work runs on a new thread, so the listener is called off the thread that
		// invoked onSuccess; a JSONException inside is only printed, and the listener is then
		// never called.
		Thread saveThread =  new Thread() {
			public void run() {
				try {
					String clientId = response.getString("id");
					D.i("id=============" + clientId);
					mUser.setFriendID(clientId);
					HashMap<String, String> phoneMap = new HashMap<String, String>();
					// With no "phones" key, only the friend id is set in memory; the user row is
					// not updated and the listener is not notified.
					if(response.has("phones")){
						initFriendPhone(response, phoneMap);
						savePhoneToDBByTransaction(phoneMap);
						mUser.setFriendMD5(Et.Contact.getContactMD5());
						mUser.setFriendIsModify(false);
						mUser.setFriendInit(true);
						Et.DB.update(mUser);
						((NetListener) mListener).onSuccess("");
						Et.Contact.startLoad(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		saveThread.start();
	}
	
	/**
	 * Fills phoneMap with each returned phone as both key and value, so it serves as a lookup set;
	 * duplicates collapse to one entry, and a null "phones" value leaves it empty.
	 */
	private void initFriendPhone(JSONObject response,HashMap<String, String> phoneMap) throws JSONException{
		if(!response.isNull("phones")){
			JSONArray friendArry = response.getJSONArray("phones");
			for(int i=0;i<friendArry.length();i++){
				String phone = (String) friendArry.get(i);
				phoneMap.put(phone, phone);
			}
		}
	}
	
	/**
	 * Calls deleteByWhere on Friend with no condition, then saves one row per sent phone, flagging
	 * as friend and not new only those found in phoneMap. Example: sent [A, B], returned [B]: A is
	 * saved with defaults, and B is saved with friend=true and new=false.
	 */
	private void savePhoneToDBByTransaction(HashMap<String, String> phoneMap) throws JSONException{
		List<Friend> friendlist = new ArrayList<Friend>();
		Et.DB.deleteByWhere(Friend.class, null);
		for(int i =0;i<phoneArry.length();i++){
			String phone = phoneArry.getString(i);
			Friend friend = new Friend(phone);
	 		if (phoneMap.get(phone)!= null) {
	 			friend.setFriend(true);
	 			friend.setNew(false);
	 			ContactLoader.getInstance().getNameByPhone(phone);
	 			friendlist.add(friend);
	 		}else{
	 			friendlist.add(friend);
	 		}
		}
 		for(Friend item : friendlist){
 			Et.DB.save(item);
 		}
	}

}
