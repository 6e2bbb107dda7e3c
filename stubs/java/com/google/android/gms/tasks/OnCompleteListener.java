/*
 * Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services tasks), whose
 * real library comes with Firebase, which cannot run here (see FirebaseMessaging).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

	public void onComplete(Task<TResult> task);
}
