package com.jalnovex.contact.client.component;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

/**
 * Builds the intent that opens the contacts app's "insert contact" screen filled with a name and
 * phone numbers of the given Phone types.
 */
public class AddContactIntentBuilder {
	private final String name;
	private final ArrayList<ContentValues> phones = new ArrayList<ContentValues>();

	public AddContactIntentBuilder(String name) {
		this.name = name;
	}

	public AddContactIntentBuilder addPhone(String phone, int type) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		row.put(Phone.NUMBER, phone);
		row.put(Phone.TYPE, type);
		phones.add(row);
		return this;
	}

	public Intent build() {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, phones);
		return intent;
	}
}
