/*
 * Serializes a ContactRecordList into one XML string rooted at DATA and CONTACTLIST, with one
 * CONTACT element per record. toXml opens the document and writes each record's scalar fields as
 * element text. It then hands each JSONArray field to a write helper, together with the tag names
 * to use. Each helper writes a list wrapper tag and one child per JSON object, taking values from
 * fixed JSON keys and writing them as attributes, except organizations, which become child
 * elements. All helpers write into the same serializer, so they must run between toXml's CONTACT
 * start and end tags, and each catches and logs its own exceptions.
 */
package org.fenmevex.moml.core.framework;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.xmlpull.v1.XmlSerializer;

public class ContactXmlWriter {

	/**
	 * Returns null for a null or empty list and for any exception thrown while serializing;
	 * otherwise returns the finished document text.
	 */
	public static String toXml(ContactRecordList list){
			
		XmlSerializer serializer = Xml.newSerializer();
		if(list == null) return null;
		int length= list.size();
		if(length == 0) return null;		
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes the XML declaration with UTF-8 as the encoding and standalone set to yes.
			serializer.startDocument("UTF-8", Boolean.valueOf(true));
			// DATA wraps CONTACTLIST, so the two end tags after the loop must close them in
			// reverse order.
			serializer.startTag(null, "DATA");				//DATA
			serializer.startTag(null, "CONTACTLIST");
			
			for(int i=0; i<length; i++){
				ContactRecord data = new ContactRecord();
				data = list.get(i);
				serializer.startTag(null, "CONTACT");
				
				// ID and NAME are written for every record, while PHOTO, GROUP, MEMO and NICKNAME
				// below appear only when their text is non-empty.
				serializer.startTag(null, "ID").text(data.getId()).endTag(null, "ID");
				serializer.startTag(null, "NAME").text(data.getDisplayName()).endTag(null, "NAME");
				// The order of these calls fixes the child order inside CONTACT. A helper given a
				// null array writes nothing, and an empty array yields an empty list element. For
				// example, a phones array holding {"typeName":"mobile","number":"123"} becomes a
				// PHONENUMBER element with TYPE="mobile" and NUMBER="123" inside PHONENUMBERLIST.
				writePhoneNumbers(serializer, "PHONENUMBERLIST", "PHONENUMBER", "TYPE", "TYPENAME", "NUMBER", data.getPhones());
				
				if (!TextUtils.isEmpty(data.getPhoto()))
					serializer.startTag(null, "PHOTO").text(data.getPhoto()).endTag(null, "PHOTO");
				
				writeEmails(serializer, "EMAILLIST", "EMAIL", "TYPE", "TYPENAME", "EMAILADDRESS", data.getEmails());
				if (!TextUtils.isEmpty(data.getGroup()))
					serializer.startTag(null, "GROUP").text(data.getGroup()).endTag(null, "GROUP");
				// Address parts become attributes of ADDRESS, named by the STATE to COUNTRY
				// arguments, and the JSON type name goes into the TYPE attribute.
				writeAddresses(serializer, "ADDRESSLIST", "ADDRESS", "TYPE", "TYPENAME", "STATE", "CITY", "STREET", "POBOX", "HOUSE", "POSTALCODE", "COUNTRY", data.getAddresses());
				// Organizations are the one list written as nested elements rather than
				// attributes.
				writeOrganizations(serializer, "ORGANIZATIONLIST", "ORGANIZATION", "TYPE", "TYPENAME", "ORGANIZATIONCOMPANY", "ORGANIZATIONPOSITION", data.getOrganizations());
				// Events are written under SCHEDULELIST, and each entry needs a schedule_type key,
				// as noted in writeSchedules.
				writeSchedules(serializer, "SCHEDULELIST", "SCHEDULE", "TYPE", "TYPENAME", "DATE", data.getEvents());
				writeMessengers(serializer, "MESSENGERLIST", "MESSENGER", "TYPE", "TYPENAME", "CONTENT", data.getMessengers());
				if (!TextUtils.isEmpty(data.getNote()))
					serializer.startTag(null, "MEMO").text(data.getNote()).endTag(null, "MEMO");
				if (!TextUtils.isEmpty(data.getNickname()))
					serializer.startTag(null, "NICKNAME").text(data.getNickname()).endTag(null, "NICKNAME");
				writeWebsites(serializer, "WEBSITELIST", "WEBSITE", "CONTENT", data.getWebsites());
				
				serializer.endTag(null, "CONTACT");				
			}
			
			serializer.endTag(null, "CONTACTLIST");
			
			serializer.endTag(null, "DATA");			
			serializer.endDocument();		
			serializer.flush();
			
		} catch (Exception e) {					
			Log.e("Exception", "error occurred while creating xml file1");
			return null;
		}
		
		// Re-decodes the writer's text as UTF-8 from its default-charset bytes; ret stays empty
		// only if that decoding throws.
		String ret = "";
		try {
			ret = new String(writer.toString().getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Writes one element per JSON object and turns each non-null address_* key into an attribute;
	 * missing keys and JSON nulls are left out rather than written empty.
	 */
	public static void writeAddresses(XmlSerializer serializer, String entityListTagName, String entityTagName, String typeTagName, String typeNameTagName,
			  String stateTagName, String cityTagName, String streetTagName, String poboxTagName, String houseTagName, String postalcodeTagName, String countryTagName,
			  JSONArray array) {
		// Without an entity tag nothing is written, not even the list wrapper; this check and the
		// null-array check work the same way in every writer below.
		if (entityTagName == null || entityTagName.equals(""))
			return;

		if (array != null)
		{		
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{
					serializer.startTag(null, entityTagName);
					// isNull is true both for an absent key and for a JSON null, so either case
					// skips the attribute.
					if (! array.getJSONObject(i).isNull("address_typeName"))
						serializer.attribute(null,  typeTagName, array.getJSONObject(i).get("address_typeName").toString());
					
					if (! array.getJSONObject(i).isNull("address_state"))
						serializer.attribute(null,  stateTagName, array.getJSONObject(i).get("address_state").toString());
					
					if (!array.getJSONObject(i).isNull("address_city"))
						serializer.attribute(null,  cityTagName, array.getJSONObject(i).get("address_city").toString());
					
					if (!array.getJSONObject(i).isNull("address_street"))
						serializer.attribute(null,  streetTagName, array.getJSONObject(i).get("address_street").toString());
					
					if (!array.getJSONObject(i).isNull("address_poBox"))
						serializer.attribute(null,  poboxTagName, array.getJSONObject(i).get("address_poBox").toString());
					
					if (!array.getJSONObject(i).isNull("address_house"))
						serializer.attribute(null,  houseTagName, array.getJSONObject(i).get("address_house").toString());
					
					if (!array.getJSONObject(i).isNull("address_postalCode"))
						serializer.attribute(null,  postalcodeTagName, array.getJSONObject(i).get("address_postalCode").toString());
					
					if (!array.getJSONObject(i).isNull("address_country"))
						serializer.attribute(null,  countryTagName, array.getJSONObject(i).get("address_country").toString());
					
					serializer.endTag(null, entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file4");
			}
		}
	}
		
				
	/**
	 * Writes each organization as an element holding company and position child elements, with
	 * their values as text.
	 */
	public static void writeOrganizations(XmlSerializer serializer, String entityListTagName, String entityTagName, String typeTagName, String typeNameTagName,
	  							  String companyTagName, String positionTagName, JSONArray array) {
		if (entityTagName == null || entityTagName.equals(""))
			return;
		if (array != null)
		{
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{
					serializer.startTag(null, entityTagName);
					// get, unlike the isNull checks in the other writers, throws when
					// organization_company or organization_position is missing, and that lands in
					// the catch below.
					serializer.startTag(null, companyTagName).text(array.getJSONObject(i).get("organization_company").toString()).endTag(null, companyTagName);
					serializer.startTag(null, positionTagName).text(array.getJSONObject(i).get("organization_position").toString()).endTag(null, positionTagName);
					serializer.endTag(null, entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file");
			}
		}
	}
				
	/**
	 * Writes each phone as an element with typeName in the TYPE attribute and number in the NUMBER
	 * attribute, each only when present.
	 */
	public static void writePhoneNumbers(XmlSerializer serializer, String entityListTagName, String entityTagName, String typeTagName, String typeNameTagName,
			  String numberTagName, JSONArray array) {
		if (entityTagName == null || entityTagName.equals(""))
			return;
		if (array != null)
		{
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{					
					serializer.startTag(null, entityTagName);
					if (!array.getJSONObject(i).isNull("typeName"))
						serializer.attribute(null,  typeTagName, array.getJSONObject(i).get("typeName").toString());
					if (! array.getJSONObject(i).isNull("number"))
						serializer.attribute(null,   numberTagName, array.getJSONObject(i).get("number").toString());
					serializer.endTag(null, entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file2");
			}
		}		
			
	}
		
	/**
	 * Writes each webSite value as the single attribute of its own element; an entry without it
	 * becomes an element with no attributes.
	 */
	public static void writeWebsites(XmlSerializer serializer, String entityListTagName, String entityTagName, String contentTagName,			         
	                                 JSONArray array) {
		if (entityTagName == null || entityTagName.equals(""))
			return;
		if (array != null)
		{
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{					
					serializer.startTag(null, entityTagName);
					if (! array.getJSONObject(i).isNull("webSite"))
						serializer.attribute(null,   contentTagName, array.getJSONObject(i).get("webSite").toString());

					serializer.endTag(null, entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file");
			}	
		}
	}
		
	/**
	 * Emails follow the phone pattern, reading email_typeName and email_address.
	 */
	public static void writeEmails(XmlSerializer serializer, String entityListTagName, String entityTagName, String typeTagName, String typeNameTagName,
			  String addressTagName, JSONArray array) {
		if (entityTagName == null || entityTagName.equals(""))
			return;
		if (array != null)
		{
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{					
					serializer.startTag(null, entityTagName);
					if (! array.getJSONObject(i).isNull("email_typeName"))
						serializer.attribute(null,  typeTagName, array.getJSONObject(i).get("email_typeName").toString());
					if (! array.getJSONObject(i).isNull("email_address"))
						serializer.attribute(null, addressTagName, array.getJSONObject(i).get("email_address").toString());
						
					serializer.endTag(null, entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file3");
			}
		}		
	}
		
	/**
	 * Writes each schedule with schedule_type as the type attribute and with schedule_typeName and
	 * schedule_day as optional attributes.
	 */
	public static void writeSchedules(XmlSerializer serializer, String entityListTagName, String entityTagName, String typeTagName, String typeNameTagName,
			  String dateTagName, JSONArray array) {
		
		if (entityTagName == null || entityTagName.equals(""))
			return;
		if (array != null)
		{
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{					
					serializer.startTag(null, entityTagName);
					// schedule_type is read without an isNull check, so an entry lacking it throws
					// and is handled by the catch.
					serializer.attribute(null,  typeTagName, array.getJSONObject(i).get("schedule_type").toString());
					if (! array.getJSONObject(i).isNull("schedule_typeName"))
						serializer.attribute(null,  typeNameTagName, array.getJSONObject(i).get("schedule_typeName").toString());
					if (! array.getJSONObject(i).isNull("schedule_day"))
						serializer.attribute(null,  dateTagName, array.getJSONObject(i).get("schedule_day").toString());

					serializer.endTag(null,  entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file");
			}	
		}
	}
		
	/**
	 * Messengers put messenger_typeName into the type attribute and messenger_content into the
	 * content attribute, each only when present.
	 */
	public static void writeMessengers(XmlSerializer serializer, String entityListTagName, String entityTagName, String typeTagName, String typeNameTagName,
			  String contentTagName, JSONArray array) {
		if (entityTagName == null || entityTagName.equals(""))
			return;
		if (array != null)
		{
			try {
				serializer.startTag(null, entityListTagName);
				for (int i = 0; i < array.length(); i++)
				{					
					serializer.startTag(null, entityTagName);
					if (! array.getJSONObject(i).isNull("messenger_typeName"))
						serializer.attribute(null,  typeTagName, array.getJSONObject(i).get("messenger_typeName").toString());
					if (! array.getJSONObject(i).isNull("messenger_content"))
						serializer.attribute(null,  contentTagName, array.getJSONObject(i).get("messenger_content").toString());

					serializer.endTag(null,  entityTagName);
				}
				serializer.endTag(null, entityListTagName);
			} catch (Exception e) {
				Log.e("Exception", "error occurred while creating xml file");
			}	
		}
		
	}
			
}
