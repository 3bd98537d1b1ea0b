package net.ot24.mwall.listener;

import net.ot24.mwall.util.download.DownloadHolder;

/**
 * Marker base type that EventHandleManager stores; the two nested sub-interfaces decide which
 * notify calls reach a listener.
 */
public interface SimpleEventListener {
	
	interface onInstallListener extends SimpleEventListener{
		public void onInstalled(String packageName);
	}
	
	interface onDownloadListener extends SimpleEventListener{
		public void onDownloadProgressUpdate(DownloadHolder dh);
		public void onDownloadStatusUpdate(DownloadHolder dh);
	}
}
