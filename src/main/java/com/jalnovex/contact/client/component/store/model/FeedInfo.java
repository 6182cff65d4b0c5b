package com.jalnovex.contact.client.component.store.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * The feed part of a store info response. Nothing reads its fields, so only the response
 * messages are kept.
 */
public class FeedInfo extends ResMessage {
}
