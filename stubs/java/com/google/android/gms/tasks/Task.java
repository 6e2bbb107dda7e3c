/*
 * Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks), whose real library
 * comes with Firebase, which cannot run here (see FirebaseMessaging). A task that is complete when
 * made: with a result, or failed with an exception.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	public Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	/**
	 * Null when the task failed.
	 */
	public TResult getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * The task is already complete, so the listener is called at once, on the caller's thread.
	 */
	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
