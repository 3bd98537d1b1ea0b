/*
 * Asks the server's "friend.query" method about a given MD5 and compares the returned id with the
 * user's stored friend id. When they match, only the stored MD5 and modify flag are refreshed, on
 * the calling thread. Otherwise a background thread rebuilds the Friend rows from the reply,
 * notifies the listener, starts the contact load, and then stores the MD5 and the new id.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.entity.Friend;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendQueryTask extends BaseTask {
	
	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}
	
	private JSONArray phoneArry;
	/**
	 * Sent as the "md5" param only; the MD5 saved on success is read again from Et.Contact, not
	 * taken from this field.
	 */
	private String md5 = "";
	
	public FriendQueryTask(Context context, String md5) {
		super(context, "friend/query", false);
		this.md5 = md5;
	}
	
	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION =friend.query 
		request.put("method","friend.query");
		JSONObject data = new JSONObject();
		data.put("md5", md5);
		// The contact phones are captured here but not sent; the background thread matches them
		// against the returned list.
		phoneArry = Et.Contact.getInitData();
		request.put("param", data);
	}

	@Override
	public void onSuccess(final JSONObject response) throws JSONException {
		final String clientId = response.getString("id");
		if(mUser.getFriendID().equals(clientId)){// same friend id: only the MD5 needs updating
			mUser.setFriendMD5(Et.Contact.getContactMD5());
			mUser.setFriendIsModify(false);
			Et.DB.update(mUser);
		}else{
			Thread saveThread =  new Thread() {
				public void run() {
					try {
						HashMap<String, String> phoneMap = new HashMap<String, String>();
						List<Friend> friendlist = new ArrayList<Friend>();
						// When "phones" is missing or null, the rows and the listener call are
						// skipped, but the MD5 and the new id below are still saved.
						if(!response.isNull("phones")){
							JSONArray friendArry = response.getJSONArray("phones");
							for(int i=0;i<friendArry.length();i++){
								String phone = (String) friendArry.get(i);
								phoneMap.put(phone, phone);
							}
							Et.DB.deleteByWhere(Friend.class, null);
							// Every captured phone becomes a row; only those present in the reply
							// are flagged as friend and not new.
							for(int i =0;i<phoneArry.length();i++){
								String phone = phoneArry.getString(i);
								Friend friend = new Friend(phone);
						 		if (phoneMap.get(phone)!= null) {
						 			friend.setFriend(true);
						 			friend.setNew(false);
						 		}
						 		friendlist.add(friend);
							}
							D.i("FriendQueryTask" + friendlist);
					 		for(Friend item : friendlist){
					 			Et.DB.save(item);
					 		}
					 		((NetListener) mListener).onSuccess("");
							Et.Contact.startLoad(mContext);
						}
						// These writes come after the rows are saved and the listener is called,
						// so the new id is stored only once that branch has finished; a
						// JSONException skips them.
						mUser.setFriendMD5(Et.Contact.getContactMD5());
						mUser.setFriendIsModify(false);
						mUser.setFriendID(clientId);
						Et.DB.update(mUser);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			saveThread.start();
		}
	}

}
