/*
 * Registers, at most once, a broadcast receiver for incoming SMS on the application context, and
 * shows each message through AppState.showMessage as a translated "SMS from" line. start is the
 * entry point: it does nothing when asked to turn off or when the receiver already exists;
 * otherwise it registers the receiver and announces it.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * SMS messaging (full version only): incoming text messages are shown as they arrive.
 */
class Sms
{
	static boolean enabled = false;
	static BroadcastReceiver receiver;

	// Listens for incoming text messages and shows each one received
	static void register()
	{
		if (receiver != null) return;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// A long message arrives in parts: one text for the whole
				String from = "", text = "";
				// The sender kept is the one on the last part, and the bodies are joined in the
				// order the intent lists them.
				for (SmsMessage m : Telephony.Sms.Intents.getMessagesFromIntent(intent))
				{
					from = m.getOriginatingAddress();
					text += m.getMessageBody();
				}
				AppState.showMessage(Strings.translate("SMS from ") + from + ": " + text);
			}
		};
		// On the application, so that the listening outlasts one Main
		AppState.contentView.getContext().getApplicationContext().registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	// Starts listening when it is not yet on
	static void start(boolean on)
	{
		if (!on || receiver != null) return;
		register();
		AppState.showMessage(Strings.translate("SMS Messaging started"));
	}
}
