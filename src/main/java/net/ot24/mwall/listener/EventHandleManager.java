/*
 * Hands package-install and download events to registered listeners. It holds one lazily created
 * shared instance with a synchronized list of listeners. Each notify method walks the list and
 * calls only the listeners that implement the matching sub-interface of SimpleEventListener. A
 * listener that implements both sub-interfaces gets both kinds of event, and one that implements
 * only the base interface gets none.
 */
package net.ot24.mwall.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ot24.mwall.util.download.DownloadHolder;

public class EventHandleManager {
	private static EventHandleManager instance;

	private List<SimpleEventListener> listeners = Collections
			.synchronizedList(new ArrayList<SimpleEventListener>());

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EventHandleManager getInstance() {
		if (instance == null) {
			instance = new EventHandleManager();
		}
		return instance;
	}

	public void registerEventHandleListener(SimpleEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventHandleListener(SimpleEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls onInstalled, with the given package name, on each registered listener that implements
	 * onInstallListener, in the order they were registered.
	 */
	public void notifyInstalledEvent(String packageName) {
		for (SimpleEventListener l : listeners) {
			if (l instanceof SimpleEventListener.onInstallListener) {
				((SimpleEventListener.onInstallListener) l).onInstalled(packageName);
			}
		}
	}


	/**
	 * Sends the holder to every onDownloadListener; notifyDownloadStatusUpdate below does the same
	 * for status changes.
	 */
	public void notifyDownloadProgressUpdate(DownloadHolder dh) {
		for (SimpleEventListener l : listeners) {
			if (l instanceof SimpleEventListener.onDownloadListener) {
				((SimpleEventListener.onDownloadListener) l).onDownloadProgressUpdate(dh);
			}
		}
	}
	
	public void notifyDownloadStatusUpdate(DownloadHolder dh) {
		for (SimpleEventListener l : listeners) {
			if (l instanceof SimpleEventListener.onDownloadListener) {
				((SimpleEventListener.onDownloadListener) l).onDownloadStatusUpdate(dh);
			}
		}
	}

}
