package net.ot24.et.logic.task.tools;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.RegAutoTask;
import net.ot24.et.logic.task.RegOptionTask;
import net.ot24.et.logic.task.RegSmsTask;
import net.ot24.et.logic.task.RegWapTask;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.Runtimes;

/**
 * 后台自动注册: reg.option 取网关顺序(p), 再按顺序试 sms / wap / auto, 直到一个注册成功
 */
public class BeginRegUtils {
	/** reg.option 返回的短信注册号码 */
	public static String mSmsNum;
	private static boolean sOpen = false;

	public interface RegSuccessCallcack {
		void onSuccess();
	}

	/** 打开后台注册开关 */
	public static void openBackgroundReg(Context ctx) {
		sOpen = true;
	}

	public static void beginReg(final Context ctx, final RegSuccessCallcack callback) {
		if (!sOpen) {
			return;
		}
		new RegOptionTask(ctx).setShowDialogWhenCommonError(false).setShowDialogWhenNetError(false)
				.execute(new RegOptionTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						if (!User.isNoLogin(ctx)) {
							callback.onSuccess();
						} else {
							reg(ctx, (String[]) Et.MDB_2.get("regOrders"), 0, callback);
						}
					}

					@Override
					public void onError(String type, String text, String message) {
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	private static void reg(final Context ctx, final String[] orders, final int i, final RegSuccessCallcack callback) {
		if (orders == null || i >= orders.length) {
			return;
		}
		String uuid = Runtimes.getUUID(ctx);
		EtTask task;
		if ("sms".equals(orders[i])) {
			task = new RegSmsTask(ctx, "CN", uuid);
		} else if ("wap".equals(orders[i])) {
			task = new RegWapTask(ctx, "CN", uuid);
		} else {
			task = new RegAutoTask(ctx, "CN", mSmsNum, uuid);
		}
		task.setShowDialogWhenCommonError(false).setShowDialogWhenNetError(false).execute(new Listener() {
			@Override
			public void onSuccess(String msg) {
				if (User.isNoLogin(ctx)) {
					reg(ctx, orders, i + 1, callback);
				} else {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(String type, String text, String message) {
				reg(ctx, orders, i + 1, callback);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	private interface Listener extends RegSmsTask.NetListener, RegWapTask.NetListener, RegAutoTask.NetListener {
	}
}
