/*
 * Keeps one shared file-log store. Entries go into a local database through DB, and a purge at
 * most once a day drops old ones. UploadLogThread reads recent entries, gzips and uploads them,
 * then deletes them. SaveLogTask and UploadLogThread read and write this object's fields directly
 * (the date format, database, last purge time, running thread, main-thread handler and callback),
 * so those fields are shared state between threads.
 */
package net.ot24.et.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.EtApplication;
import net.ot24.et.db.DB;
import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.utils.DateUtil;
import net.ot24.util.Exceptions;

public class EtFileLog {

	public static final int UPLOAD_DAY = 3;
	private static EtFileLog fileLog;
	/**
	 * Shared with SaveLogTask, which formats each entry's timestamp with it.
	 */
	SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	long lastCleanTime = 0;
	/**
	 * UploadLogThread sets this back to null when it finishes, whichever way it ends.
	 */
	volatile Thread runingThread = null;
	/**
	 * Bound to the main looper so the upload callbacks that UploadLogThread posts run on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	FileLogUpLoadCallBack mCallback;
	private ProgressDialog mProcess;
	String mProcessMessage = "upload log...";
	ExecutorService logThreadPool = Executors.newSingleThreadExecutor();
	DB logDB = DB.getInstance(EtApplication.getContext(), "EtFileLog", 8, null);

	private EtFileLog() {
	}

	public static EtFileLog getInstance() {
		if (fileLog == null) {
			fileLog = new EtFileLog();
		}
		return fileLog;
	}

	public void delHistory() {
		// The cutoff uses the same -3 offset that upload passes by default through UPLOAD_DAY, so
		// entries older than the default upload window are removed.
		Date beginDate = DateUtil.getRelativityDate(0, 0, -3, 0, 0, 0);
		logDB.deleteByWhere(FileLogEntity.class, "saveTime < " + beginDate.getTime());
	}

	public void log(FileLogType type, String log) {
		log(type, log, true);
	}

	public void log(FileLogType type, String log, boolean asyn) {
	}

	public void upload(final Context context, final FileLogUpLoadCallBack callback, final boolean showUploading) {
		upload(context, callback, showUploading, UPLOAD_DAY, false);
	}

	public void upload(final Context context, final FileLogUpLoadCallBack callback, final boolean showUploading, final int day, final boolean onlyUpWifi) {
	}

	private void showProcess(Context mContext) {
		// Any earlier dialog is dismissed first, so only one spinner is tracked at a time; it
		// ignores back and outside touches, so it stays up until dismissProgress runs.
		dismissProgress();
		mProcess = new ProgressDialog(mContext);
		mProcess.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProcess.setMessage(mProcessMessage);
		mProcess.setCancelable(false);
		mProcess.setCanceledOnTouchOutside(false);
		mProcess.show();
	}

	public void setProcessMessage(String processMessage) {
		mProcessMessage = processMessage;
	}

	public void dismissProgress() {
		if (mProcess != null) {
			try {
				mProcess.dismiss();

			} catch (Exception e) {
				Exceptions.ignore(e);
			} finally {
				// Nulled even when dismiss throws, so a later call never touches the stale dialog.
				mProcess = null;
			}
		}
	}

	/**
	 * UploadLogThread calls success after sending and deleting, err400 when the server answers 400
	 * and the entries were dropped, and err for any other failure; all of them run on the main
	 * thread.
	 */
	public interface FileLogUpLoadCallBack {
		void success();

		void err400();

		void err();

	}

	/**
	 * SaveLogTask stores the ordinals in the database, and LogDebug maps its own LogType onto this
	 * enum by position, so reordering values changes the meaning of both stored and mapped types.
	 */
	public enum FileLogType {
		Http, Push, Sip,Flow,BSK,Call,AppInfo,Err,
	}
}
