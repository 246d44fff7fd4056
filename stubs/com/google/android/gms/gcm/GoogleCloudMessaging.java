/*
 * Stand-in for Google Cloud Messaging's client, which no registry here serves and whose servers
 * are not reached. register makes a new registration id for the sender; getMessageType reads the
 * message_type extra of a received GCM intent, a plain message when there is none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}

	/**
	 * Nothing goes over the network, and no IOException is thrown, unlike the library, which
	 * blocks on GCM's servers and throws when registration fails.
	 */
	public String register(String senderId) throws IOException {
		return senderId + "-" + UUID.randomUUID();
	}
}
