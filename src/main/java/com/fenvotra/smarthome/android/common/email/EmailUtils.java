package com.fenvotra.smarthome.android.common.email;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.logs.Log;

/**
 * Hands e-mails to the device's mail app, which sends them; the app itself opens no mail
 * connection.
 */
public class EmailUtils {

	private static final String TAG = "EmailUtils";

	private static final String NEWSLETTER_SUBJECT = "[SmartHome] Newsletter subscription";

	public static void sendEmail(String to, String subject, String body) {
		startMailApp(to, subject, body);
	}

	/**
	 * Asks for the newsletter for this address, by a mail to the contact address.
	 *
	 * @return false when the address is not an e-mail address or no mail app can send it
	 */
	public static boolean sendNewsletterSubscribeEmail(String email) {
		if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())
			return false;

		String to = SmartHomeTouchMain.getInstance().getString(R.string.contact_email_domatica);
		String body = "Please subscribe " + email.trim() + " to the newsletter.";
		return startMailApp(to, NEWSLETTER_SUBJECT, body);
	}

	/**
	 * @return false when there is no mail app to take the mail
	 */
	private static boolean startMailApp(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			SmartHomeTouchMain.getInstance().startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "No mail app to send \"" + subject + "\" to " + to);
			return false;
		}
	}

}
