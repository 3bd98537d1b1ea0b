/*
 * Base request framework for the app's server calls, shared by every concrete task through
 * subclassing. initCommonRequest stamps each outgoing JSON request with a serial number and a
 * "ctx" envelope: account credentials, the locally stored version of each server-driven data set,
 * and device details. handleResponse first checks "status": a non-200 status goes to
 * handleCommonError or onError, and no parsing follows. Otherwise it walks the returned "ctx"
 * sections (app_cfg, mer_cfg, msg, push, gift_task) into LogicSetting and Et.DB, calling the
 * subclass onSuccess either before or after that shared parsing. Most sections rebuild their local
 * table only when the server's version string differs from the stored one, and the stored versions
 * are sent back on the next request. The class also supplies the network and server error dialogs
 * and keeps a "service number" contact in the system address book.
 */
package net.ot24.et.logic.task;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.db.exception.DbException;
import net.ot24.et.http.Session;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.logic.entity.ConfBannerCall;
import net.ot24.et.logic.entity.ConfBannerDial;
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.et.logic.entity.ConfBannerSetting;
import net.ot24.et.logic.entity.ConfBannerWelcome;
import net.ot24.et.logic.entity.ConfDiscoveryItem;
import net.ot24.et.logic.entity.ConfSettingItem;
import net.ot24.et.logic.entity.DispalyNum;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.PushItem;
import net.ot24.et.logic.entity.Tips;
import net.ot24.et.logic.task.tools.ErrorCode;
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.task.EtTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我们所有应用的请求的公共框架。
 * 
 * 
 */
@TargetApi(5)
public abstract class BaseTask extends EtTask {

	/**
	 * Process-wide request counter shared by all tasks, seeded once per process with a random
	 * value from 1000 to 9999 (Math.random() * 9000 + 1000, truncated). initCommonRequest
	 * increments it before each use.
	 */
	static volatile int serial = (int) (Math.random() * 9000 + 1000);

	/**
	 * Read in two places. handleResponse uses it to decide whether a handled common error still
	 * reaches the subclass as onError("-2", ...). handleCommonError returns it for the three known
	 * codes when no dialog is shown.
	 */
	private boolean callBackWhenCommonError = false;
	/** 确定onsuccess在公共处理前调用还是公共处理后调用 */
	boolean firstParseOnSuccess = false;

	/**
	 * Refreshed from the database by initCommonRequest and replaced by parseAndSaveUserJSONObject;
	 * parseApp_cfg writes it back after updating big numbers.
	 */
	public N2D_User mUser;
	String mAppUrl = "";

	/**
	 * Uses the zipLib compression and the fixed key both sides agree on. The progress text comes
	 * from the "basetask_load" string resource.
	 */
	public BaseTask(Context context, String url, boolean needShow) {
		super(
				context,
				url,
				needShow,
				Session.ZipType.zipLib,// 压缩约定
				"BASE64_KEY_PLACEHOLDER");// 推送和http加密key
		mContext = context;
		this.setProcessMessage(context.getString(EtR.getStringId("basetask_load")));
	}

	/**
	 * Lets a subclass choose its own compression and key. The progress text is the same as in the
	 * default constructor.
	 */
	public BaseTask(Context context, String url, boolean needShow,
			Session.ZipType zipType, String base64key) {
		super(context, url, needShow, zipType, base64key);
		mContext = context;
		this.setProcessMessage(context.getString(EtR.getStringId("basetask_load")));
	}

	/**
	 * Returns this typed as EtTask, so a chain that goes on to call BaseTask-only methods needs a
	 * cast.
	 */
	public EtTask setCallBackWhenCommonError(boolean callBackWhenCommonError) {
		this.callBackWhenCommonError = callBackWhenCommonError;
		return this;
	}

	/**
	 * Must run before any code that edits request.ctx, such as changeMaxMsgId, because it creates
	 * that object. It also overwrites any "sn" or "ctx" already in the request.
	 */
	public void initCommonRequest(JSONObject request) throws JSONException {
		// Pre-increment, so the first request in a process carries a serial from 1001 to 10000.
		serial++; // 请求序列号
		request.put("sn", serial + "");
		// Reloaded each time so that later parsing of this response updates the current stored
		// user.
		mUser = N2D_User.getFromDB();

		JSONObject ctx = new JSONObject();
		ctx.put("lang", "zh_cn");
		ctx.put("net", Runtimes.Net.get());

		JSONObject acc = new JSONObject();
		acc.put("uid", LogicSetting.getUid());
		acc.put("session", LogicSetting.getSession());
		ctx.put("acc", acc);

		// 获取APP参数
		JSONObject app = new JSONObject();
		app.put("curr_ver", EtBuildConfig.VER);// 当前运行版本
		// "0.0.0" means no online version has been recorded yet. In that case the running build's
		// version is sent, so the server sees the client as up to date.
		app.put("latest_ver", (Strings.equals(LogicSetting.getOnlineAppVer(),
				"0.0.0") ? EtBuildConfig.VER : LogicSetting
				.getOnlineAppVer()));// 新版本号
		// Each *_ver value is the version last stored by the matching parse step. When it matches
		// the server's copy, the server can leave that section out or repeat it, and the client
		// skips re-saving.
		app.put("call_display_ver", LogicSetting.getDiplayVer()); // 主叫信息
		app.put("ad_ver", LogicSetting.getAdVer()); // 广告信息
		app.put("call_bignum_ver", LogicSetting.getBignumVer());// 大号
		app.put("discovery_ver", LogicSetting.getDiscVer());// 发现页
		app.put("msg_ver", LogicSetting.getMsgVer()); // 消息
		app.put("push_ver", LogicSetting.getPushVer());// 推送
		app.put("chan", EtBuildConfig.CHANNEL);
		app.put("mid", LogicSetting.getMidVer());
		app.put("idx_ver",	LogicSetting.getIndexVersion()); // index版本
		ctx.put("app", app);

		// 设备参数
		JSONObject dev = new JSONObject();
		dev.put("hash", Runtimes.getHash());
		dev.put("os", "1"); // 1:Android
		dev.put("sdk", "" + Runtimes.Sdk.getVersionCode());
		// Per-install identifier from Runtimes, which needs the context; the other device fields
		// are read without it.
		dev.put("token", Runtimes.getUUID(mContext));
		dev.put("model", Runtimes.getPhoneModel());
		dev.put("imei", Runtimes.Imei.get());
		dev.put("imsi", Runtimes.Imsi.get());
		dev.put("screen", Runtimes.getScreenSize());
		dev.put("mac", Runtimes.getLocalMacAddress());

		ctx.put("dev", dev);
		// 请求内容的公共内容
		request.put("ctx", ctx);
		return;
	}

	/**
	 * 注册的号码不是上次登录的号码时, 消息从头取(本请求的 ctx.app.msg_ver 置 "0")
	 */
	protected void changeMaxMsgId(JSONObject request, String country, String num) throws JSONException {
		if (Strings.notEquals(num, LogicSetting.getLoginNum())) {
			request.getJSONObject("ctx").getJSONObject("app").put("msg_ver", "0");
		}
	}

	/**
	 * 本次请求是否在公共处理前调用onSuccess
	 */
	public BaseTask firstParseOnSuccess(boolean trueOrFalse) {
		// Returns this for chaining, and affects only this task instance.
		this.firstParseOnSuccess = trueOrFalse;
		return this;
	}

	/**
	 * Flow: a missing "status" key skips the status check entirely. A status other than "200" ends
	 * processing after an error callback. A "200" requires a "data" object. Then onSuccess and the
	 * ctx sections run in the order chosen by firstParseOnSuccess.
	 */
	public void handleResponse(JSONObject response) throws JSONException,
			ParseException {
		try {
			/* 处理请求响应 */
			if (response.has("status")) {
				String code = response.getString("status");
				// "msg" is required alongside "status"; if it is absent, getString throws and the
				// catch below shows the protocol error dialog instead of an error callback.
				String reason = response.getString("msg");

				if (!Strings.equals("200", code)) {
					String debug = "";
					// Example: code "408" with dialogs enabled shows the login prompt and returns
					// true. The subclass then gets onError("-2", generic text, reason) only if
					// callBackWhenCommonError is set.
					if (handleCommonError(code, reason + "")) {
						if (callBackWhenCommonError) {
							onError("-2", Runtimes.getContext().getString(EtR.getStringId("basetask_error")),reason + debug);
						}
						return;
					} else {
						// Codes not absorbed by handleCommonError reach the subclass with the
						// code's meaning from ErrorCode and the server's reason.
						onError(code, ErrorCode.getMeaning(code),reason + "");
						return;

					}
				} else {
					// 响应成功，开始解析
					Log.i("BaseTask", "请求成功！");
					// A 200 response without a "data" object throws here, so neither onSuccess nor
					// the ctx sections run.
					JSONObject data = (JSONObject) response.getJSONObject("data");
					// 只记录字段数，data 中可能含有会话信息
					Log.i("BaseTask", "data" + data.length());
				}
			}

			if (firstParseOnSuccess) {
				onSuccess(response);
			}
			// Sections are optional and independent. A JSONException in one leaves the sections
			// parsed before it saved, and skips the rest and onSuccess when it runs last.
			if (response.has("ctx")) {
				JSONObject ctx = (JSONObject) response.getJSONObject("ctx");
				if(ctx.has("app_cfg")){
					JSONObject app_cfg = (JSONObject) ctx.getJSONObject("app_cfg");
					parseApp_cfg(app_cfg);
				}
				if(ctx.has("mer_cfg")){
					JSONObject mer_cfg = (JSONObject) ctx.getJSONObject("mer_cfg");
					parseMer_cfg(mer_cfg);
				}
				if(ctx.has("msg")){
					JSONObject msg = (JSONObject) ctx.getJSONObject("msg");
					parseMsg(msg);
				}
				if(ctx.has("push")){
					JSONObject push = (JSONObject) ctx.getJSONObject("push");
					parsePush(push);
				}
				if(ctx.has("gift_task")){
					JSONObject gift_task = ctx.getJSONObject("gift_task");
					parseGiftTask(gift_task);
				}
			}
			if (!firstParseOnSuccess)
				onSuccess(response);
		} catch (JSONException e) {
			Log.e("see","JSON解析出错");
			Et.QDialog.show(0,
					new MyDialog(mContext, false).
					setTitle(Runtimes.getContext().getString(EtR.getStringId("agreement_erroe")))
					.setMessage(e.getMessage()).
					createInfoDialog());
		}
	}

	
	/**
	 * PUSH
	 * @param response
	 * @throws JSONException
	 */
	private void parsePush(JSONObject response) throws JSONException {
		ArrayList<PushItem> mPushItemList = new ArrayList<PushItem>();
		if(response.has("version")){
			// The push version is stored before the topics are read, whether or not it changed.
			LogicSetting.setPushVer(response.getString("version"));
		}
		if(response.has("topics")){
			JSONArray pushArr = response.getJSONArray("topics");
			if(pushArr!=null && pushArr.length()>0){
				// One PushItem instance gets each topic name in turn and is saved once per topic.
				// Earlier rows are not deleted here.
				PushItem mPushItem = new PushItem();
				for(int j =0; j<pushArr.length();j++){
					String kind  = (String)pushArr.get(j);
					mPushItem.setTeam(kind);
					Et.DB.save(mPushItem);
				}
			}
		}
	}

	/**
	 * 礼品任务
	 * @param response
	 * @throws JSONException
	 */
	private void parseGiftTask(JSONObject response) throws JSONException {
		// Runs only when the version differs. The new version is recorded, and the whole GiftTask
		// table is cleared before the list is rebuilt.
		if(response.has("version")){
			String version = response.getString("version");
			if(Strings.notEquals(LogicSetting.getGiftTaskVer(), version)){
				LogicSetting.setGiftTaskVer(version);
				// The tasks are replaced wholesale, so each one's details load again (clientStatus 0).
				Et.DB.deleteByWhere(GiftTask.class, null);
				if(response.has("list")){
					JSONArray listArr = response.getJSONArray("list");
					for(int j =0; j<listArr.length();j++){
						JSONObject subObj = listArr.getJSONObject(j);
						GiftTask task = new GiftTask();
						// id, title, gift and status are all required; a missing one throws and
						// stops the rebuild partway through the list.
						task.setId(subObj.getString("id"));
						task.setTitle(subObj.getString("title"));
						task.setGift(subObj.getString("gift"));
						task.setStatus(subObj.getString("status"));
						Et.DB.save(task);
					}
				}
			}
		}
	}

	/**
	 * Called by subclasses with a login-style "data" object. uid, session, balance and integral
	 * are all read before anything is stored, so a missing field changes nothing.
	 */
	protected void parseAndSaveUserJSONObject(JSONObject data)
			throws JSONException {
		String uid = data.getString("uid");
		String session = data.getString("session");
		String balance = data.getString("balance");
		String integral = data.getString("integral");

		// The uid is stored before the user row is looked up, so later requests in
		// initCommonRequest send the new uid.
		LogicSetting.setUid(uid);

		mUser = Et.DB.findById(uid,N2D_User.class);
		// A first-time uid gets a new row saved with only its uid; the balance, integral and phone
		// set below reach the database through the update at the end.
		if (mUser == null) {
			mUser = new N2D_User();
			mUser.setUid(uid);
			Et.DB.save(mUser);
		}
		mUser.setBalance(balance);
		mUser.setIntegral(integral);

		// phone为可选字段
		if (data.has("phone")) {
			String phone = data.getString("phone");
			mUser.setPhone(phone);
		}

		// The session is saved only after the user fields are read, just before the row is
		// persisted.
		LogicSetting.setSession(session);

		Et.DB.update(mUser);
	}

	/**
	 * 应用基本配置
	 * @param response
	 * @throws JSONException
	 */
	private void parseApp_cfg(JSONObject response) throws JSONException{
		// call_bignum maps a called number (key) to its big number (value). Type "1" replaces
		// everything: the table is cleared and rebuilt from data. Type "0" patches: each key's old
		// rows are removed by the "called" column and re-added only when the value is non-empty.
		// Example with type "0": {"A":"B","C":""} replaces A's row with A→B and removes C's row.
		if(response.has("call_bignum")){
			JSONObject call_bignum = response.getJSONObject("call_bignum");
			if(call_bignum.has("version")){
				String newVer = call_bignum.getString("version");
				String oldVer = LogicSetting.getBignumVer();
				if(Strings.notEquals(oldVer,newVer)){
					// The new version is stored before the type is checked, so a type other than
					// "0" or "1" still advances the version without changing the table.
					LogicSetting.setBignumVer(newVer);
					if(call_bignum.has("type")){
						if(Strings.equals("1", call_bignum.getString("type"))){
							Et.DB.deleteByWhere(BigNum.class, null);
							if(call_bignum.has("data")){
								List<BigNum> BigNumList = new ArrayList<BigNum>();
								JSONObject bignum = call_bignum.getJSONObject("data");
								if(bignum.length()>0){
									try {
										Iterator<String> it = bignum.keys();
										while(it.hasNext()){
											String key = it.next();
											String value = bignum.getString(key);
											if(Strings.notEmpty(key)){
												// After the full clear above, this per-key delete by
												// id only matters for duplicate keys.
												Et.DB.deleteById(BigNum.class, key);
											}
											if(Strings.notEmpty(value)){
												BigNum mBignumItem = new BigNum(key,value);
												BigNumList.add(mBignumItem);
											}
										}
									} catch (JSONException e) {
										// A JSON error partway through the keys keeps the pairs
										// collected so far; they are still saved below.
										e.printStackTrace();
									}
									for(BigNum it:BigNumList){
										Et.DB.save(it);
									}
								}
								Et.DB.update(mUser);
							}
						}else if(Strings.equals("0", call_bignum.getString("type"))){
								if(call_bignum.has("data")){
										List<BigNum> BigNumList = new ArrayList<BigNum>();
										JSONObject bignum = call_bignum.getJSONObject("data");
										if(bignum.length()>0){
											try {
												Iterator<String> it = bignum.keys();
												while(it.hasNext()){
													String key = it.next();
													String value = bignum.getString(key);
													if(Strings.notEmpty(key)){
														// Single quotes in the key are doubled so the key
														// stays inside the SQL string literal; for example,
														// A'B becomes 'A''B'.
														Et.DB.deleteByWhere(BigNum.class, "called='"+key.replace("'", "''")+"'");
													}
													if(Strings.notEmpty(value)){
														BigNum mBignumItem = new BigNum(key,value);
														BigNumList.add(mBignumItem);
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											for(BigNum it:BigNumList){
												Log.i("see", "BigNum.it"+it.getCalled()+"dd"+it.getBignum());
												Et.DB.save(it);
											}
										}
										Et.DB.update(mUser);
								}
						}				
					}
				}
			}						
		}
		if(response.has("switch")){
			JSONObject myswitch = response.getJSONObject("switch");
		}

		// Compared against the running build's version, not the stored one. A difference records
		// the online version, which initCommonRequest then reports as latest_ver. When "type" is
		// present, "msg" and "url" are required too.
		if(response.has("upgrade")){
			JSONObject upgrade = response.getJSONObject("upgrade");
			if(upgrade.has("version")){
				String version = upgrade.getString("version");
				String localVersion = EtBuildConfig.VER;
				if(Strings.notEquals(localVersion, version)){
					LogicSetting.setOnlineAppVer(version);
					if(upgrade.has("type")){
						String type = upgrade.getString("type");
						LogicSetting.setUpdatetype(type);		
						String msg = upgrade.getString("msg");
						LogicSetting.setAppHint(msg);		
						String url = upgrade.getString("url");
						LogicSetting.setAppUrl(url);		
					}
				}else{
					// The server reports the running version, so the stored upgrade hint, link and
					// timer are cleared.
					LogicSetting.setAppHint("");
					LogicSetting.setAppUrl("");
					LogicSetting.setAppVerTime(0);
				}	
			}
		}
		// A new tips version clears every stored Tips row, then rebuilds the login and call suites
		// that are present.
		if(response.has("tips")){
			JSONObject tips = response.getJSONObject("tips");
			if(tips.has("version")){
				String version = tips.getString("version");
				String localVersion = LogicSetting.getTipsVer();
				if(Strings.notEquals(localVersion, version)){
					LogicSetting.setTipsVer(version);
					Et.DB.deleteByWhere(Tips.class, null);
					if(tips.has("login")){
						JSONArray loginArr = tips.getJSONArray("login");
						parseTips("login",loginArr);		
					}
					if(tips.has("call")){
						JSONArray callArr = tips.getJSONArray("call");
						parseTips("call",callArr);		
					}
					
				}	
			}
		}
		// Caller-display numbers: a new version replaces the DispalyNum table and collects the
		// numbers into nums. The address-book contact is then removed or re-added according to the
		// guide-tip and display-add flags stored in LogicSetting.
		if(response.has("caller_disp")){
			JSONObject caller_disp = response.getJSONObject("caller_disp");
			if(caller_disp.has("version")){
				String  version = caller_disp.getString("version");
				String localVersion = LogicSetting.getDiplayVer();
				ArrayList<String> nums = new ArrayList<String>();
				if(Strings.notEquals(localVersion, version)){
					LogicSetting.setDiplayVer(version);
					Et.DB.deleteByWhere(DispalyNum.class, null);
					if(caller_disp.has("num")){
						JSONArray numArr = caller_disp.getJSONArray("num");
						if(numArr!=null&&numArr.length()>0){
							// One DispalyNum instance gets each number in turn and is saved once
							// per number.
							DispalyNum displayNum = new DispalyNum();
							for(int j =0; j<numArr.length();j++){
								String num  = (String)numArr.get(j);
								displayNum.setDisplayNum(num);
								nums.add(num);
								Et.DB.save(displayNum);
							}
							String bannerTip = LogicSetting.getMeetingGuideTipStatus();
							if(Strings.notEquals("0", bannerTip)){
								// The app's shortcut name plus "服务号", with all whitespace removed,
								// must match the given name the contact was stored under for the
								// delete to find it.
								String  givenName1 = mContext.getString(EtR.getStringId("app_shorcut_name"))+"服务号";
								givenName1=givenName1.replaceAll("\\s","");
							    deleContactByName(givenName1);
							}
						}
						String displayStatus = LogicSetting.getDisplayAddStatus();
						// InsertServiceNumberTask is started only when the display-add status is
						// "0" and the guide-tip status is not "0", and only when the response
						// carries a "num" array.
						if(Strings.equals("0", displayStatus)){
							String bannerTip = LogicSetting.getMeetingGuideTipStatus();
							if(Strings.notEquals("0", bannerTip)){
								new InsertServiceNumberTask(nums).execute();
							}
						}
					}
				}else {
					if(!LogicSetting.isDisplayUpdated()){
						List<DispalyNum> list = Et.DB.findAll(DispalyNum.class);
						for(DispalyNum num:list){
							nums.add(num.getDisplayNum());
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the user first; insertServiceNumber runs only if they press OK.
	 */
	private void confirmInsertServiceNumber(final ArrayList<String> numbers){
		Et.QDialog.show(0, new MyDialog(Runtimes
				.getContext())
				.setTitle("服务号有更新")
				.setMessage("请将服务号添加到系统通讯录")
				.createConfirmDialog(
						new MyDialog.ConfirmListener() {
							@Override
							public void ok() {
								insertServiceNumber(numbers);
							}
						}));
	}

	/**
	 * Matches ContactsContract.Data rows whose data2 column equals the name; for StructuredName
	 * rows data2 is the given name. Each match's whole contact is deleted through its lookup URI.
	 * A failure on one row is printed and the loop continues; any other failure is ignored.
	 */
	public  void deleContactByName(String given_name){
		/*通过姓名删除联系人*/
		ContentResolver cr = Runtimes.getContext().getContentResolver();
		try {
			Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, null, "data2=?", new String[] { given_name }, null);
			if( cur==null) {
				return;
			}
			while(cur.moveToNext()) {
				try{
					String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
					cr.delete(uri, null, null);
				} catch(Exception e) {
					System.out.println(e.getStackTrace());
				}
			}
			cur.close();
		} catch (Exception e) {
			Exceptions.ignore(e);
		}
	}

	/**
	 * Hands the insert to the system contacts editor instead of writing directly. Any contact with
	 * the same given name is removed first, and each number becomes one work-phone row in the
	 * Insert.DATA extra.
	 */
	private void insertServiceNumber(ArrayList<String> nums){
		String givenName = mContext.getString(EtR.getStringId("et_call_display_nums"));
		givenName=givenName.replaceAll("\\s","");
	    deleContactByName(givenName);
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		for (int i = 0; i < nums.size(); i++) {
			ContentValues row = new ContentValues();
			row.put(Data.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
			row.put(Phone.NUMBER, nums.get(i));
			row.put(Phone.TYPE, Phone.TYPE_WORK);   
			data.add(row);
		}
		intent.putExtra(ContactsContract.Intents.Insert.NAME, givenName);
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		mContext.startActivity(intent);
		// Set as soon as the editor is started, whether or not the user saves the contact.
		LogicSetting.setDisplayUpdated(true);
	} 

	/**
	 * Writes the service-number contact straight to the contacts provider off the UI thread, and
	 * records in LogicSetting whether every insert completed.
	 */
	public class InsertServiceNumberTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> numbers;
		private InsertServiceNumberTask(ArrayList<String> numbers){
			this.numbers = numbers;
		}
		private boolean succeded = false;
		/**
		 * Resolved when the task is constructed on the caller's thread; onPreExecute then strips
		 * its whitespace.
		 */
		String givenName = mContext.getString(EtR.getStringId("et_call_display_nums"));		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The old contact is deleted on the UI thread in onPreExecute, so the removal happens
			// before the background insert starts.
			givenName=givenName.replaceAll("\\s","");
			deleContactByName(givenName);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				ContentValues values = new ContentValues();
				// An empty raw contact is created first; its id, taken from the returned URI, ties
				// together the name, phone and photo rows below.
				Uri rawContactUri = Runtimes.getContext().getContentResolver().insert(RawContacts.CONTENT_URI,values);
				long rawContactId = ContentUris.parseId(rawContactUri);

				/**
				 * 添加联系人姓名
				 */
				if (givenName != "") {
					values.clear();
					values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
					values.put(StructuredName.GIVEN_NAME, givenName);
					Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				}
				// One Data row per number, each of work type.
				for (String number : numbers){
					/**
					 * 添加联系人电话号码
					 */
					values.clear();
					values.put(Data.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, number);
					values.put(Phone.TYPE, Phone.TYPE_WORK);
					Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values); 
				}
			        // The launcher icon is encoded as PNG and stored as the contact photo; PNG is
			        // lossless, so the quality argument 100 has no effect.
			        Bitmap sourceBitmap = BitmapFactory.decodeResource(Runtimes.getContext().getResources(), EtR.getDrawableId("ic_launcher"));
			        ByteArrayOutputStream os = new ByteArrayOutputStream();
			        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			        byte[] avatar = os.toByteArray();
					values.put(Data.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
					values.put(Photo.PHOTO, avatar);
					Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values); 
				// Reached only if every insert above returns without throwing; any exception
				// leaves succeded false.
				succeded = true;
			}catch(Exception e){
				succeded =false;
				Exceptions.ignore(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground and stores the outcome.
			LogicSetting.setDisplayUpdated(succeded);
		}
	}

	/**
	 * 没有SD卡时弹框提示，否则打开下载地址
	 */
	protected void download(String url) {
		// Without mounted external storage the user gets a prompt instead of the download page.
		if (!BaseTask.isSDCardReady()) {
			Et.QDialog.show(0, new MyDialog(mContext).setTitle("提示").setMessage("请插入SD卡后重试").createInfoDialog());
		} else {
			WebUtils.open(mContext, url);
		}

	}


	/**
	 * Check the SD card
	 * 
	 * @return 验证SD卡
	 */
	public static boolean isSDCardReady() {
		// Only MEDIA_MOUNTED counts as ready; a card mounted read-only (MEDIA_MOUNTED_READ_ONLY)
		// reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/*
	 *提示信息 
	 */
	private void parseTips(String suite,JSONArray tipsArray) throws JSONException{
		Tips tipEntity = new Tips(suite);
		int tipsCount = tipsArray.length();
		if(tipsArray!=null&&tipsCount>0){
			if(Strings.equals(suite, "login")){
				LogicSetting.setTipsLoginCLoser("false");
			}
			if(Strings.equals(suite, "call")){
				LogicSetting.setTipsCallCLoser("false");
			}
			for(int j =0; j<tipsCount;j++){
				JSONObject subObj = (JSONObject)tipsArray.get(j);
				String type = subObj.getString("type");
				String title  = subObj.getString("title");
				String msg  = subObj.getString("msg");
				tipEntity.setType(type);
				tipEntity.setTitle(title);
				tipEntity.setMsg(msg);
				Log.i("see","存了消息");
				Et.DB.save(tipEntity);
			}
		}
	}

	/**
	 * Merchant configuration. "mid" is stored every time it is present; index, activity and ad are
	 * applied only when their version differs from the stored one.
	 */
	private void parseMer_cfg(JSONObject response) throws JSONException {
			if(response.has("mid")){
				String  mMid = response.getString("mid");
				LogicSetting.setMidVer(mMid);
			}
			if(response.has("index")){
				JSONObject index = response.getJSONObject("index");
				if(index!=null){
					// link and version are read with get and cast to String, so both keys must
					// exist and hold strings.
					String link = (String)index.get("link");
					String version3 = (String)index.get("version");
					if(Strings.notEquals(LogicSetting.getIndexVersion(), version3)){
							// Marks the main page for refresh and stores the new link together
							// with the version.
							LogicSetting.setMainfresh(true);
							LogicSetting.setLink(link);
							LogicSetting.setIndexVersion(version3);
					}
				}
			}
			if(response.has("activity")){
				JSONObject activity = response.getJSONObject("activity");
				if(activity.has("version")){
					String version = activity.getString("version");
					String localVersion = LogicSetting.getDiscVer();
					if(Strings.notEquals(localVersion, version)){
						LogicSetting.setDiscVer(version);
						// Both discovery and setting tables are cleared together, even if only one
						// list comes back, so a missing list leaves its table empty.
						Et.DB.deleteByWhere(ConfDiscoveryItem.class, null);
						Et.DB.deleteByWhere(ConfSettingItem.class, null);
						if(activity.has("discovery")){
							JSONArray itemsArr = activity.getJSONArray("discovery");
							if(itemsArr!=null&&itemsArr.length()>0){
								ConfDiscoveryItem discoveryItem = new ConfDiscoveryItem();						
								for(int j =0; j<itemsArr.length();j++){
									JSONObject subObj = (JSONObject)itemsArr.get(j);
									String title = subObj.getString("title");
									String icon  = subObj.getString("icon");
									String type  = subObj.getString("type");
									String val  = subObj.getString("val");
									discoveryItem.setTitle(title);
									discoveryItem.setIcon(icon);
									discoveryItem.setType(type);
									discoveryItem.setVal(val);
									try{
										// A failed save is logged and the loop moves on to the
										// next item.
										Et.DB.save(discoveryItem);
									}catch(DbException e){
										D.i(e.getMessage());
									}
								}
							}
						}
						if(activity.has("setting")){
							JSONArray itemsArr = activity.getJSONArray("setting");
							if(itemsArr!=null&&itemsArr.length()>0){
								ConfSettingItem settingItem = new ConfSettingItem();						
								for(int j =0; j<itemsArr.length();j++){
									JSONObject subObj = (JSONObject)itemsArr.get(j);
									String title = subObj.getString("title");
									String icon  = subObj.getString("icon");
									String type  = subObj.getString("type");
									String val  = subObj.getString("val");
									settingItem.setTitle(title);
									settingItem.setIcon(icon);
									settingItem.setType(type);
									settingItem.setVal(val);
									try{
										Et.DB.save(settingItem);
									}catch(DbException e){
										D.i(e.getMessage());
									}
								}
							}
						}
					}
				}
			}
			
			if(response.has("ad")){
				JSONObject ad = response.getJSONObject("ad");
				if(ad.has("version")){
					String version = ad.getString("version");
					String localVersion = LogicSetting.getAdVer();
					if(Strings.notEquals(localVersion, version)){
						LogicSetting.setAdVer(version);
						
						// Placements absent from this response keep their old rows; parseAd clears
						// only the placements it is given.
						JSONArray itemsArr;
						if(ad.has("dial")){
							itemsArr = ad.getJSONArray("dial");
							parseAd(ConfBannerDial.class, itemsArr);
						}
						if(ad.has("discovery")){
							itemsArr = ad.getJSONArray("discovery");
							parseAd(ConfBannerFound.class, itemsArr);
						}
						if(ad.has("setting")){
							itemsArr = ad.getJSONArray("setting");
							parseAd(ConfBannerSetting.class, itemsArr);
						}
						if(ad.has("call")){
							itemsArr = ad.getJSONArray("call");
							parseAd(ConfBannerCall.class, itemsArr);
						}
						if(ad.has("welcome")){
							itemsArr = ad.getJSONArray("welcome");
							parseAd(ConfBannerWelcome.class, itemsArr);
						}
						// broadcast
						LocalBroadcastManager bc = LocalBroadcastManager.getInstance(mContext);
						// The local broadcast is sent once, after all present placements are
						// rebuilt, and only when the ad version changed.
						bc.sendBroadcast(new Intent("BaseTask.AdUpdate"));				
					}
				}
			}
	}

	/**
	 * 解析Ad
	 * @param entityClass Ad
	 */
	private <T> void parseAd(Class<T> entityClass, JSONArray adArray) throws JSONException {
		// Each banner entity class needs a public (String, String, String, int) constructor taking
		// image URL, local path, redirect URL and display seconds. If it is missing, constructor
		// stays null, every item fails in the generic catch below, and nothing is saved.
		Constructor<T> constructor = null;
		try {
			constructor = entityClass.getConstructor(new Class<?>[]{ String.class, String.class, String.class, int.class });
		} catch (NoSuchMethodException e) {
			D.e("Constructor(String, String, String, Integer) not found! ");
		}

		try {
			// The placement's old rows are removed before the new list is read.
			Et.DB.deleteByWhere(entityClass, null);
		} catch (DbException e) {
			D.i(e.getMessage());
		}

		int adsCount = adArray.length();
		if (adArray != null && adsCount > 0) {
			for (int j = 0; j < adsCount; j++) {
				JSONObject subObj = (JSONObject) adArray.get(j);
				String imgUrl = subObj.getString("img");
				String resName = "";

				// The local resource name is the placement prefix plus the item index; for
				// example, the third dial banner (j = 2) is "dial2". The same index therefore
				// overwrites the same file name across versions.
				if (entityClass == ConfBannerDial.class) {
					resName = "dial" + j;
				} else if (entityClass == ConfBannerFound.class) {
					resName = "found" + j;
				} else if (entityClass == ConfBannerSetting.class) {
					resName = "setting" + j;
				} else if (entityClass == ConfBannerWelcome.class) {
					resName = "welcome" + j;
				} else if (entityClass == ConfBannerCall.class) {
					resName = "call" + j;
				}

				ResourceDownloader.getInstance(mContext).download(imgUrl, resName);
				// The path is computed from the same name passed to download, so the saved row
				// points where the downloader writes the file.
				String localPath = ResourceDownloader.getResPath(mContext, resName);
				String redirectUrl = subObj.getString("url");
				// img, url and showsec are required; a missing key throws JSONException out of
				// parseAd and stops the remaining placements.
				int showsec = subObj.getInt("showsec");

				try {
					T object = constructor.newInstance(imgUrl, localPath,
							redirectUrl, showsec);
					Et.DB.save(object);
				} catch (DbException e) {
					D.e(e.getMessage());
				} catch (Exception e) {
					D.e("Create new instance failed！");
				}
			}
		}
	}

	/**
	 * 解析消息
	 * @param response
	 * @throws JSONException
	 */
	private void parseMsg(JSONObject response) throws JSONException{
		if(response.has("version")){
			String version = response.getString("version");
			String localVersion = LogicSetting.getMsgVer();
			Log.i("see", "localVersion"+localVersion+"|||version"+version);
			// Rebuilds when the server version differs or the stored version is "0", the value
			// changeMaxMsgId sends when a different number logs in.
			if(Strings.notEquals(version, localVersion)||Strings.equals("0", localVersion)){
				if(response.has("unread")){
					String unreadMsg = response.getString("unread");
					LogicSetting.setNewMsgCou(unreadMsg);
				}
					LogicSetting.setMsgVer(version);
					// The whole Msg table is cleared before the items are applied.
					Et.DB.deleteByWhere(Msg.class, null);
					if(response.has("items")){
						JSONArray itemsArray = response.getJSONArray("items");
						if(itemsArray!=null&&itemsArray.length()>0){
							for(int j =0; j<itemsArray.length();j++){
							String loginNum = LogicSetting.getLoginNum();
								JSONObject subObj = (JSONObject)itemsArray.getJSONObject(j);
								// Item keys are abbreviated: i is the id, t the type, fid, s the
								// read status, w the time, and b the type-specific body.
								String msgid = subObj.getString("i");
								String type = subObj.getString("t");
								String fid = subObj.getString("fid");
								String readStatus = subObj.getString("s");
								String whenTime = subObj.getString("w");
								JSONObject body = subObj.getJSONObject("b");
								// The type must match a MessageType name exactly. An item with any
								// other value is skipped.
								MessageType mesgTyep;
								try {
									mesgTyep = Enum.valueOf(MessageType.class, type);
								} catch (IllegalArgumentException e) {
									D.i(e.getMessage());
									continue;
								}
								if(mesgTyep==MessageType.delete){
									// Because the table was cleared above, this can only remove a
									// message saved earlier in the same items list.
									String dele = body.getString("delete");
									try {
										Et.DB.deleteById(Msg.class, dele);
									} catch (DbException e) {
										D.i(e.getMessage());
									}
								}else{
									Msg message = null;
									switch (mesgTyep) {
									case text:
										String text = body.getString("text");
										message = Msg.createTextMsg(msgid,fid,whenTime,type, text,loginNum,readStatus);
										break;
									case m_text:
										JSONObject m_text = body.getJSONObject("m_text");
										String text_h_logo = m_text.getString("h_logo");
										String text_h_name = m_text.getString("h_name");
										String text_h_link = m_text.getString("h_link");
										String text_b_date = m_text.getString("b_date");
										String text_b_content = m_text.getString("b_content");
										message = Msg.createMtextMsg(msgid,fid,whenTime,type,text_h_logo,text_h_name,text_h_link,text_b_date,text_b_content,loginNum,readStatus);
										break;
									case m_sub:
										JSONObject m_sub = body.getJSONObject("m_sub");
										String sub_h_logo = m_sub.getString("h_logo");
										String sub_h_name = m_sub.getString("h_name");
										String sub_h_link = m_sub.getString("h_link");
										String sub_b_title = m_sub.getString("b_title");
										String sub_b_date = m_sub.getString("b_date");
										String sub_b_photo= m_sub.getString("b_photo");
										String sub_b_content= m_sub.getString("b_content");
										String sub_b_link= m_sub.getString("b_link");
										message = Msg.createMsubMsg(msgid,fid,whenTime,type,sub_h_logo,sub_h_name,sub_h_link,sub_b_title,sub_b_date,sub_b_photo,sub_b_content,sub_b_link,loginNum,readStatus);
										break;
									case m_multi:
										JSONObject m_multi = body.getJSONObject("m_multi");
										String multi_h_logo = m_multi.getString("h_logo");
										String multi_h_name = m_multi.getString("h_name");
										String multi_h_link = m_multi.getString("h_link");
										String multi_b_title = m_multi.getString("b_title");
										String multi_b_date = m_multi.getString("b_date");
										String multi_b_photo= m_multi.getString("b_photo");
										String multi_b_link= m_multi.getString("b_link");
										JSONArray multi_item = m_multi.getJSONArray("item");
										// multi_b_link is passed for two consecutive parameters,
										// and the item array is stored as its JSON text.
										message = Msg.createMultiMsg(msgid, fid, whenTime, type, multi_h_logo, multi_h_name, multi_h_link, multi_b_title, multi_b_date, multi_b_photo, multi_b_link, multi_b_link, loginNum,multi_item.toString(),readStatus);
										break;
									default:
										break;
									}
									try {
										// Each saved message is tagged with the current uid. A
										// failure on one item is logged and the next item is still
										// processed.
										message.setUid(LogicSetting.getUid());
										Et.DB.save(message);
									} catch (DbException e) {
										D.i(e.getMessage());
										Log.i("see","消息数据存储失败了"+e);
										Exceptions.ignore(e);
									}catch (Exception e) {
										D.i(e.getMessage());
										Log.i("see","消息数据存储失败了2"+e);
										Exceptions.ignore(e);
									}
								}
							}
						}
					}
			}
		}
	}

	/*
	 * 消息类型
	 */
	private enum MessageType{
		/**
		 * Constant names must equal the "t" values exactly, including case, because Enum.valueOf
		 * matches them directly.
		 */
		delete,text,m_text,m_sub,m_multi
	}

	/**
	 * Returns true for 1001, 500 and 408 when a dialog is shown or callBackWhenCommonError is set,
	 * so that the caller gets onError("-2"). Otherwise, and for any other code, it returns false.
	 */
	private boolean handleCommonError(String code, String reason) {
		if("1001".equals(code)){
			if (showDialogWhenCommonError) {
				Et.QDialog.show(0, new MyDialog(mContext)
				.setTitle(ErrorCode.getMeaning(code)).setMessage("此号码尚未注册，是否前去注册？")
				.createConfirmDialog(new MyDialog.ConfirmListener() {
					@Override
					public void ok() {
						// Code 1001 means the number is not registered; OK leads to manual
						// registration.
						Et.Lazy.toRegisterManuActivity();
					}
				}));
				return true;
			}

		}else if("500".equals(code)){
			if (showDialogWhenCommonError) {
				Et.QDialog.show(0, new MyDialog(mContext)
				.setTitle(ErrorCode.getMeaning(code)).setMessage(reason)
				.createConfirmDialog(new MyDialog.ConfirmListener() {
					@Override
					public void ok() {
					}
				}));
				return true;
			}

		}else if("408".equals(code)){
			if (showDialogWhenCommonError) {
				Et.QDialog.show(0, new MyDialog(mContext)
				.setTitle(ErrorCode.getMeaning(code)).setMessage(reason)
				.createConfirmDialog(new MyDialog.ConfirmListener() {

					@Override
					public void ok() {
						// Code 408 leads the user back to login.
						Et.Lazy.toLoginActivity();
					}
				}));
				return true;
			}

		}else{
			return false;
		}
		// Reached only for 1001, 500 or 408 when no dialog was shown. Example: "500" with dialogs
		// off and callBackWhenCommonError false returns false, so handleResponse calls
		// onError("500", meaning, reason).
		return callBackWhenCommonError;
	}

	/**
	 * 判断某些错误码是否忽略
	 */
	protected boolean ignoreErrCode(String code) {
		// Hook for subclasses that want to treat a code as ignorable; the default ignores none.
		return false;
	}


	@Override
	public void dialogNoNetworkException() {
		Log.i("see", "网络错误检查弹框");
		Et.QDialog.show(
				0,
				new MyDialog(mContext)
				.setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_no_network"))).setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_censor_network")))
				.setOkButtomText(Runtimes.getContext().getString(EtR.getStringId("callbase_go_setting")))
				.createConfirmDialog(
						new MyDialog.ConfirmListener() {

							@Override
							public void ok() {
								Intent intent;
								// Above SDK 10 the public wireless-settings action is used; older
								// builds target the Settings app's WirelessSettings component
								// directly.
								if (android.os.Build.VERSION.SDK_INT > 10) { // 判断当前系统版本
									intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								// Required because mContext may not be an Activity, and starting
								// an activity from a non-Activity context needs a new task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}));
	}

	@Override
	public void dialogHttpException(String code) {
		// The HTTP code is appended to the localized message text.
		Et.QDialog.show(
				0,
				new MyDialog(mContext, false)
				.setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_server_error")))
				.setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_code_error")) + code).createInfoDialog());
	}

	@Override
	public void dialogNetException() {
		// Stays silent when the app is not in the foreground.
		if (getTopActivityClassName() == null) {
			return;
		}
		Et.QDialog.show(0,
				new MyDialog(mContext, false)
				.setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_no_server"))).setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_reason"))).createInfoDialog());
	}

	@Override
	public void dialogDataFormatException() {
		// Same foreground check as dialogNetException; OK opens a web page in the browser.
		if (getTopActivityClassName() == null) {
			return;
		}
		Et.QDialog.show(0,
				new MyDialog(mContext, false)
				.setTitle(Runtimes.getContext().getString(EtR.getStringId("basetask_limit"))).setMessage(Runtimes.getContext().getString(EtR.getStringId("basetask_limit_reason")))
				.createConfirmDialog(
						new MyDialog.ConfirmListener() {
							@Override
							public void ok() {
								Uri uri = Uri
										.parse("http://v3.example");
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}));
	}

	// 仅当前台任务属于本应用时返回栈顶Activity类名，否则返回null
	private String getTopActivityClassName() {
		// "activity" is the value of Context.ACTIVITY_SERVICE. getRunningTasks(1) returns at most
		// the frontmost task, and get(0) expects that list to be non-empty. From Android 5.0 the
		// platform limits this list to the caller's own tasks.
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService("activity");
		ActivityManager.RunningTaskInfo nowTaskinfo = activityManager
				.getRunningTasks(1).get(0);
		String className = null;
		// The check uses the task's base activity, so a foreign activity on top of a task this app
		// started still counts as this app's.
		if (nowTaskinfo.baseActivity.getPackageName().equals(mContext.getPackageName())) {
			className = nowTaskinfo.topActivity.getClassName();
		}
		return className;
	}
}
