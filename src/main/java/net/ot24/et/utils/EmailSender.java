package net.ot24.et.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/** Hands the existing files to a mail app as attachments. */
public class EmailSender {
	public static void send(Context c, File[] attachments) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File f : attachments) {
			if (f != null && f.exists()) {
				uris.add(Uri.fromFile(f));
			}
		}
		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "log");
		i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		c.startActivity(Intent.createChooser(i, "发送日志").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
