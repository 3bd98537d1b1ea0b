/*
 * Uploads recent file-log entries in one request. It loads the entries saved within the day
 * window, ordered by id, joins and gzips their text, sends it as a file named by the caller, and
 * then deletes what was sent. Results reach the owner's callback on the main thread through the
 * owner's handler. Every path ends by clearing the owner's running-thread field and dismissing the
 * progress dialog.
 */
package net.ot24.et.log;

import java.net.URL;
import java.util.Date;
import java.util.List;

import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.http.HttpFileUploadUtil;
import net.ot24.et.http.ZipUtil;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.Lists;

class UploadLogThread extends Thread {


	private final int day;
	private final String filename;
	final EtFileLog owner;

    UploadLogThread(EtFileLog log, int i, String s) {
        owner = log;
        day = i;
        filename = s;
    }

    @Override
	public void run() {
        long maxid = 0;
        try {
            Date beginDate = DateUtil.getRelativityDate(0, 0, -day, 0, 0, 0);
            // Ordering by id makes the last element the highest id sent.
            List<FileLogEntity> list = owner.logDB.findAllByWhere(FileLogEntity.class, "saveTime > " + beginDate.getTime(), "id");
            // When there is nothing to send, no callback runs.
            if (list == null || list.size() == 0) {
                owner.runingThread = null;
                owner.dismissProgress();
                return;
            }
            maxid = list.get(list.size() - 1).getId();
            StringBuffer sb = new StringBuffer();
            for (FileLogEntity log : list) {
                sb.append(log.getLog());
            }
            byte[] bytes = ZipUtil.gZip(sb.toString());
            HttpFileUploadUtil.upload(new URL("http://log.client.example:4234/debug/log/upload"),
                    Lists.of(new HttpFileUploadUtil.UpLoadFile("log", filename, bytes)), null);
            // Deleting by id rather than by time removes every entry up to the highest one sent,
            // including older entries outside the window. Entries saved during the upload have
            // larger ids and survive.
            owner.logDB.deleteByWhere(FileLogEntity.class, "id <= " + maxid);
            if (owner.mCallback != null) {
                owner.handler.post(new Runnable() {
					@Override
					public void run() {
						owner.mCallback.success();
					}
                });
            }
        } catch (HttpFileUploadUtil.CodeException e) {
            // a 400 response means the server rejects these entries, so they are dropped
            if (e.getCode() == 400) {
                owner.logDB.deleteByWhere(FileLogEntity.class, "id <= " + maxid);
                if (owner.mCallback != null) {
                    owner.handler.post(new Runnable() {
						@Override
						public void run() {
							owner.mCallback.err400();
						}
					});
                }
            } else {
                if (owner.mCallback != null) {
                    owner.handler.post(new Runnable() {
						@Override
						public void run() {
							owner.mCallback.err();
						}
					});
                }
            }
        } catch (final Exception e) {
            // Any other exception also leaves the entries in place and reports err.
            e.printStackTrace();
            if (owner.mCallback != null) {
                owner.handler.post(new Runnable() {
					@Override
					public void run() {
						owner.mCallback.err();
					}
				});
            }
        }
		// Reached after success and after both catch branches; the empty-list path returns earlier
		// but performs the same two steps.
		owner.runingThread = null;
		owner.dismissProgress();
	}
}
