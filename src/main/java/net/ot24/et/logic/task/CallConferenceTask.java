/*
 * Places a conference call. initParamsRequest sends the keys of the callingPhones map as the
 * called array. onSuccess writes each returned party's call number, state, message text and rate
 * back into the matching CallingPeople objects, then notifies the listener. The response may also
 * update the user's balance and replace stored BigNum records. The CallingPeople objects are
 * looked up in the map passed to the constructor, so the caller sees the updates through that same
 * map.
 */
package net.ot24.et.logic.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallConferenceTask extends BaseTask {

	
	String payment = null;
	String callType = null;
	String caller = null;
	LinkedHashMap<String, CallingPeople> callingPhones = null;
	String callfrom = null;
	List<BigNum> BigNumList = null;

	public CallConferenceTask(Context context, int payment, LinkedHashMap<String, CallingPeople> callingPhones, String callType, String callfrom)
	{
		super(context, "call/conference", false);
		setCallBackWhenCommonError(true);
		setCallBackWhenNetError(true);
		this.callType = callType;
		this.payment = payment + "";
		this.callingPhones = callingPhones;
		this.callfrom = callfrom;
	}

	@Override
	protected void initParamsRequest(JSONObject request) throws JSONException {
		
		request.put("method", "call.conference");
		JSONObject param = new JSONObject();
		
		String mPayWays = LogicSetting.getAnswerNum(); 
		String caller = mUser.getPhone();
		
		// Each key of callingPhones becomes one entry of called, in the map's insertion order
		// because it is a LinkedHashMap.
		JSONArray cale = new JSONArray();
		for (String to : this.callingPhones.keySet())
		{
			cale.put(to);
		}
		param.put("called", cale);
		
		request.put("param", param);
	}

	@Override
	protected void onSuccess(JSONObject response) throws JSONException {
		
		// balance is optional; when balance.amount is present it is set on the user and persisted
		// before the isask branch runs.
		if(response.has("balance")){
			JSONObject balance =response.getJSONObject("balance");
			if(balance.has("amount")){
				String amount =balance.getString("amount");
				mUser.setAmount(amount);
				Et.DB.update(mUser);
			}
		}
		
		
		// isask equal to 1 takes the onAsk branch. Any other value requires package, called and
		// caller, and the getters throw JSONException if any of them is missing.
		int isaskInt = response.getInt("isask");
		if (isaskInt != 1) 
		{
			String packageName = response.getString("package");
			
			JSONArray called = response.getJSONArray("called");
			JSONObject caller = response.getJSONObject("caller");
			
			// countRate starts at the caller's rate and each called entry's rate is added to it.
			// For example, a caller rate of 0.1 with called rates 0.2 and 0.3 gives 0.6 passed to
			// onSuccess.
			double countRate = caller.getDouble("rate");
			
			for(int i = 0; i < called.length(); i++)
			{
				JSONObject obj = called.getJSONObject(i);
				
				String strTo = obj.getString("phone");
				
				// The server must return each phone exactly as it appears among the callingPhones
				// keys, because cp is used without a null check.
				CallingPeople cp = this.callingPhones.get(strTo);
				
				String state = obj.getString("state");
				
				// state arrives as a string and is parsed here. Values below 300 mark the party as
				// calling; 300 and above mark it as an error.
				int iState = Integer.parseInt(state);
				
				if(iState < 300)
				{
					String callnum = obj.getString("callnum");
					
					cp.setCallnum(callnum);
					
					
					cp.setPhoneState(CallingPeople.PhoneState.call);
					// 256 and 258 show call_callback, 257 shows call_direct, and any other code
					// below 300 shows call_call.
					if(iState == 256 || iState == 258)
					{
						cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_callback")));
					}
					else
					{
						if(iState == 257)
						{
							cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_direct")));
						}
						else
						{
							cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_call")));
						}
					}
					
				}
				else
				{
					cp.setPhoneState(CallingPeople.PhoneState.err);
					// 511 to 514 each map to their own message string; any other code of 300 or
					// more falls back to call_unknown.
					if(iState == 511)
					{
						cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_number_error")));
					}
					else if(iState == 512)
					{
						cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_repeat")));
					}
					else if(iState == 513)
					{
						cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_rusy")));
					}
					else if(iState == 514)
					{
						cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_ban")));
					}
					else
					{
						cp.setPhoneStateInfo(Runtimes.getContext().getString(EtR.getStringId("call_unknown")));
					}
				}
				
				double rate = obj.getDouble("rate");
				
				countRate = countRate + rate;
				
				cp.setRate(rate);
			}
			
			// bignum is an object of key/value pairs. Each non-empty key first deletes the stored
			// BigNum with that id, and each non-empty value is collected for saving. A key with an
			// empty value therefore only removes its record.
			if(response.has("bignum"))
			{
				
				List<BigNum> BigNumList = new ArrayList<BigNum>();
				
				JSONObject BignumList = response.getJSONObject("bignum");
				
				if(BignumList.length()>0)
				{
					for(int i=0;i<=BignumList.length();i++)
					{
					}
					// A JSONException while reading the entries is printed, and the entries
					// collected up to that point are still saved below.
					try
					{
						
						Iterator<String> keys=BignumList.keys(); 
						while(keys.hasNext())
						{ 
							String key  = (String)keys.next();
							String value= (String) BignumList.getString(key); 
							
							if (Strings.notEmpty(key)){
								//删除已存在的同键记录
								 Et.DB.deleteById(BigNum.class, key);
							}
							if (Strings.notEmpty(value)){
								//值不为空时保存
								BigNum mBignumItem = new BigNum(key, value);
								BigNumList.add(mBignumItem);
							}
							
							
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					
					for(BigNum item : BigNumList)
					{
						Et.DB.save(item);
						Log.i("see", "shujugengxin1");
					}
				}
				// The user is updated whenever bignum is present, even when that object is empty.
				Et.DB.update(mUser);
			}
			
			
			
			((NetListener) mListener).onSuccess(packageName, countRate);
		}
		else
		{
			if(response.has("ask_msg"))
			{
				String ask_msg = response.getString("ask_msg");
				// When the ask message contains 余额, a line break is inserted after each ASCII
				// comma and each full-width comma before the text is stored as the low-balance
				// tip.
				if(ask_msg.contains("余额"))
				{
					ask_msg = ask_msg.replaceAll(",", ",\n");
					ask_msg = ask_msg.replaceAll("，", "，\n");
				}
				
				LogicSetting.setTipsLowBalance(ask_msg);
			}
			((NetListener) mListener).onAsk();
		}
	}
	
	/**
	 * onSuccess receives the package name and the summed rate; onAsk is called when the response
	 * has isask 1.
	 */
	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String packageName, double countRate);
		public void onAsk(); 
	}
}
