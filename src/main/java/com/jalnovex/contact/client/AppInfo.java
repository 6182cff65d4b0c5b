/*
 * Store details parsed from the app-info JSON reply; MOMLAppActivity reads its storeId,
 * storeIntroImage and appurl.
 */
package com.jalnovex.contact.client;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class AppInfo extends ResMessage {
    String address;
    String storeName;
    String storeIntroImage;
    String storeIconImage;
    String storeId;
    String appurl;
}
