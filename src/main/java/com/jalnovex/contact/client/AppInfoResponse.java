/*
 * Top-level app-info reply that Gson fills; its appInfo field carries the store details.
 */
package com.jalnovex.contact.client;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class AppInfoResponse extends ResMessage {
    AppInfo appInfo;
}
