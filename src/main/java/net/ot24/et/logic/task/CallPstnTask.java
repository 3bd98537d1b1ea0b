/*
 * Places an outgoing call via call.pstn. initParamsRequest puts a callee taken from the
 * callingPhones keys plus the stored balance checksum. onSuccess refreshes the stored BigNum
 * records from data.bignum, then calls the listener with an empty package name and a zero rate.
 * The CallingPeople objects are not written back to here.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class CallPstnTask extends BaseTask {

	
	String payment = null;
	String callType = null;
	String caller = null;
	LinkedHashMap<String, CallingPeople> callingPhones = null;
	String callfrom = null;
	List<BigNum> BigNumList = null;
	String num = "";

	public CallPstnTask(Context context, int payment, LinkedHashMap<String, CallingPeople> callingPhones, String callType, String callfrom)
	{
		super(context, "call/pstn", false);
		setCallBackWhenCommonError(true);
		setCallBackWhenNetError(true);
		this.callType = callType;
		this.payment = payment + "";
		this.callingPhones = callingPhones;
		this.callfrom = callfrom;
	}

	@Override
	protected void initParamsRequest(JSONObject request) throws JSONException {
		
		request.put("method", "call.pstn");
		JSONObject param = new JSONObject();
		
		// callee is a single field, so with several keys each put replaces the previous one and
		// the last key in insertion order is sent. Keys starting with 86 get a leading plus sign,
		// so 86123 becomes +86123.
		for (String to : this.callingPhones.keySet())
		{
			if(to.startsWith("86")){
				String fullPhone = "+"+to;
				param.put("callee", fullPhone);
			}else{
				param.put("callee", to);
			}
			
		}
		// The checksum is read from settings and sent unchanged.
		String checksum = LogicSetting.getBal_check(); 
		param.put("checksum", checksum);
		
		request.put("param", param);
	}

	@Override
	protected void onSuccess(JSONObject response) throws JSONException {
		
		JSONObject data = response.getJSONObject("data");
		
		// data is required. Inside bignum, each non-empty key deletes the stored record with that
		// id, and each non-empty value is saved as a new BigNum.
		if(data.has("bignum"))
		{
			
			List<BigNum> BigNumList = new ArrayList<BigNum>();
			
			JSONObject BignumList = data.getJSONObject("bignum");
			
			if(BignumList.length()>0)
			{
				for(int i=0;i<=BignumList.length();i++)
				{
				}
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
				}
			}
			Et.DB.update(mUser);
		}
		
			
			
			((NetListener) mListener).onSuccess("", 0);
		
		
	}
	
	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String packageName, double countRate);
		public void onAsk(); 
	}
}
