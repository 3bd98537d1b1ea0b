/*
 * Queues dialogs and shows them one at a time, in insertion order, through a single shared
 * instance. show adds an entry keyed either by a running counter or by the dialog's own key, then
 * posts showOne to the Handler. showOne takes the oldest entry, marks showing and displays it. A
 * dismissal, a dead Activity or an exception from show each remove that entry, clear the flag and
 * post showOne again, so the queue drains one dialog per round.
 */
package net.ot24.et.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtQDialog;
import net.ot24.et.log.LogDebug;
import net.ot24.et.utils.D;

/**
 * 弹出队列对话框
 * 
 */
public class EtQDialogImpl extends EtQDialog {

	private static EtQDialogImpl etQDialogImpl;

	private EtQDialogImpl() {
	}

	public static EtQDialogImpl getInstance() {
		if (etQDialogImpl == null) {
			etQDialogImpl = new EtQDialogImpl();
		}

		return etQDialogImpl;
	}

	/**
	 * The map's insertion order is the display order; an entry stays here while queued and while
	 * showing, and is removed only once its dialog is dismissed or skipped.
	 */
	private LinkedHashMap<String, ShowDialog> linkialogs = new LinkedHashMap<String, ShowDialog>();
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that first
	 * creates the instance.
	 */
	Handler hander = new Handler();

	boolean showing = false;// 是否正在显示

	/* 累加 */
	private volatile int memoryId;

	/**
	 * 弹出对话框 并且将不允许的，覆盖，丢失等可能造成意外效果的对话框处理
	 * 
	 * @param dialogType
	 *            对话框类型
	 * @param alertDialog
	 *            要显示的对话框
	 * @param allowRepeat
	 *            true 允许依照顺序重复弹出 false 不重复弹出
	 */
	@Override
	public void show(int dialogType, EtDialog alertDialog, boolean allowRepeat) {
		EtQDialogImpl.ShowDialog sd = new EtQDialogImpl.ShowDialog(dialogType,
				alertDialog);
		if (allowRepeat) {

			// Counter keys such as "0" and "1" never repeat, so every repeatable dialog gets its
			// own entry.
			String key = memoryId++ + "";// 保证可以依照顺序连续存放
			linkialogs.put(key, sd);

		} else {

			/* 以下代码可以保证对话框在一次应用程序运行期间，不会重复弹出 */
			String key = alertDialog.getKey();

			D.i(key);

			// A dialog with the same key is dropped only while an earlier one is still in the map,
			// that is, while it is queued or showing.
			ShowDialog linksAlertDialog = linkialogs.get(key);
			if (linksAlertDialog == null) {
				linkialogs.put(key, sd);
			}

		}

		// Showing is always deferred to the Handler rather than done inline, even when nothing
		// else is queued.
		hander.post(new Runnable() {

			@Override
			public void run() {

				showOne();
			}
		});

	}

	private void showOne() {
		if (!showing) {
			if (linkialogs.size() > 0) {
				Set<Entry<String, ShowDialog>> set = linkialogs.entrySet();
				Iterator<Entry<String, ShowDialog>> iterator = set.iterator();

				// The size check above guarantees an entry, so next() returns the oldest one.
				Entry<String, ShowDialog> entry = iterator.next();

				final EtDialog nowShowingEtDialog = entry.getValue().alertDialog;

				final String showingKey = entry.getKey();
				/**
				 * 设置监听，当退出的时候，要重新去取集合中下一个元素，所以要置标志为不为显示
				 */
				nowShowingEtDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								// Removing the entry before posting the next showOne lets that
								// call pick the following entry instead of this one.
								linkialogs.remove(showingKey);
								showing = false;

								hander.post(new Runnable() {

									@Override
									public void run() {

										showOne();
									}
								});

							}
						});

				// Set before show() so that any showOne running while this dialog is up returns at
				// once.
				showing = true;

				Window dialogWindow = nowShowingEtDialog.getWindow();
				dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
				dialogWindow.setGravity(Gravity.CENTER);

				boolean canShow = true;
				// Only an Activity context is checked; a dialog with any other context is shown
				// without the check.
				if(nowShowingEtDialog.getContext() instanceof Activity){//在加载中，或者退出中，不显示
					Activity activity =  (Activity)nowShowingEtDialog.getContext();
					boolean flag =  Et.UiMar.isShowing(activity);//检测这个界面 还活着。
					if(!flag){
						canShow = false;
					}
				}

				if (canShow) {
					try {
						nowShowingEtDialog.show();
					} catch (Exception e) {
						LogDebug.log(LogDebug.LogType.Call, e.toString() + ":"
								+ e.getMessage() + "\n"
								+ D.getStackTraceElements(e.getStackTrace()));
						// Without this, showing would stay true and stall the queue, so the entry
						// is dropped and the next one is tried.
						linkialogs.remove(showingKey);
						showing = false;

						hander.post(new Runnable() {

							@Override
							public void run() {

								showOne();
							}
						});
					}

				}else{
					linkialogs.remove(showingKey);
					showing = false;
					hander.post(new Runnable() {

						@Override
						public void run() {

							showOne();
						}
					});
				}

				D.i(entry.getKey());

			}
		}

	}

	class ShowDialog {
		int dialogType;
		EtDialog alertDialog;

		public ShowDialog(int dialogType, EtDialog alertDialog) {
			super();
			this.dialogType = dialogType;
			this.alertDialog = alertDialog;
		}

	}

}
