package com.jalnovex.contact.client.component.beacon;

/**
 * One beacon region to monitor (uuid, major, minor; identifier names the region) and the alert to
 * raise when the device enters it: alertTitle and alertMsgEntry are the notification's title and
 * text, intent a link opened by tapping it, alertSoundUrl the sound to play and alertType
 * "vibration" for no sound. alertTypeEntry and alertLevelEntry are held as given; nothing reads
 * them.
 */
public class BeaconItem {
	public String uuid;
	public String identifier;
	public int major;
	public int minor;
	public String alertTypeEntry;
	public String alertLevelEntry;
	public String alertMsgEntry;
	public String alertTitle;
	public String intent;
	public String alertType;
	public String alertSoundUrl;

	public BeaconItem(String uuid, String identifier, int major, int minor, String alertTypeEntry,
			String alertLevelEntry, String alertMsgEntry, String alertTitle, String intent,
			String alertType, String alertSoundUrl) {
		this.uuid = uuid;
		this.identifier = identifier;
		this.major = major;
		this.minor = minor;
		this.alertTypeEntry = alertTypeEntry;
		this.alertLevelEntry = alertLevelEntry;
		this.alertMsgEntry = alertMsgEntry;
		this.alertTitle = alertTitle;
		this.intent = intent;
		this.alertType = alertType;
		this.alertSoundUrl = alertSoundUrl;
	}
}
