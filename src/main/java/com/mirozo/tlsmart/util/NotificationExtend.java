/*
 * Cancels the notification with id 0, using the NotificationManager obtained from the Activity
 * given to the constructor.
 */
package com.mirozo.tlsmart.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationExtend {
	private Activity context;

	public NotificationExtend(Activity context) {
		this.context = context;
	}

	public void showNotification() {
		
	}
	
	
	public void cancelNotification(){
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only a notification that was posted with id 0 and no tag.
		manager.cancel(0);
	}

}
