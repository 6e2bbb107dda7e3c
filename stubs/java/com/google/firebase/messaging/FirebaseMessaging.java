/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging). The real
 * one needs an initialised FirebaseApp and Google's servers, which cannot run here. There is no
 * push service: the registration token is made on this machine, a random one that stays the same
 * for the life of the app, and getToken's task ends with it. Nothing goes on the network.
 */
package com.google.firebase.messaging;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

	private static FirebaseMessaging instance = null;

	private final String token = UUID.randomUUID().toString();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public Task<String> getToken() {
		return new Task<String>(token, null);
	}
}
