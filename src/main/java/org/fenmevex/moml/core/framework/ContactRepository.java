package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.json.JSONArray;

public class ContactRepository {
	private static String cachedSelection;
	private static String cachedUri;
	private Context context;

	public ContactRepository(Context context) {
		this.context = context;
	}

	/**
	 * @param selects
	 *            display_name to match, or empty for all contacts
	 * @return
	 */
	private ContactRecordList queryContacts(String selects) {
		// Builds one ContactRecord per contact: id holds the contact id, displayName the display name,
		// and each setter below holds one data kind. Returns null only when the provider returns
		// no cursor.
		Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty value lists every contact. Otherwise the display name must match
		// exactly.
		if (!TextUtils.isEmpty(selects)) {
			selection = ContactsContract.Contacts.DISPLAY_NAME + " = ?";
			selectionArgs = new String[] { selects };
		}
		Cursor c = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (c == null)
			return null;
		ContactRecordList contactDatas = new ContactRecordList();
		if (c.moveToFirst()) {

			int idColumn = c.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
			int displayNameColumn = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			// An exception ends the loop early. Contacts added before it are still returned.
			try {

				do {
					ContactRecord contactData = new ContactRecord();
					String contactId = c.getString(idColumn);
					contactData.setId(contactId);
					// In a do-while, continue jumps to the moveToNext test, so a row without an id
					// is skipped rather than repeated.
					if (contactId == null)
						continue;

					contactData.setDisplayName(c.getString(displayNameColumn));
					JSONArray phone = new JSONArray();
					phone = ContactQuery.getPhones(context, contactId);
					if (phone != null)
						contactData.setPhones(phone);
					
					// A missing photo is stored as "" rather than null.
					contactData.setPhoto(nullToEmpty(ContactQuery.getPhotoBase64(context, contactId)));
					JSONArray email = new JSONArray();
					email = ContactQuery.getEmails(context, contactId);
					if (email != null) {
						contactData.setEmails(email);
					}
					String group = null;
					group = ContactQuery.getGroup(context, contactId);
					if (group != null) {
						contactData.setGroup(group);
					}
					JSONArray address = new JSONArray();
					address = ContactQuery.getAddresses(context, contactId);
					if (address != null) {
						contactData.setAddresses(address);
					}
					JSONArray organization = new JSONArray();
					organization = ContactQuery.getOrganizations(context, contactId);
					if (address != null) {
						contactData.setOrganizations(organization);
					}
					JSONArray event = new JSONArray();
					event = ContactQuery.getEvents(context, contactId);
					if (event != null) {
						contactData.setEvents(event);
					}
					JSONArray messenger = new JSONArray();
					messenger = ContactQuery.getMessengers(context, contactId);
					if (messenger != null) {
						contactData.setMessengers(messenger);
					}
					
					String note = null;
					note = ContactQuery.getNote(context, contactId);
					if (note != null) {
						contactData.setNote(note);

					}

					String nickname = null;
					nickname = ContactQuery.getNickname(context, contactId);
					if (nickname != null) {
						contactData.setNickname(nickname);
					}

					JSONArray website = new JSONArray();
					website = ContactQuery.getWebsites(context, contactId);
					if (website != null) {
						contactData.setWebsites(website);
					}
					contactDatas.add(contactData);
				} while (c.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();

		return contactDatas;
	}

	/**
	 * @param selects
	 *            display_name to match, or empty for all contacts
	 * @return serialized contacts
	 */
	public String getContactsJson(String selects) {
		// Returns null when no cursor was available. Otherwise returns the list as written by
		// ContactXmlWriter.
		ContactRecordList contacts = queryContacts(selects);
		if (contacts == null||contacts.equals("")) {
			return null;
		} else {
			return ContactXmlWriter.toXml(contacts);
		}
	}
	public ContactRecordList getAllContacts(){
		// An empty selection returns every contact.
		return queryContacts("");
	}

	public int getContactCount() {
		// Counts every contact row with no filter.
		Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	public String nullToEmpty(String str) {
		return (str != null) ? str : "";
	}

}
