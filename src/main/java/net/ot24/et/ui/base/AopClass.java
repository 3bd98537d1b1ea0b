/*
 * Redirects activity launches through a table from activity class name to a replacement Intent,
 * filled by initMap; aopIntent and aopClass look up the target's class name and return the stored
 * Intent in its place. Launches from the base activities pass through aopIntent, so until initMap
 * runs every lookup misses and requests go through unchanged.
 */
package net.ot24.et.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class AopClass {
	private static AopClass self = new AopClass();
	private Context context;
	private AopClass(){
		
	}
	public static AopClass getInstance(){	
		return self;
	}
	
	public void initMap(Context context,Map<Class,Object> changeClassMap){
		this.context = context;
		// A null or empty map still records the context, which aopClass needs to build its
		// fallback Intent.
		if(changeClassMap==null||changeClassMap.size()<=0)return;
		for(Map.Entry<Class,Object> en:changeClassMap.entrySet()){
			if(en.getValue() instanceof Class){
				// A Class value becomes an Intent built from the context given here.
				mChangeMap.put(en.getKey().getName(), new Intent(context,(Class)en.getValue()));
			}else if(en.getValue() instanceof Intent){
				mChangeMap.put(en.getKey().getName(), ((Intent)en.getValue()));
			}else{
				// Any value other than a Class or an Intent aborts with a RuntimeException;
				// entries stored before it stay in the map.
				throw new RuntimeException(Runtimes.getContext().getString(EtR.getStringId("aop_view_aop")));
			}

		}
	}
	private Map<String,Intent> mChangeMap = new HashMap<String,Intent>();

	private boolean isNeedChange(String className){
		return mChangeMap.get(className)!=null;
	}
	private Intent change(Intent intent,String className){
		Intent isneed = mChangeMap.get(className);
		if(isneed==null)return null;
		if(intent!=null&&intent.getExtras()!=null){
			isneed.putExtras(intent.getExtras());
		}
		return isneed;
	}
	public Intent aopIntent(Intent intent){
		ComponentName componentName = intent.getComponent();
		if(componentName==null){
			return intent;
		}
		String className = componentName.getClassName();
		return getInstance().isNeedChange(className)?getInstance().change(intent,className):intent;
	}
	public Intent aopClass(Class<?> clz){
		Intent re = change(null,clz.getName());
		if(re == null){
			re = new Intent(context, clz);
		}
		return re;
	}
}
