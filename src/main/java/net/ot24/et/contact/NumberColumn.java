/*
 * Picks a phone-number reader by SDK level: create returns the ContactsContract-based
 * implementation on Eclair or later and the legacy one otherwise. The public query methods forward
 * to the abstract hooks that each subclass implements.
 */
package net.ot24.et.contact;

import android.content.Context;

import java.util.ArrayList;

public abstract class NumberColumn {
	protected Context context;

	public static NumberColumn create(Context context) {
		if (SdkVersion.isEclairOrLater()) { // Eclair or later
			return new NumberQueryerNew(context);
		} else {
			return new NumberColumnOld(context);
		}
	}

	NumberColumn(Context context) {
		this.context = context;
	}

	public ArrayList<String> query(long contactId) {
		return onQuery(contactId);
	}

	public ArrayList<String[]> queryAll() {
		return onQueryAll();
	}

	protected abstract ArrayList<String> onQuery(long contactId);

	protected abstract ArrayList<String[]> onQueryAll();
}
