/*
 * Works out a contact backup diff between the phone's contacts and the current user's
 * ContactBackup rows, matching the two by a CRC string built from name and phone.
 * contactUpdateTask is the entry point. If the phone has no contacts it asks for confirmation
 * first; otherwise it goes straight to backupContact. backupContact builds an add list of contacts
 * whose CRC is not backed up and a delete list of backed-up CRCs no longer on the phone.
 * contactUpdate then only reports when both lists are empty. The background paths insert contacts
 * and then call the single registered BackUpEndLisenter on the worker thread.
 */
package net.ot24.n2d.lib.ui.contact.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.entity.ContactBackup;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncTools {

	private ContactSyncTools() {
	}

	private static ContactSyncTools instance = null;

	/**
	 * synchronized ensures only one instance is created even when several threads call this at the
	 * same time.
	 */
	public synchronized static ContactSyncTools getInstance() {
		if (instance == null)
			instance = new ContactSyncTools();
		return instance;
	}

	public void contactUpdateTask(final Context context) {
		showBackUpNotifyWhenEmptyContact(context);

	}

	private void showBackUpNotifyWhenEmptyContact(final Context context) {
		// With an empty contact list, diffContact would return every backed-up CRC as a deletion,
		// so the user is asked first. Cancel does nothing.
		if (Et.Contact.getContacts().size() <= 0) {
			// The dialog id comes from the enum ordinal, and showBackUpmessage reuses the same id.
			Et.QDialog.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact
					.ordinal(), new MyDialog(context).setTitle(
					context.getString(R.string.contact_backup)).setMessage(
					context.getString(R.string.contact_backup_con))
					.createConfirmDialog(new MyDialog.ConfirmListener() {

						@Override
						public void ok() {
							backupContact(context);
						}
					}, new MyDialog.CancelListener() {

						@Override
						public void cancel() {
						}
					}));
		} else
			backupContact(context);

	}

	private void backupContact(Context context) {
		// Both arrays are built from separate reads of the contact list and the backup table. The
		// add array is built first.
		contactUpdate(context, getaddContactArray(), getDelJsonArray());
	}

	private JSONArray getaddContactArray() {
		JSONArray addJsonArray = new JSONArray();
		// This is a fresh list, so contains() is a linear scan per contact. Example: backup CRCs
		// {A,B} and phone contacts {B,C} give add = [C].
		List<String> backcrcverlist = getBackUpcrcverList();
		for (ContactEntity ce : Et.Contact.getContacts()) {
			if (!backcrcverlist.contains(ContactBackup.getCRC(ce.getName(), ce
					.getPhone())))
				addJsonArray.put(createContact(ce));
		}
		return addJsonArray;
	}

	@SuppressWarnings("unused")
	private void contactUpdate(Context context, JSONArray addJsonarray,
			JSONArray delJsonArray) {
		// If both arrays are empty, only the "nothing to back up" toast is shown, via the "0","0"
		// case of showBackUpmessage.
		if ((addJsonarray == null && delJsonArray == null)
				|| (addJsonarray.length() < 1 && delJsonArray.length() < 1)) {
			showBackUpmessage(context, "0", "0");
			return;
		}

	}

	@SuppressWarnings("unused")
	private void syncContact(Context context, JSONObject json) {
		JSONArray CRCArray = new JSONArray();
		JSONArray addJsonArray = new JSONArray();
		try {
			// If the server response has "detail", that array holds the CRCs the server already
			// has, and the add list is local contacts minus those. If it does not, the comparison
			// falls back to the local backup table.
			if (!json.isNull("detail")) {
				CRCArray = json.getJSONArray("detail");
				addJsonArray = getJsonArrayByServerAndClient(CRCArray);
			} else {
				addJsonArray = getaddContactArray();
			}
			JSONArray delJsonArray = getDelJsonArray();
			contactUpdate(context, addJsonArray, delJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private JSONObject createContact(ContactEntity ce) {
		JSONObject json = ContactBackup.createContactItem(ce.getName(),
				ce.getPhone());
		return json;
	}

	private JSONArray getJsonArrayByServerAndClient(JSONArray CRCarray) {
		JSONArray addJsonArray = new JSONArray();

		Map<String, ContactBackup> clientMap = getaddContact(CRCarray);
		for (ContactBackup contactBackup : clientMap.values()) {
			addJsonArray.put(contactBackup.toJsonObject());
		}
		return addJsonArray;
	}

	/**
	 * Starts from every local contact keyed by CRC and drops each CRC the server listed. Entries
	 * that can't be read are logged and skipped. Example: local {c1,c2,c3} with server [c2] gives
	 * {c1,c3}.
	 */
	private Map<String, ContactBackup> getaddContact(JSONArray CRCArray) {
		Map<String, ContactBackup> addMap = getContactCRCVer();

		for (int i = 0; i < CRCArray.length(); i++) {
			try {
				String crcver = CRCArray.getString(i);
				addMap.remove(crcver);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return addMap;
	}

	private Map<String, ContactBackup> getContactCRCVer() {
		// Contacts with the same CRC collapse into one entry, and the last one wins.
		Map<String, ContactBackup> map = new HashMap<String, ContactBackup>();
		for (ContactEntity ce : Et.Contact.getContacts()) {
			ContactBackup v = new ContactBackup(ce.getName(), ce.getPhone());
			map.put(v.getCrcver(), v);
		}
		return map;
	}

	private JSONArray getDelJsonArray() {
		JSONArray delJsonArray = new JSONArray();
		List<String> _difflist = diffContact();
		for (String delcrc : _difflist) {
			delJsonArray.put(delcrc);
		}
		return delJsonArray;
	}

	private List<String> difflist;

	/**
	 * Removes each phone contact's CRC from a copy of the backup CRC list; what remains is backed
	 * up but missing from the phone. The result is also stored in the difflist field. Example:
	 * backup {A,B} with phone {B,C} gives [A].
	 */
	private List<String> diffContact() {
		difflist = new ArrayList<String>();
		List<String> backupCRclist = getBackUpcrcverList();
		for (ContactEntity ce : Et.Contact.getContacts()) {
			String crcver = ContactBackup.getCRC(ce.getName(), ce.getPhone());
			backupCRclist.remove(crcver);
		}

		difflist = backupCRclist;
		return difflist;
	}

	/**
	 * Copies the key set into a new list so callers can remove from it without touching the map.
	 */
	private List<String> getBackUpcrcverList() {
		Set<String> crcseql = getBackUpmap().keySet();
		List<String> missqlist = new ArrayList<String>();
		missqlist.addAll(crcseql);
		return missqlist;
	}

	public void contactforVer(Context context) {
	}

	/**
	 * Re-inserts into the phone every backed-up contact that is no longer there, on a new thread,
	 * then notifies the listener from that thread.
	 */
	private void resumeBackUpContact(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, ContactBackup> backUpmap = getBackUpmap();
				List<String> difflist = diffContact();
				for (String crc : difflist) {
					ContactBackup cb = backUpmap.get(crc);
					// The CRC comes from a separate read of the backup table, so the lookup can
					// miss; such CRCs are skipped.
					if (cb != null)
						Et.Contact.contactInsert(context, cb.getName(), cb
								.getPhone());
				}
				refeshContact();
			}
		}).start();
	}

	/**
	 * Returns this user's backup rows keyed by crcver, matched with LIKE on the quote-escaped uid.
	 */
	private Map<String, ContactBackup> getBackUpmap() {
		// 转义单引号，避免拼接的查询条件被破坏
		String uid = String.valueOf(N2D_User.getFromDB().getUid()).replace("'", "''");
		List<ContactBackup> backups = Et.DB.findAllByWhere(ContactBackup.class,
				"userid like '" + uid + "'");
		Map<String, ContactBackup> backUpmap = new HashMap<String, ContactBackup>();
		for (ContactBackup cb : backups) {
			backUpmap.put(cb.getCrcver(), cb);
		}

		return backUpmap;
	}

	/**
	 * Returns the server CRCs that have no local contact. Each match is removed from the map as it
	 * is found. Example: local {c1,c2} with server [c2,c3] gives [c3].
	 */
	private JSONArray getmissfromserver(JSONArray CRCArray) {
		JSONArray missArray = new JSONArray();

		Map<String, ContactBackup> map = getContactCRCVer();
		for (int i = 0; i < CRCArray.length(); i++) {

			try {
				String crcver = CRCArray.getString(i);
				ContactBackup value = map.remove(crcver);
				if (value == null) {
					missArray.put(crcver);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return missArray;
	}

	@SuppressWarnings("unused")
	private void contactGetTask(Context context, JSONArray crcseql) {
		if (crcseql != null && crcseql.length() < 1) {
		}
	}

	private void saveContactInbackground(final Context context,
			final JSONObject json) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handleGetResponse(context, json);
				refeshContact();
			}
		}).start();

	}

	/**
	 * For each entry in "contacts", name, phone and ver must all be present. Otherwise getString
	 * throws and the remaining entries are skipped. Each read entry is inserted into the phone and
	 * the backup table. saveContactBackUp runs even after a JSONException.
	 */
	private void handleGetResponse(Context context, JSONObject json) {
		try {
			if (!json.isNull("contacts")) {
				JSONArray ContactArray = json.getJSONArray("contacts");
				for (int i = 0; i < ContactArray.length(); i++) {
					JSONObject contactJson = ContactArray.getJSONObject(i);
					String name = contactJson.getString("name");
					String phone = contactJson.getString("phone");
					contactJson.getString("ver");
					Et.Contact.contactInsert(context, name, phone);
					ContactBackup.saveContactToDB(name, phone);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		saveContactBackUp();
	}

	private void saveContactBackUp() {
		// Adds a backup row for every phone contact whose CRC was not in the table when this list
		// was read.
		List<String> backcrcverlist = getBackUpcrcverList();
		for (ContactEntity ce : Et.Contact.getContacts()) {
			if (!backcrcverlist.contains(ContactBackup.getCRC(ce.getName(), ce
					.getPhone())))
				ContactBackup.saveContactToDB(ce.getName(), ce.getPhone());
		}
	}

	public interface BackUpEndLisenter {
		void backUpOver();
	}

	private void refeshContact() {
		if (listenter != null)
			listenter.backUpOver();
	}

	BackUpEndLisenter listenter;

	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void setBackUpEndLisenter(BackUpEndLisenter listenter) {
		this.listenter = listenter;
	}

	private void showBackUpmessage(Context context, String addCount,
			String delCount) {

		// Counts are passed as strings, so only the exact text "0" for both counts gives the
		// toast. Any other pair shows the dialog with both counts spliced between resource
		// strings.
		if (addCount.equals("0") && delCount.equals("0")) {
			D.t(context, context.getString(R.string.contact_backup_no));
			return;
		}

		Et.QDialog.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact
				.ordinal(), new MyDialog(context).setTitle(
				context.getString(R.string.contact_backup_success)).setMessage(
				context.getString(R.string.contact_backup_one) + addCount
						+ context.getString(R.string.contact_backup_two) + "，"
						+ context.getString(R.string.contact_backup_three)
						+ delCount
						+ context.getString(R.string.contact_backup_two))
				.createInfoDialog());
	}
}
