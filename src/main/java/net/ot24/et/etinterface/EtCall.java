/*
 * Gives the business layer call entry points. Every overload ends in the abstract four-argument
 * groupCall, which a subclass implements, and the shorter ones fill isVideo with false and
 * callfrom with null. CallTactics decides from the current network state whether a call goes over
 * SIP.
 */
package net.ot24.et.etinterface;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.call.CallInfoUtil;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;

/**
 * @brief     提供给业务层一些有关base的接口
 * */
public abstract class EtCall {
	public Context mContext;
	
	public EtCall(Context context) {
		this.mContext = context;
	}
	
	public void singleCall(String phone,CallTactics tactics) {
		this.singleCall(phone, tactics, false,null);
	}
	public void singleCall(String phone,CallTactics tactics,String callfrom) {
		this.singleCall(phone, tactics, false,callfrom);
	}

	public void groupCall(List<String> mems,CallTactics tactics) {
		this.groupCall(mems, tactics, false,null);
	}
	
	public void singleCall(String phone,CallTactics tactics,boolean isVideo) {
		this.singleCall(phone, tactics, isVideo,null);
	}
	
	
	public void singleCall(String phone,CallTactics tactics,boolean isVideo,String callfrom ) {
		// Blank or null input starts no call.
		if (phone == null || phone.trim().equals("")) {
			return;
		}
		// A comma-separated string becomes several targets: "123,456" yields a two-entry list, and
		// the pieces are not trimmed.
		String[] phones = phone.split(",");
		List<String> listNum = new ArrayList<String>();
		for (String p : phones) {
			listNum.add(p);
		}
		this.groupCall(listNum, tactics, isVideo,callfrom);
	}
	
	
	public abstract void groupCall(List<String> phones,CallTactics tactics,boolean isVideo,String callfrom);
	
	public enum CallTactics {
		wifiOnly,
		wifi3g,
		noUse,
		auto,
		sipOnly;
	
		/**
		 * 根据当前网络，和通信策略返回是否使用sip通信
		 * */
		public boolean isUseSip() {
			boolean isUseSip = false;
			Runtimes.NetState state = Runtimes.getNetWorkState();
			switch (this) {
			case wifiOnly:
				if (state == Runtimes.NetState.NET_WIFI) {
					isUseSip = true;
				}
				break;
			case wifi3g:
				if (state == Runtimes.NetState.NET_WIFI || state == Runtimes.NetState.NET_3G) {
					isUseSip = true;
				}
				break;
			// auto also requires CallInfoUtil to report recent network quality as good.
			case auto:
				if (state == Runtimes.NetState.NET_WIFI || state == Runtimes.NetState.NET_3G) {
					if (CallInfoUtil.recentNetIsGood()) {
						isUseSip = true;
					}
				}
				break;
			// sipOnly ignores the network state.
			case sipOnly:
				isUseSip = true;
				break;
			// noUse lands here and never uses SIP.
			default:
				break;
			}
			
			D.i("isUseSip:"+isUseSip);
			return isUseSip;
		}

	}
}
