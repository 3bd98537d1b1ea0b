/*
 * Builds one file-log record from a captured time, type and text and saves it to the owner's
 * database. Before saving, it purges old entries if more than a day has passed since the last
 * purge.
 */
package net.ot24.et.log;

import java.util.Date;

import net.ot24.et.entity.FileLogEntity;

class SaveLogTask implements Runnable {
	final EtFileLog owner;
	private final Date nowTime;
	private final EtFileLog.FileLogType type;
	private final String log;

    SaveLogTask(EtFileLog owner, Date nowTime, EtFileLog.FileLogType type, String log) {
        this.owner = owner;
        this.nowTime = nowTime;
        this.type = type;
        this.log = log;
    }

    @Override
	public void run() {
		// purge old entries at most once a day
		if (owner.lastCleanTime == 0 || nowTime.getTime() - owner.lastCleanTime > 24 * 60 * 60 * 1000) {
			// The first run always purges because lastCleanTime starts at 0; after that the gap
			// must exceed 86,400,000 ms.
			owner.lastCleanTime = nowTime.getTime();
			owner.delHistory();
		}
		// Each record begins and ends with a newline, so records stay separated when
		// UploadLogThread joins them.
		String showLog = "\nType:" + type.name() + "\n" + owner.sm.format(nowTime) + "\n" + log + "\n";
		FileLogEntity fileLogEntity = new FileLogEntity();
		fileLogEntity.setLog(showLog);
		fileLogEntity.setSaveTime(nowTime);
		fileLogEntity.setType(type.ordinal());
		owner.logDB.save(fileLogEntity);
	}
}
