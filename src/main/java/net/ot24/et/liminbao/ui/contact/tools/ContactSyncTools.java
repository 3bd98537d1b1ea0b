/*
 * Backs up the device address book to a server and restores it from there, comparing contacts by a
 * CRC digest of name plus phone. A backup (contactUpdateTask) first asks for confirmation when the
 * local list is empty. It then either fetches the server's digest list through ContactVerTask, on
 * the first backup, or compares against the local backup table, and sends additions and deletions
 * with ContactUpdateTask. A restore (contactforVer) fetches the server digests and requests the
 * missing contacts with ContactGetTask; when the server has no digests, it reinserts contacts from
 * the local backup table on a worker thread. The singleton keeps the running tasks in fields so
 * their callbacks can dismiss the progress dialog, and it notifies a registered BackUpEndLisenter
 * when a restore finishes.
 */
package net.ot24.et.liminbao.ui.contact.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.logic.entity.ContactBackup;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.ContactGetTask;
import net.ot24.et.logic.task.ContactUpdateTask;
import net.ot24.et.logic.task.ContactVerTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理通讯录同步&&备份&&还原
 * 
 */
public class ContactSyncTools {
	private static ContactSyncTools instance = null;
	private ContactSyncTools(){}

	/**
	 * Lazily creates the single shared instance; synchronized so two first calls cannot build two,
	 * which means the task fields and listener are shared by every caller.
	 */
	public static synchronized ContactSyncTools getInstance(){
		if(instance == null)
			instance = new ContactSyncTools();
		return instance;
	}
	
	private ContactVerTask backupverTask;
	private ContactUpdateTask contactupdate;
	private ContactGetTask contactGetTask;
	/**
	 * Overwritten on each diffContact call and only read back through that method's return value.
	 */
	private List<String> difflist;
	public void contactUpdateTask(final Context context){
		showBackUpNotifyWhenEmptyContact(context);
	}
	
	/**
	 * 当本地通讯录为空时，提醒用户是否备份到服务器
	 * @param context
	 */
	private void showBackUpNotifyWhenEmptyContact(final Context context){
		// With no local contacts, every digest in the backup table would be sent as a deletion, so
		// the user must confirm first; cancelling ends the backup.
		if(Et.Contact.getContacts().size()<=0){
			Et.QDialog.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact.ordinal(), new MyDialog(context)
			.setTitle(context.getString(R.string.contact_backup))
			.setMessage(context.getString(R.string.contact_backup_con))
			.createConfirmDialog(new MyDialog.ConfirmListener() {
				@Override
				public void ok() {
					backupContact(context);
				}
			}, new MyDialog.CancelListener() {
				@Override
				public void cancel() {
				}
			}));
		}else{
			backupContact(context);//备份
		}
	}
	
	/**
	 * 备份通信录
	 * @param context
	 */
	private void backupContact(final Context context){
		// A backup version of "0" means no backup is recorded, so additions are computed against
		// the server's digest list; otherwise both additions and deletions come only from the
		// local backup table.
		if(User.getFromDB().getContactbackupver().equals("0")){//第一次备份 获取对比信息
			backupverTask=(ContactVerTask) new ContactVerTask(context)
			.execute(new ContactVerTask.NetListener() {
				@Override
				public void onError(String code, String title,String message) {
					// A failure only closes the progress dialog; there is no retry and no message.
					backupverTask.dismissProgress();
				}
				
				@Override
				public void onSuccess(JSONObject data) {
					backupverTask.dismissProgress();
					syncContact(context, data);					
				}
				
				@Override
				public void onCancelled() {
				}
			});
		}else{
			contactUpdate(context,getaddContactArray(), getDelJsonArray());//执行更新 
		}
	}
	/**
	 * 备份到服务器
	 * @return
	 */
	private JSONArray getaddContactArray(){
		JSONArray array=new JSONArray();
		List<String> backlist=getBackUpcrcverList();//备份通信录摘要信息
		for (ContactEntity item : Et.Contact.getContacts()) {
			// Only contacts whose digest is not yet in the backup table are uploaded; e.g. with
			// local contacts A and B and only A stored, the array holds just B.
			if(!backlist.contains(ContactBackup.getCRC(item.getName(), item.getPhone()))){
				array.put(createContact(item));
			}
		}
		return array;
	}
	
	/**
	 * 通信录更新
	 * @param context
	 * @param addArray
	 * @param delArray
	 */
	private void contactUpdate(final Context context,final JSONArray addArray,final JSONArray delArray){
		// Nothing to add or delete, so the server is not called and the "0","0" counts make
		// showBackUpmessage show the no-change toast.
		if((addArray==null&&delArray==null)||(addArray.length()<1&&delArray.length()<1)){
			showBackUpmessage(context, "0", "0");
		}else{
			contactupdate=(ContactUpdateTask) new ContactUpdateTask(context, addArray, delArray)
			.execute(new ContactUpdateTask.NetListener() {
				@Override
				public void onError(String code, String title,String message) {
					contactupdate.dismissProgress();
				}
				@Override
				public void onSuccess(JSONObject data) {
					contactupdate.dismissProgress();	
					// The counts shown are the sizes of the arrays that were sent, not values read
					// from the server response.
					showBackUpmessage(context, ""+addArray.length(),""+delArray.length());
				}
				
				@Override
				public void onCancelled() {
				}
			});
		}
		
	}
	
	/**
	 * 根据服务器返回的摘要组计算需要增加和删除的数据 并执行更新
	 * @param context
	 * @param data
	 */
	private void syncContact(Context context,JSONObject data){
		JSONArray addArray=new JSONArray();
		JSONArray delArray=new JSONArray();
		try {
			// When the server returns a detail digest array, additions are the local contacts
			// missing from it; without it, additions fall back to the backup-table comparison.
			// Deletions always come from the backup table.
			if(!data.isNull("detail")){
				JSONArray detailarray=data.getJSONArray("detail");
				addArray=getJsonArrayByServerAndClient(detailarray);
			}else{
				addArray=getaddContactArray();
			}
			delArray=getDelJsonArray();
			contactUpdate(context, addArray, delArray);
		} catch (JSONException e) {
			// A malformed detail field stops the sync here, with the progress dialog already
			// dismissed by the caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建上传通信录item
	 * @param entity
	 * @return
	 */
	private JSONObject createContact(ContactEntity entity){
		JSONObject obj=ContactBackup.createContactItem(entity.getName(), entity.getPhone());
		return obj;
	}
	/**
	 * 比较服务器和本地数据 返回本地比服务器的数据
	 * @param CRCarray
	 * @return
	 */
	private JSONArray getJsonArrayByServerAndClient(JSONArray CRCarray){
		JSONArray addArray=new JSONArray();
		Map<String, ContactBackup> addContactMap =getaddContact(CRCarray);
		//需要向服务器添加的 
		for (ContactBackup item : addContactMap.values()) {
			addArray.put(item.toJsonObject());
		}
		return addArray;
	}
	
	/**
	 * 获取需要增量备份的通信录信息
	 * @param CRCarray 服务器摘要组
	 * @return
	 */
	private Map<String, ContactBackup> getaddContact(JSONArray CRCarray){
		// Starts from all local digests and removes each one the server already holds, so what is
		// left is local-only; e.g. local {a,b,c} against server [b,x] leaves {a,c}. Digests that
		// exist only on the server are ignored.
		Map<String, ContactBackup> remap=getContactCRCVer();//客户端摘要信息		
		for (int i = 0; i < CRCarray.length(); i++) {
			try {
				remap.remove(CRCarray.getString(i));//将服务器上已备份的记录从map中删除 剩余的为本地的增量
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return remap;
	}
	
	/**
	 * 获取本地通信录的摘要信息
	 * @return
	 */
	private Map<String, ContactBackup> getContactCRCVer(){
		Map<String, ContactBackup> remap=new HashMap<String, ContactBackup>();
		for (ContactEntity item : Et.Contact.getContacts()) {
			ContactBackup entity=new ContactBackup(item.getName(), item.getPhone());
			// Contacts with the same name and phone share one digest, so duplicates collapse into
			// a single entry.
			remap.put(entity.getCrcver(), entity);
		}
		return remap;
	}
	
	/**
	 * 查询本地已被删除的通信录 返回其摘要信息
	 * @return
	 */
	private JSONArray getDelJsonArray(){
		JSONArray delArray=new JSONArray();
		for (String delcrc : diffContact()) {
			delArray.put(delcrc);
		}
		return delArray;
	}
	
	/**
	 * 数据差异化
	 * @return
	 */
	private List<String> diffContact(){
		difflist=new ArrayList<String>();
		// Digests kept in the backup table that no longer match any local contact, i.e. contacts
		// deleted on the device since the last backup; e.g. table {a,b} with local {a} gives [b].
		List<String> list=getBackUpcrcverList();
		for (ContactEntity item : Et.Contact.getContacts()) {
			String crcver=ContactBackup.getCRC(item.getName(), item.getPhone());
				list.remove(crcver);
		}
		difflist=list;
		return difflist;
	}
	
	/**
	 * 获取摘要get
	 * @return
	 */
	private List<String> getBackUpcrcverList(){
		// The keys are copied into a new list so callers can remove from it without touching the
		// map.
		Set<String> crcset=getBackUpmap().keySet();
		List<String> crcverlist=new ArrayList<String>();
		crcverlist.addAll(crcset);
		return crcverlist;
	}

	private ContactVerTask vertask;
	/**
	 * 还原通信录 请求服务器摘要组 取得在服务器上却不在本地的数据 通过jsonarray请求
	 * 若服务器无摘要组 则判断本地是否存在差值 若没有 则提醒不用还原 若存在 则从备份表还原
	 * @param context
	 * 
	 */
	public void contactforVer(final Context context){
		vertask=(ContactVerTask) new ContactVerTask(context).execute(new ContactVerTask.NetListener() {
			
			@Override
			public void onSuccess(JSONObject data) {
				try {
					// If the server returns digests, only those with no matching local contact are
					// requested. Otherwise the local backup table is used, and a restore happens
					// only if the table holds digests that are missing locally.
					if(!data.isNull("detail")){						
						JSONArray CRCarray=data.getJSONArray("detail");
						contactGetTask(context, getmissfromserver(CRCarray));
					}else{
						
						if(diffContact().isEmpty()){
							D.t(context, "您的通讯录为最新状态，无需还原");
							vertask.dismissProgress();
						}else{
							resumeBackUpContact(context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String code, String title,String message) {
				vertask.dismissProgress();
			}
			
			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 恢复通信录 从备份表存库
	 */
	private void resumeBackUpContact(final Context context) {
		// The inserts run on a new thread, so the progress dialog is dismissed and backUpOver is
		// called from that worker thread, not the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, ContactBackup> backUpMap = getBackUpmap();
				List<String> backCRCs = diffContact();
				for (String key : backCRCs) {
					ContactBackup backUpContact=backUpMap.get(key);
					if (backUpContact!= null) {
						// 恢复
						Et.Contact.contactInsert(context,
								backUpContact.getName(),
								backUpContact.getPhone());
					}
				}
				vertask.dismissProgress();
				refeshContact();
			}
		}).start();
		
		
	}
	
	/**
	 * 取得备份表中的所有数据
	 * @return
	 */
	private Map<String, ContactBackup> getBackUpmap(){
		// Loads the backup rows of the current user only, keyed by digest; when a digest repeats,
		// the last row found wins.
		List<ContactBackup> backups = Et.DB.findAllByWhere(ContactBackup.class,
				"userid like '" + User.getFromDB().getUid() + "'");
		Map<String, ContactBackup> backUpMap = new HashMap<String, ContactBackup>();
		for (ContactBackup item : backups) {
			backUpMap.put(item.getCrcver(), item);
		}
		return backUpMap;
	}
	/**
	 * 取得服务器上本地未备份的通信录摘要组
	 * @param CRCarray 服务器返回的所有摘要组
	 * @return
	 */
	private JSONArray getmissfromserver(JSONArray CRCarray){
		JSONArray addArray=new JSONArray();
		Map<String, ContactBackup> backupCRCVer=getContactCRCVer();//客户端摘要信息
		for (int i = 0; i < CRCarray.length(); i++) {
			try {
				String itemcrc=CRCarray.getString(i);
				// remove returns null when the digest is not local, which marks it as missing.
				// Because a match is removed, a digest the server lists twice counts as present
				// only once, so its second occurrence is requested too.
				if(backupCRCVer.remove(itemcrc)==null){
					addArray.put(itemcrc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return addArray;
	}
	private void contactGetTask(final Context context,JSONArray jsonArray){
		// When nothing is missing, the dialog is closed without a server request.
		if(jsonArray==null||jsonArray.length()<1){
			vertask.dismissProgress();
			return;
		}
		if(jsonArray!=null&&jsonArray.length()>=1){
			contactGetTask=(ContactGetTask) new ContactGetTask(context, jsonArray)
			.execute(new ContactGetTask.NetListener() {
				
				@Override
				public void onSuccess(final JSONObject returnData) {
					// Parsing and inserting run on a worker thread; the progress dialog stays open
					// until handleGetResponse ends.
					saveContactInbackground(context, returnData);
				}
				
				@Override
				public void onError(String code, String title,
						String message) {
					vertask.dismissProgress();
				}
				
				@Override
				public void onCancelled() {
				}
			});
			
		}
	}
	
	/**
	 * 从服务器备份下来存库
	 * @param context
	 * @param returnData
	 */
	private void saveContactInbackground(final Context context,final JSONObject returnData){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handleGetResponse(context, returnData);
				refeshContact();
			}
		}).start();
		
	}
	/**
	 * 解析returnData
	 * @param returnData
	 */
	private void handleGetResponse(Context context,JSONObject returnData){
		try {
			// Each returned contact is inserted locally and recorded in the backup table. ver is
			// read only so that a missing field throws and stops the loop, and contacts already
			// handled stay inserted.
			if(!returnData.isNull("contacts")){
				JSONArray conJsonArray=returnData.getJSONArray("contacts");	
				for (int i = 0; i < conJsonArray.length(); i++) {
					JSONObject object=conJsonArray.getJSONObject(i);
					String name=object.getString("name");
					String phone=object.getString("phone");
					object.getString("ver");
					Et.Contact.contactInsert(context, name, phone);//添加到本地
					ContactBackup.saveContactToDB(name, phone);//保存到备份表
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error: any local contact not yet in the backup table is added,
		// so the next diff sees the device as backed up.
		saveContactBackUp();
		vertask.dismissProgress();
	}
	
	/**
	 * 将操作改变的备份同步到本地
	 */
	private void saveContactBackUp(){
		List<String> list=getBackUpcrcverList();
		for (ContactEntity item : Et.Contact.getContacts()) {
			if(!list.contains(ContactBackup.getCRC(item.getName(), item.getPhone()))){
				//将备份表中没有的现有通信录保存
				ContactBackup.saveContactToDB(item.getName(), item.getPhone());
			}
		}
		
	}
	
	/**
	 * Optional, set through setBackUpEndLisenter; it is called only when a restore completes,
	 * never after a backup or on an error path.
	 */
	BackUpEndLisenter listenter;
	
	/**
	 * 操作完毕后 回显
	 */
	private void refeshContact(){
		if(listenter!=null){
			listenter.backUpOver();
		}
	}
	
	public interface BackUpEndLisenter{
		void backUpOver();
	}
	
	public void setBackUpEndLisenter(BackUpEndLisenter lisenter){
		listenter=lisenter;
	}
		
	private void showBackUpmessage(Context context,String add,String del){
		// The counts "0","0" select a short toast; any other pair builds a dialog message with the
		// added and deleted counts.
		if(add.equals("0")&&del.equals("0")){
			D.t(context,context.getString(R.string.contact_backup_no));
		}else{
			Et.QDialog.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact.ordinal(), new MyDialog(context)
			.setTitle(context.getString(R.string.contact_backup_success))
			.setMessage(context.getString(R.string.contact_backup_one)+add+context.getString(R.string.contact_backup_two)+"，"+
			context.getString(R.string.contact_backup_three)+del+context.getString(R.string.contact_backup_two))
			.createInfoDialog());
		}
		
	}
}
