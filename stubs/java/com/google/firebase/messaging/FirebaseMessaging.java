/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging). The real
 * one needs an initialised FirebaseApp and Google's servers, which cannot run here. There is no
 * push service, so the token is never had: getToken's task fails.
 */
package com.google.firebase.messaging;

import java.io.IOException;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

	private static FirebaseMessaging instance = null;

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public Task<String> getToken() {
		return new Task<String>(null, new IOException("No push service here: FCM stand-in"));
	}
}
