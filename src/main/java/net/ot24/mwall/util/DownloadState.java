/*
 * Download and install states shared by app entries and saved download records.
 */
package net.ot24.mwall.util;

public enum DownloadState {
	DOWNLOAD,
	LOADING,
	INSTALL,
	INSTALLED,
	UPDATE,
	CONTINUE,
	FAILED,
	DELETED,
	WAITING,
}
