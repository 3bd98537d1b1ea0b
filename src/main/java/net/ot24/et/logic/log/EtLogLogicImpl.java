/*
 * Records app log events and uploads them in batches by group. log() saves each uploadable entry
 * on a fresh thread and, when log tactics is above zero, sends it at once or through a per-group
 * delayed post on the shared Handler. sendNow() reads pending rows on one background thread
 * guarded by the sending field and hands each batch to realSend(). The lifecycle hooks reset the
 * session start and flush pending rows, and logTacticsChange() prunes rows the new tactics no
 * longer covers.
 */
package net.ot24.et.logic.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.logic.entity.Log;
import net.ot24.et.utils.D;
import net.ot24.et.utils.MD5;
import net.ot24.et.utils.Runtimes;

public class EtLogLogicImpl extends EtLog {
	/**
	 * Session start in milliseconds. It is stored on every entry as its one-time string and is
	 * reset when the app opens from the launcher.
	 */
	long beginTime = new Date().getTime();
	Handler handler = new Handler();
	/**
	 * Holds one runnable per group so that a later sendDelayed can cancel the pending post for
	 * that group.
	 */
	Map<Integer, DelayedRunnable> delayedMap = new HashMap<Integer, DelayedRunnable>();

	public EtLogLogicImpl(Context context) {
		super(context);
	}
	
	@Override
	public void log(final LogAction action, final String slog,
			final long spendTime) {
		new Thread() {
			public void run() {
				// Tabs become six spaces and newlines become carriage returns before the text is
				// logged and stored.
				final String log = slog.replaceAll("\t", "      ")
						.replaceAll("\n", "\r").replaceAll("\\t", "      ")
						.replaceAll("\\n", "\r");

				D.i(action.name() + "\nspendTime:" + spendTime + "\n" + log);
				if (isNeedUpload(action)) {
					GroupType group = sLogGroupMap.get(action);
					final int groupOrdinal = group.ordinal();
					Log mylog = new Log(new Date(), action, log, spendTime,
							groupOrdinal, beginTime + "");
					Et.DB.save(mylog);

					if (EtSetting.getLogTactics() > 0) {
						switch (sGroupUploadTypMap.get(group)) {
						case now:
							sendNow(groupOrdinal, true);
							break;
						case delayed5sec:
							sendDelayed(groupOrdinal, 5);
							break;
						case delayed60sec:
							sendDelayed(groupOrdinal, 60);
							break;
						default:
							break;
						}
					}

				}
			};
		}.start();

	}

	@Override
	public void logTacticsChange(int logTactics) {
		// Runs only on a real change. A group keeps its rows only if every bit of its id is set in
		// the new mask: with id 2, mask 3 keeps the group (2 & 3 = 2) while mask 1 deletes it (2 &
		// 1 = 0).
		if (EtSetting.getLogTactics() != logTactics) {
			D.i("logTacticsChange:" + logTactics);
			EtSetting.setLogTactics(logTactics);
			if (logTactics == 0) {
				D.i("全部关闭");
				Et.DB.deleteByWhere(Log.class, "");
			} else {
				// 删除不用的组
				for (GroupType group : GroupType.values()) {
					if ((getGroupId(group) & logTactics) != getGroupId(group)) {
						Et.DB.deleteByWhere(Log.class, "logGroup ="
								+ group.ordinal());
						D.i("删除了组:" + group);
					}
				}
			}
			// 删除不用的行为
			StringBuffer sb = new StringBuffer("'0'");
			for (LogAction actionTmp : getNowLogAction()) {
				sb.append(",").append("'").append(actionTmp).append("'");
			}
			D.i("action not in (" + sb.toString() + ")");
			Et.DB.deleteByWhere(Log.class, "action not in (" + sb.toString()
					+ ")");
		}
	}

	/**
	 * Set while a send thread runs. sendNow calls made meanwhile are dropped, not queued; run()
	 * clears it at the end.
	 */
	Thread sending;

	private void sendNow(final int groupOrdinal, final boolean delAfterSend) {
		if (sending == null && EtSetting.getLogTactics() > 0) {
			sending = new Thread() {
				public void run() {
					final Map<Integer, List<Log>> map = new HashMap<Integer, List<Log>>();
					List<Log> nowList;
					// Ordinal -1 means all groups.
					if (groupOrdinal == -1) {
						// 获取所有的需要发送的日志
						List<Log> lists = Et.DB.findAllByWhere(Log.class, "","logGroup");
						nowList = null;
						int lastGroup = -2;
						// Splits the rows into runs of equal group, with -2 marking that no run
						// has started yet: groups 0,0,2 give {0:[a,b], 2:[c]}. A group that shows
						// up in two separate runs keeps only the later run, so this loop needs the
						// rows sorted by logGroup.
						for (Log log : lists) {
							if (lastGroup != log.getGroup()) {
								if (lastGroup != -2 && nowList != null) {
									map.put(lastGroup, nowList);
								}
								nowList = new ArrayList<Log>();
							}
							nowList.add(log);
							lastGroup = log.getGroup();
						}
						if (lastGroup != -2 && nowList != null) {
							map.put(lastGroup, nowList);
						}
					} else {
						// 获取某组的日志
						List<Log> lists = Et.DB.findAllByWhere(Log.class, "logGroup="+ groupOrdinal);
						if (lists != null && lists.size() > 0) {
							map.put(groupOrdinal, lists);
						}
					}

					for (Map.Entry<Integer, List<Log>> entry : map.entrySet()) {
						nowList = entry.getValue();
						int groupO = entry.getKey();
						// jumpGroup rows are sent as one batch per one-time string, that is, per
						// session start.
						if (groupO == GroupType.jumpGroup.ordinal()) {
							// 需要分组，one time相同的一段发送
							Map<String, List<Log>> jump = new HashMap<String, List<Log>>();
							String oneTimeStr;
							for (Log log : nowList) {
								oneTimeStr = log.getOneTimeStr();
								List<Log> oneTimeLogs = jump.get(oneTimeStr);
								if (oneTimeLogs == null) {
									oneTimeLogs = new ArrayList<Log>();
									jump.put(oneTimeStr, oneTimeLogs);
								}
								oneTimeLogs.add(log);
							}
							for (Map.Entry<String, List<Log>> jumpEntry : jump
									.entrySet()) {
								realSend(delAfterSend, groupO,
										jumpEntry.getValue());
							}
						} else {
							realSend(delAfterSend, groupO, nowList);
						}
					}
					sending = null;
				};
			};
			sending.start();
		}
	}

	/**
	 * Joins the entries' upload strings one per line. A batch over 50 * 1024 = 51,200 characters
	 * is deleted from the database without being sent.
	 */
	protected void realSend(boolean delAfterSend, int groupO, List<Log> nowList) {
		StringBuffer sb = new StringBuffer();
		for (Log log : nowList) {
			sb.append(log.toUploadString()).append("\n");
		}
		if (sb.length() > 50 * 1024) {
			// 超过50k的大包，丢弃
			for (Log log : nowList) {
				Et.DB.delete(log);
			}
			return;
		}
		MD5.getMD5((sb.toString()
				+ Runtimes.getUUID(mContext) + EtSetting.getUid()).getBytes());

	}

	class DelayedRunnable implements Runnable {
		int groupOrdinal;

		public DelayedRunnable(int groupOrdinal) {
			super();
			this.groupOrdinal = groupOrdinal;
		}

		@Override
		public void run() {
			sendNow(groupOrdinal, true);
		}

	}

	/**
	 * Debounces per group: each call cancels the pending post and restarts the countdown. Two logs
	 * 3 seconds apart in a 5-second group give one send, 5 seconds after the second.
	 */
	private void sendDelayed(final int groupOrdinal, int sec) {
		DelayedRunnable delayedRunnable = delayedMap.get(groupOrdinal);
		if (delayedRunnable == null) {
			delayedRunnable = new DelayedRunnable(groupOrdinal);
			delayedMap.put(groupOrdinal, delayedRunnable);
		} else {
			handler.removeCallbacks(delayedRunnable);
		}
		handler.postDelayed(delayedRunnable, sec * 1000);
	}

	@Override
	public void mainOnDestory() {
		// Only on the first destroy is jumpGroup sent at once, and its rows are kept (delAfterSend
		// false).
		if (EtSetting.isLogFirstOnDestory()) {
			EtSetting.setLogFirstOnDestory(false);
			// 第一次执行时立马发送
			sendNow(GroupType.jumpGroup.ordinal(), false);
		}
		// 主Activity退出时，记录下日志，并10秒后发送全部未发日志
		Et.Log.log(LogAction.mainOnDestroy, "mainOnDestroy", new Date()
				.getTime() - beginTime);
		// Flushes every group 10 seconds after the destroy log.
		sendDelayed(-1, 10);
	}

	@Override
	public void launcherOpenApp(Activity activity, Bundle savedInstanceState) {
		// A launcher start begins a new session and flushes everything. Returning to the screen
		// flushes only the exception and event groups.
		if (isOnCreateFromLauncher(savedInstanceState, activity.getIntent())) {
			beginTime = new Date().getTime();
			sendNow(-1, true);
			ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(2);
			ActivityManager.RunningTaskInfo nowTaskinfo = list.get(list.size() - 1);
			Et.Log.log(LogAction.open, nowTaskinfo.baseActivity.getPackageName());
		} else {
			// 如果返回到界面，异常类可立即上传
			sendNow(GroupType.exceptionGroup.ordinal(), true);
			sendNow(GroupType.eventGroup.ordinal(), true);
		}
	}

	/**
	 * True only for a fresh creation (no saved state) whose intent has action MAIN and category
	 * LAUNCHER.
	 */
	private boolean isOnCreateFromLauncher(Bundle savedInstanceState,
			Intent intent) {
		if (savedInstanceState == null && intent!= null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getCategories() != null) {
			for (String s : intent.getCategories()) {
				if (Intent.CATEGORY_LAUNCHER.equals(s)) {
					return true;
				}

			}
		}
		return false;
	}

}
