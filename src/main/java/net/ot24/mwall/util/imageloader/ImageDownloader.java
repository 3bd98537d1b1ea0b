package net.ot24.mwall.util.imageloader;

/**
 * Where an image or file is read from.
 */
public class ImageDownloader {

	public enum Scheme {
		FILE("file");

		private final String uriPrefix;

		Scheme(String scheme) {
			uriPrefix = scheme + "://";
		}

		/** "/sdcard/a.apk" gives "file:///sdcard/a.apk". */
		public String wrap(String path) {
			return uriPrefix + path;
		}
	}
}
