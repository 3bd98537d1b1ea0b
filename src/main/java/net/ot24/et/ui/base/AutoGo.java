/*
 * Drives a scripted walk through the UI on the main thread. Events wait in eventlist, each tied to
 * the activity that should receive it. mHandler takes the head of the list, checks through
 * Et.UiMar that the activity is showing, runs the event with runEvent, then schedules the next
 * step. A handled event waits JUMP_TIME ms before the next step, and a touch or click the view did
 * not handle waits only 5 ms. Some events queue more events when they run: a ViewEvent on a tab
 * host, grid or list adds one per remaining index, and AllViewClick or AllViewTouch add one per
 * view in a subtree.
 */
package net.ot24.et.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.Et;
import net.ot24.et.ui.base.AutoGo.AllViewTouch.TouchType;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;

public class AutoGo{
	public static final boolean DEBUG_AUTOGO = false;
	public static final boolean DEBUG_AUTOGO_NOTOUCH = false;
	public static final int JUMP_TIME = 2000;
	static Map<Class,CaseType> caseTypeMap = new HashMap<Class,CaseType>();
	static Map<Class,Object> eventsMap = new HashMap<Class,Object>();
	static Set<Class> alreadyAddEventActivity = new HashSet<Class>();
	static int lsatActivityEventsCount = 0;
	static List<AutoGoEvent> eventlist = new ArrayList<AutoGo.AutoGoEvent>();
	static Handler mHandler = new Handler(Looper.getMainLooper()){
		// Each message takes exactly one event from the front of the list. An empty list schedules
		// nothing. An activity that is not showing only triggers a toast and a log entry and
		// schedules nothing, so the walk stops there.
		public void handleMessage(Message msg) {
			if(eventlist.size()>0){
				AutoGoEvent event = eventlist.get(0);
				eventlist.remove(event);
				// Both class names are worked out here only for the error report below.
				String nowActiviy = getTopActivityClassName();
				String tActiviy = event.activity.getClass().getName();
				if(Et.UiMar.isShowing(event.activity)){
					final boolean isRunSuccessOneEvent = runEvent(event);
					if(isRunSuccessOneEvent){
						handleDoNext(JUMP_TIME);
					}else{
						handleDoNext(5);
					}
				}else{
					D.t(Runtimes.getContext(), "界面异常，请查看log");
					D.e("当前界面："+nowActiviy+"\n要处理事件的界面为："+tActiviy+"\n事件："+event.obj);
				}
			}
		};
	};
	
	public enum CaseType{
		waitForFinish,
		doNothing,
		doAndStay,
		doAndFinish;
	}
	
	public static void addCase(CaseType type,Class activityClass,Object events){
	}
	
	public static void oneOnDestory(Activity activity){
		alreadyAddEventActivity.remove(activity.getClass());

		// Matching is by instance, so events for another live instance of the same class stay
		// queued. Removals are collected first because removing inside the for-each loop would
		// throw ConcurrentModificationException.
		List<AutoGoEvent> willDel = new ArrayList();
		for(AutoGoEvent ag:eventlist){
			if(ag.activity == activity){
				willDel.add(ag);
			}
		}
		eventlist.removeAll(willDel);
	}
	public static void oneOnResume(Activity activity){
	}
	
	private static void addEvents(Activity activity,Object ... events){
		for(Object obj:events){
			if(obj instanceof List){
				List lists = (List)obj;
				// Each addEvent inserts at the front, so a list is walked backwards to keep its
				// order at the head: for [A,B,C] the inserts C, B, A leave A first.
				for(int i=lists.size()-1;i>=0;i--){
					addEvent(new AutoGoEvent(activity,lists.get(i))); 
				}
				lsatActivityEventsCount = lists.size();
			}else if(obj instanceof Set){
				Set sets = (Set)obj;
				// Set elements are drawn in random order, and each is removed from the caller's
				// set, so that set is empty afterwards.
				while(sets.size()>0){
					int index = (int)(Math.random()*sets.size());
					Object e = sets.toArray()[index];
					sets.remove(e);
					addEvent(new AutoGoEvent(activity,e));
				}
				lsatActivityEventsCount = sets.size();
			}else{
				addEvent(new AutoGoEvent(activity,obj));
				lsatActivityEventsCount = 1;
			}
		}
	}
	private static void addEvent(AutoGoEvent obj){
		addEvent(0,obj);
	}private static void addEvent(int index,AutoGoEvent obj){
		// A bare Integer is taken as a view id and wrapped in a ViewEvent, so callers may queue
		// plain resource ids.
		if(obj.obj instanceof Integer){
			obj.obj = new ViewEvent((Integer)obj.obj);
		}
		eventlist.add(index,obj);
	}
	private static String getTopActivityClassName(){
		ActivityManager.RunningTaskInfo nowTaskinfo = ((ActivityManager) Runtimes.getContext().getSystemService(
				Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
		String className = null;
		// Returns null when the base activity of the front task comes from another package; get(0)
		// expects getRunningTasks(1) to return one task.
		if(nowTaskinfo.baseActivity.getPackageName().equals(Runtimes.getContext().getPackageName())){
			className = nowTaskinfo.topActivity.getClassName();
		}
		return className;
	}
	
	/**
	 * 被测试界面事件测试统一接口
	 */
	public static interface OneRunable{
		public void run(Activity activity);
	}
	/**
	 * One queued step. obj is the payload that runEvent dispatches. viewIndex picks the tab or
	 * item position, and 0 marks the first run that does the expanding. A non-null viewTouchType
	 * makes a View payload get synthetic touches instead of performClick.
	 */
	static class AutoGoEvent{
		Activity activity;
		Object obj;
		TouchType viewTouchType;
		int viewIndex;
		public AutoGoEvent(Activity activity,Object obj) {
			this(activity,obj,0);
		}
		public AutoGoEvent(Activity activity,Object obj,int viewIndex) {
			this(activity,obj,viewIndex,null);
		}
		public AutoGoEvent(Activity activity,Object obj,int viewIndex,TouchType viewTouchType) {
			super();
			this.activity = activity;
			this.obj = obj;
			this.viewIndex = viewIndex;
			this.viewTouchType = viewTouchType;
		}
		@Override
		public String toString() {
			return "AutoGoEvent [activity=" + activity + ", obj=" + obj + ", viewIndex=" + viewIndex + "]";
		}
		
		
	}
	/**
	 * Marker payload; runEvent answers it with a Back key press sent to the activity.
	 */
	static class FinishEvent{
		
	}
	public static class ViewEvent{
		public int viewId;
		/**
		 * Positions skipped when a tab, grid or list event expands into per-index events; position
		 * 0 is always run by the first event itself.
		 */
		public Set<Integer> excludeIndex = new HashSet<Integer>();
		public ViewEvent(int viewId) {
			super();
			this.viewId = viewId;
		}
		public ViewEvent(int viewId, int ... excludeIndexs) {
			this.viewId = viewId;
			if(excludeIndexs!=null){
				for(int index:excludeIndexs){
					excludeIndex.add(index);
				}
			}
		}
	}
	
	public static class AllViewClick{
		public int viewId;
		/**
		 * Holds view ids, not positions: any view whose getId() is in this set is skipped, but its
		 * children are still queued.
		 */
		public Set<Integer> excludeIndex = new HashSet<Integer>();
		public AllViewClick(int viewId, int ... excludeIndexs) {
			this.viewId = viewId;
			if(excludeIndexs!=null){
				for(int index:excludeIndexs){
					excludeIndex.add(index);
				}
			}
		}
	}
	public static class AllViewTouch{
		public enum TouchType{
			UP,
			DOWN,
			DOWN_UP,
		}
		public TouchType type;
		public int viewId;
		public Set<Integer> excludeIndex = new HashSet<Integer>();
		public AllViewTouch(TouchType type,int viewId, int ... excludeIndexs) {
			this.type = type;
			this.viewId = viewId;
			if(excludeIndexs!=null){
				for(int index:excludeIndexs){
					excludeIndex.add(index);
				}
			}
		}
	}
	/**
	 * Returns false only when a View payload's synthetic touch or performClick goes unhandled.
	 * Every other known payload returns true, and an unknown payload type throws.
	 */
	private static boolean runEvent(AutoGoEvent autoGoEvent){
		D.i(autoGoEvent);
		Object event = autoGoEvent.obj;
		if(event instanceof Class){
			autoGoEvent.activity.startActivity(new Intent(autoGoEvent.activity, (Class)event));
		}else if(event instanceof Intent){
			autoGoEvent.activity.startActivity((Intent)event);
		}else if(event instanceof OneRunable){
			((OneRunable)event).run(autoGoEvent.activity);
		}else if(event instanceof AllViewClick){
			AllViewClick allViewClick = (AllViewClick)event;
			View rootView = null;
			if(allViewClick.viewId==0){//如果viewId为0就用activity的decorView
				rootView = autoGoEvent.activity.getWindow().getDecorView();
			}else{
				rootView = autoGoEvent.activity.findViewById(allViewClick.viewId);
			}
			clickInsideView(autoGoEvent.activity,rootView,allViewClick.excludeIndex);
		}else if(event instanceof AllViewTouch){
			AllViewTouch allViewClick = (AllViewTouch)event;
			View rootView = null;
			if(allViewClick.viewId==0){//如果viewId为0就用activity的decorView
				rootView = autoGoEvent.activity.getWindow().getDecorView();
			}else{
				rootView = autoGoEvent.activity.findViewById(allViewClick.viewId);
			}
			touchInsideView(allViewClick.type,autoGoEvent.activity,rootView,allViewClick.excludeIndex);
		}else if(event instanceof View){
			View view = (View)event;
			if(autoGoEvent.viewTouchType!=null){
				// Touches go to the view's on-screen coordinates. For DOWN_UP both events share
				// one downTime, so they read as one gesture.
				long currentTime = SystemClock.uptimeMillis();
				int[] localton = new int[2];
				view.getLocationOnScreen(localton);
				D.i(localton[0]+"___"+localton[1]);
				switch(autoGoEvent.viewTouchType){
				case UP:
					boolean result = view.dispatchTouchEvent(MotionEvent.obtain(currentTime, currentTime,MotionEvent.ACTION_UP,localton[0],localton[1],0));
					if(!result){
						return false;
					}
					break;
				case DOWN:
					boolean result1 = view.dispatchTouchEvent(MotionEvent.obtain(currentTime, currentTime,MotionEvent.ACTION_DOWN,localton[0],localton[1],0));
					if(!result1){
						return false;
					}
					break;
				case DOWN_UP:
					boolean result2 = view.dispatchTouchEvent(MotionEvent.obtain(currentTime, currentTime,MotionEvent.ACTION_DOWN,localton[0],localton[1],0));
					boolean result3 = view.dispatchTouchEvent(MotionEvent.obtain(currentTime, SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,localton[0],localton[1],0));
					if(!(result2&&result3)){
						return false;
					}
					break;
				}
			}else{
				D.i("click");
				boolean result = view.performClick();
				if(!result){
					return false;
				}
			}
			
		}else if(event instanceof ViewEvent){
			ViewEvent viewEvent = (ViewEvent)event;
			int id = viewEvent.viewId;
			View view = autoGoEvent.activity.findViewById(id);
			if(view instanceof TabHost){
				TabHost tView = ((TabHost)view);
				int tabcount = tView.getTabWidget().getTabCount();
				//初始化tab事件
				if(autoGoEvent.viewIndex==0&&tabcount>1){
					// Only the first run, with viewIndex 0, expands, and it appends at the tail.
					// With 3 tabs and none excluded, tabs 1 and 2 run after everything already
					// queued.
					for(int i = 1;i<tabcount;i++){
						if(viewEvent.excludeIndex.contains(i))continue;
						addEvent(eventlist.size(),new AutoGoEvent(autoGoEvent.activity,event,i));						
					}
				}
				tView.setCurrentTab(autoGoEvent.viewIndex);
			}else if(view instanceof GridView){
				GridView tView = ((GridView)view);
				int tabcount = tView.getCount();//TODO grid和listview抽象
				if(autoGoEvent.viewIndex==0&&tabcount>1){
					// Grid and list expansions insert at the head instead, walking down from the
					// last index so the queue ends up ascending: with 4 items, the inserts 3, 2, 1
					// leave item 1 next.
					for(int i = tabcount-1;i>=1;i--){
						if(viewEvent.excludeIndex.contains(i))continue;
						addEvent(new AutoGoEvent(autoGoEvent.activity,event,i));	
					}
				}
				tView.performItemClick(tView, autoGoEvent.viewIndex, 0);
			}else if(view instanceof ListView){
				ListView tView = ((ListView)view);
				int tabcount = tView.getCount();
				if(autoGoEvent.viewIndex==0&&tabcount>1){
					for(int i = tabcount-1;i>=1;i--){
						if(viewEvent.excludeIndex.contains(i))continue;
						addEvent(new AutoGoEvent(autoGoEvent.activity,event,i));	
					}
				}
				tView.performItemClick(tView, autoGoEvent.viewIndex, 0);
			}else if(view instanceof ExpandableListView){
				//TODO ExpandableListView
				D.t(autoGoEvent.activity, "TODO："+"ExpandableListView");
			}else if(view instanceof SlidingDrawer){
				// Each run toggles the drawer, so two queued events leave it as it was.
				if(((SlidingDrawer)view).isOpened()){
					((SlidingDrawer)view).close();
				}else{
					((SlidingDrawer)view).open();
				}
			}else{
				// Views of any other type get a plain click, and its result is not checked.
				view.performClick();
			}
		}else if(event instanceof FinishEvent){
			// Back is sent as a down and up pair so the activity sees a complete key press.
			autoGoEvent.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			autoGoEvent.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}else{
			throw new RuntimeException("参数错误");
		}
		return true;

	}
	/**
	 * Post-order walk with every add at the head. The parent ends up ahead of its children, and
	 * among siblings the last one comes first: group G with children c1, c2 yields [G, c2, c1].
	 * clickInsideView builds the same order.
	 */
	private static void touchInsideView(TouchType type,Activity activity,View rootView,Set<Integer> excludeId){
		if(rootView instanceof ViewGroup){
			ViewGroup viewGroup = ((ViewGroup)rootView);
			int count = viewGroup.getChildCount();
			for(int i=0;i<count;i++){
				View view = viewGroup.getChildAt(i);
				touchInsideView(type,activity,view,excludeId);
			}
		}
		if(excludeId.contains(rootView.getId()))return;
		addEvent(0,new AutoGoEvent(activity,rootView,0,type));//addbefore 
	}
	private static void clickInsideView(Activity activity,View rootView,Set<Integer> excludeId){
		if(rootView instanceof ViewGroup){
			ViewGroup viewGroup = ((ViewGroup)rootView);
			int count = viewGroup.getChildCount();
			for(int i=0;i<count;i++){
				View view = viewGroup.getChildAt(i);
				clickInsideView(activity,view,excludeId);
			}
		}
		if(excludeId.contains(rootView.getId()))return;
		addEvent(0,new AutoGoEvent(activity,rootView,0));//addbefore 
	}
	private static void handleDoNext(int delayed){
		// Clearing pending messages first keeps at most one step scheduled, so a new call replaces
		// the waiting step instead of adding a second one.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(0, delayed);
	}
}
