package org.fenmevex.moml.core.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads single kinds of contact data from the contacts provider.
 */
public class ContactQuery {

	/**
	 * telephone
	 * data1=telephone,contact_id=key ,data2=type_code,data3=type
	 * 
	 * @param context
	 * @param contactId
	 * @return
	 */
	static JSONArray getPhones(Context context, String contactId) {
		// Returns one JSON object per phone row. The result is null when the provider returns no
		// cursor or any row fails. An empty array means the contact has no phones.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND "
				+ android.provider.ContactsContract.Data.MIMETYPE + " = ?", new String[] { contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
		if (cursor == null) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				int typeCode = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				String typeCustom = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
				String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// getTypeLabel gives the stock label for typeCode, or typeCustom when the type is
				// custom. The cast expects a String back.
				String typeName = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), typeCode, typeCustom);

				JSONObject json = new JSONObject();
				json.put("type", typeCode);
				// A custom label takes priority over the stock one. "typeName" is omitted when
				// both are empty, while "type" is always written.
				if (!TextUtils.isEmpty(typeCustom)) {
					json.put("typeName", typeCustom);
				} else if (!TextUtils.isEmpty(typeName)) {
					json.put("typeName", typeName);
				}
				if (!TextUtils.isEmpty(phoneNumber)) {
					json.put("number", phoneNumber);
				}
				jsonArray.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A failure discards every row already read, so callers get null instead of a partial
			// list.
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		// Both catch blocks fall through to here, so the cursor is closed after a failure as well
		// as after success.
		if (!cursor.isClosed())
			cursor.close();

		return jsonArray;
	}

	/**
	 * The data15 field value of the photo mimetype contains a byte BLOB of a
	 * photo.
	 * 
	 * @param context
	 * @param contactId
	 * @return
	 */
	static String getPhotoBase64(Context context, String contactId) {
		// Returns the first photo row's blob as Base64. The result is an empty string when there
		// is no cursor, no row or a null blob, and null only when encoding throws.
		String photoBase64 = new String();
		String[] projection = { "data15" };
		// contactId is placed in the selection text unquoted, as a number, so it must hold only
		// digits.
		String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/photo'";
		Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		c = cr.query(uri, projection, selection, null, null);
		if (c == null) {
			return new String("");
		}
		if (c.moveToFirst()) {

			byte[] data = c.getBlob(c.getColumnIndex("data15"));
			if (data != null) {
				try {
					// Base64.DEFAULT wraps its output with line breaks, so a large photo comes
					// back as several lines.
					photoBase64 = Base64.encodeToString(data, Base64.DEFAULT);
				} catch (Exception e) {
					photoBase64 = null;
				}
				// Only the first photo row is read. Any further rows are ignored.
				c.close();
				return photoBase64;
			}

		}
		c.close();
		return new String("");
	}

	/**
	 * @param context
	 * @param contactId
	 *            data1=email ,data2=type_code ,data3=type_custom ,contact_id=key
	 * @return
	 */
	static JSONArray getEmails(Context context, String contactId) {
		// Builds the same row shape as getPhones, with keys prefixed "email_". The Email table URI
		// already limits rows to email data, so there is no mimetype filter.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
		if (cursor == null)
			return null;
		JSONArray jsonArray = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				int typeCode = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
				String typeCustom = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
				String emailAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
				System.out.println("1>>>" + typeCode + ".." + typeCustom + "," + emailAddress);
				String typeName;
				typeName = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), typeCode, typeCustom);
				System.out.println("2>>>" + typeCustom + ".." + typeName);
				JSONObject json = new JSONObject();
				json.put("email_type", typeCode);
				if (!TextUtils.isEmpty(typeCustom)) {
					json.put("email_typeName", typeCustom);
				} else if (!TextUtils.isEmpty(typeName)) {
					json.put("email_typeName", typeName);
				}
				if (!TextUtils.isEmpty(emailAddress)) {
					json.put("email_address", emailAddress);
				}
				jsonArray.put(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		if (!cursor.isClosed())
			cursor.close();
		return jsonArray;
	}

	/**
	 * Instant messenger entries of a contact.
	 * 
	 * @param context
	 * @param contactId
	 *            data1=conversation_content,contact_id=key,data2=type_code,data3
	 *            =type_custom
	 * @return
	 */
	static JSONArray getMessengers(Context context, String contactId) {
		// DATA1 holds the messenger handle. If that column is missing, getColumnIndexOrThrow
		// throws, and the catch turns the whole result into null.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Im.CONTACT_ID + " = ? AND "
				+ android.provider.ContactsContract.Data.MIMETYPE + " = ?", new String[] { contactId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE }, null);
		if (cursor == null)
			return null;
		JSONArray jsonArray = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				int nameIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Im.DATA1);
				int typeCode = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
				String typeCustom = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.LABEL));
				String typeName = (String) ContactsContract.CommonDataKinds.Im.getTypeLabel(context.getResources(), typeCode, typeCustom);
				String messengerContent = cursor.getString(nameIdx);

				JSONObject json = new JSONObject();
				json.put("messenger_type", typeCode);
				if (!TextUtils.isEmpty(typeCustom)) {
					json.put("messenger_typeName", typeCustom);
				} else if (!TextUtils.isEmpty(typeName)) {
					json.put("messenger_typeName", typeName);
				}
				if (!TextUtils.isEmpty(messengerContent)) {
					json.put("messenger_content", messengerContent);
				}
				jsonArray.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		if (!cursor.isClosed())
			cursor.close();
		return jsonArray;
	}

	// group data1=group name , contact_id= key
	static String getGroup(Context context, String contactId) {
		// Only the first group_membership row is read, so a contact in several groups reports just
		// one. Its data1 is returned as stored, or null when there is no such row.
		String contactGroup = null;
		String[] projection = { "data1" };
		String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/group_membership'";
		Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		c = cr.query(uri, projection, selection, null, null);
		if (c == null)
			return null;
		if (c.moveToFirst()) {
			contactGroup = c.getString(c.getColumnIndex("data1"));
		}
		if (!c.isClosed())
			c.close();
		return contactGroup;
	}

	// Structured Postal data1=formatted_address ,contact_id=key
	static JSONArray getAddresses(Context context, String contactId) {
		// One object per postal row, with only the non-empty parts written. A row with no parts
		// yields just "address_type", plus "address_typeName" when a label exists.
		ContentResolver cr = context.getContentResolver();

		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + contactId, null,
				null);

		if (cursor == null)
			return null;
		JSONArray jsonArray = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				int addressType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
				String addressTypeName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
				String address_state = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
				String address_city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
				String address_street = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
				String address_poBox = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
				// NEIGHBORHOOD is written under the key "address_house".
				String address_house = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
				String address_postalCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
				String address_country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
				// Same precedence as the other lists: the row's LABEL wins, and the stock label is
				// the fallback.
				String addressTypeCustomName = (String) ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(context.getResources(), addressType, addressTypeName);
				JSONObject json = new JSONObject();
				json.put("address_type", addressType);
				if (!TextUtils.isEmpty(addressTypeName)) {
					json.put("address_typeName", addressTypeName);
				} else if (!TextUtils.isEmpty(addressTypeCustomName)) {
					json.put("address_typeName", addressTypeCustomName);
				}
				if (address_state != null && !TextUtils.isEmpty(address_state)) {
					json.put("address_state", address_state);
				}
				if (address_city != null && !TextUtils.isEmpty(address_city)) {
					json.put("address_city", address_city);
				}
				if (address_street != null && !TextUtils.isEmpty(address_street)) {
					json.put("address_street", address_street);
				}
				if (address_poBox != null && !TextUtils.isEmpty(address_poBox)) {
					json.put("address_poBox", address_poBox);
				}
				if (address_house != null && !TextUtils.isEmpty(address_house)) {
					json.put("address_house", address_house);
				}
				if (address_postalCode != null && !TextUtils.isEmpty(address_postalCode)) {
					json.put("address_postalCode", address_postalCode);
				}
				if (address_country != null && !TextUtils.isEmpty(address_country)) {
					json.put("address_country", address_country);
				}
				jsonArray.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		if (!cursor.isClosed())
			cursor.close();
		return jsonArray;
	}

	// Organization data1=company name ,data4=job title ,data2=type ,data3=type_name ,contact_id=key
	static JSONArray getOrganizations(Context context, String contactId) {
		// Only custom, other and work types are kept, so the array can be shorter than the row
		// count.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
				android.provider.ContactsContract.Data.CONTACT_ID + " = ? AND " + android.provider.ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }, null);
		if (cursor == null)
			return null;
		JSONArray jsonArray = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				int typeIDx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TYPE);
				int typeCustomIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.LABEL);
				int companyIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY);
				int jobIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE);
				int typeCode = cursor.getInt(typeIDx);
				String typeCustom = cursor.getString(typeCustomIdx);
				String company = cursor.getString(companyIdx);
				String title = cursor.getString(jobIdx);

				if (typeCode == ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM || typeCode == ContactsContract.CommonDataKinds.Organization.TYPE_OTHER
						|| typeCode == ContactsContract.CommonDataKinds.Organization.TYPE_WORK) {
					JSONObject json = new JSONObject();
					json.put("organization_type", typeCode);
					// No stock label is looked up here, unlike the other lists.
					// "organization_typeName" appears only when a custom label is set.
					if (!TextUtils.isEmpty(typeCustom)) {
						json.put("organization_typeName", typeCustom);
					}
					if (!TextUtils.isEmpty(company)) {
						json.put("organization_company", company);
					}
					if (!TextUtils.isEmpty(title)) {
						json.put("organization_position", title);
					}
					jsonArray.put(json);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		if (!cursor.isClosed())
			cursor.close();
		return jsonArray;
	}

	// Note data1-note_text ,contact_id= key
	static String getNote(Context context, String contactId) {
		// Returns data1 of the first note row, or null when the contact has no note.
		String note = null;
		String[] projection = { "data1" };
		String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/note'";
		Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		c = cr.query(uri, projection, selection, null, null);
		if (c == null) {
			return null;
		}

		if (c.moveToFirst()) {
			note = c.getString(c.getColumnIndex("data1"));
		}
		if (!c.isClosed())
			c.close();
		return note;
	}

	// Nickname data1= name ,data2=type,data3=type_custom_name,contact_id=key
	static String getNickname(Context context, String contactId) {

		// Only data1 of the first nickname row is read. The nickname type and custom label are not
		// returned.
		String contactNickname = null;
		String[] projection = { "data1" };
		String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/nickname'";
		Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		c = cr.query(uri, projection, selection, null, null);

		if (c == null) {
			return null;
		}
		if (c.moveToFirst()) {
			contactNickname = c.getString(c.getColumnIndex("data1"));
		}
		if (!c.isClosed())
			c.close();
		return contactNickname;
	}

	/*
	 * Website data1=url_address,contact_id=key ,data2=type_code,data3=type_custom_name
	 */
	static JSONArray getWebsites(Context context, String contactId) {
		// Only the URL is projected, so entries carry no type. A row with an empty URL still adds
		// an empty object.
		String[] projection = { "data1" };
		String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/website'";
		Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		c = cr.query(uri, projection, selection, null, null);
		if (c == null) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			while (c.moveToNext()) {

				String url = c.getString(c.getColumnIndex("data1"));

				JSONObject json = new JSONObject();
				if (!TextUtils.isEmpty(url)) {
					json.put("webSite", url);
				}
				jsonArray.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		if (!c.isClosed())
			c.close();

		return jsonArray;
	}

	/**
	 * 
	 * Event data1=date,contact_id=key,data2=type, data3=type_custom_name
	 * 
	 * @param context
	 * @param contactId
	 * @return
	 */
	static JSONArray getEvents(Context context, String contactId) {
		// data2 holds the event type, data1 the date text as stored and data3 the custom label.
		// The date is passed through unparsed.
		String[] projection = { "data2", "data1", "data3" };
		String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/contact_event'";
		Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		c = cr.query(uri, projection, selection, null, null);
		if (c == null) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			while (c.moveToNext()) {

				int eventType = c.getInt(c.getColumnIndex("data2"));
				String eventTypeName = c.getString(c.getColumnIndex("data3"));
				String eventDay = c.getString(c.getColumnIndex("data1"));

				JSONObject json = new JSONObject();
				json.put("schedule_type", eventType);
				// Unlike phones and emails, no stock label is derived, so "schedule_typeName"
				// appears only for a custom label.
				if (!TextUtils.isEmpty(eventTypeName)) {
					json.put("schedule_typeName", eventTypeName);
				}
				if (!TextUtils.isEmpty(eventDay)) {
					json.put("schedule_day", eventDay);
				}
				jsonArray.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		if (!c.isClosed())
			c.close();

		return jsonArray;
	}

}
