package org.fenmevex.moml.core.framework;

import android.content.Context;

/**
 * Entry point for reading contacts from the Android contacts provider.
 */
public class ContactsHelper {

	private Context context = null;
	private ContactRepository contactRepository = null;

	// Placeholder task; does nothing.
	Runnable refreshTask = new NoOpRunnable(this);

	/**
	 * 생성자
	 * 
	 * @param context
	 *            context used to access the contacts provider
	 */
	public ContactsHelper(Context context) {
		// The repository is built once here, and every public call below delegates to it.
		this.context = context;
		createRepository(context);

	}

	private void createRepository(Context context) {
		if (contactRepository != null) {
			contactRepository = null;
		}
		contactRepository = new ContactRepository(context);
	}

	/**
	 * 
	 * select by selects
	 * 
	 * @param selects
	 * @return serialized contacts
	 */
	public String getContactsJson(String selects) {
		// Returns null when the provider returns no cursor.
		return contactRepository.getContactsJson(selects);
	}

	public ContactRecordList getAllContacts() {
		return contactRepository.getAllContacts();
	}

	public int getContactCount() {

		return contactRepository.getContactCount();
	}

}
