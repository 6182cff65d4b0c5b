package org.fenmevex.moml.core.framework;

import org.json.JSONArray;

/**
 * Holder for one contact. Arrays and strings are kept as given, without copying or
 * parsing.
 */
public class ContactRecord{
	private JSONArray phones = null;
	private String photo = null;
	private JSONArray emails = null;
	private String group = null;
	private JSONArray addresses = null;
	private JSONArray organizations = null;
	private JSONArray events = null;
	private JSONArray messengers = null;
	private String note = null;
	private String nickname = null;
	private JSONArray websites = null;
	private String id = "";
	private String displayName = "";
	
	/**
	 * Every field starts as an empty array or empty string, so getters return non-null until a
	 * setter stores null. id and displayName start empty too.
	 */
	public ContactRecord() {
		phones = new JSONArray();
		photo = "";
		emails = new JSONArray();
		group = "";
		addresses = new JSONArray();
		organizations = new JSONArray();
		events = new JSONArray();
		messengers = new JSONArray();
		note = "";
		nickname = "";
		websites = new JSONArray();
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return the phones
	 */
	public JSONArray getPhones() {
		// Returns the stored array itself, so changes made through it change this object.
		return phones;
	}

	/**
	 * @param phones the phones to set
	 */
	public void setPhones(JSONArray phones) {
		// Keeps the caller's array by reference. A null argument is stored as null, and later
		// getters return it.
		this.phones = phones;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the photo
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * @param photo the photo to set
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * @return the emails
	 */
	public JSONArray getEmails() {
		return emails;
	}

	/**
	 * @param emails the emails to set
	 */
	public void setEmails(JSONArray emails) {
		this.emails = emails;
	}

	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @return the addresses
	 */
	public JSONArray getAddresses() {
		return addresses;
	}

	/**
	 * @param addresses the addresses to set
	 */
	public void setAddresses(JSONArray addresses) {
		this.addresses = addresses;
	}

	/**
	 * @return the organizations
	 */
	public JSONArray getOrganizations() {
		return organizations;
	}

	/**
	 * @param organizations the organizations to set
	 */
	public void setOrganizations(JSONArray organizations) {
		this.organizations = organizations;
	}

	/**
	 * @return the events
	 */
	public JSONArray getEvents() {
		return events;
	}

	/**
	 * @param events the events to set
	 */
	public void setEvents(JSONArray events) {
		this.events = events;
	}

	/**
	 * @return the messengers
	 */
	public JSONArray getMessengers() {
		return messengers;
	}

	/**
	 * @param messengers the messengers to set
	 */
	public void setMessengers(JSONArray messengers) {
		this.messengers = messengers;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the websites
	 */
	public JSONArray getWebsites() {
		return websites;
	}

	/**
	 * @param websites the websites to set
	 */
	public void setWebsites(JSONArray websites) {
		this.websites = websites;
	}
}
