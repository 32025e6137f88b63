/*
 * Keeps one notification whose icon and texts are set beforehand. setContext and
 * setNotificationInfo fill the state that showNotification reads, and cancelNotification removes
 * what it posted. Every instance uses the same tag and id, so two helpers replace and cancel each
 * other's notification.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Shows and cancels a single notification under the fixed tag "Show" and id 1639. Each show
 * replaces the previous one, and cancel removes it.
 */
public class SingleNotificationHelper {
	
	private final String notificationTag = "Show";
	
    private String title = "";
    /**
     * Zero until setNotificationInfo is called, so the icon should be set before the first show.
     */
    private int iconResId;
    private String text = "";
    
    private final int notificationId  = 1639;

	/**
	 * Held weakly so the helper does not keep the context alive. Once it is collected, show and
	 * cancel return without doing anything.
	 */
	private WeakReference<Context> contextReference;
	
	/**
	 * Starts with no context, so show and cancel do nothing until setContext is called.
	 */
	public SingleNotificationHelper() {
        
    }
	
	/**
	 * Clearing the old reference only drops it; a notification already posted through it stays up.
	 */
	public void setContext(Context context) {
        if (contextReference != null) {
            contextReference.clear();
        }
        contextReference = new WeakReference<Context>(context);
    }
	
	/**
	 * Only stores the values; a posted notification changes only on the next showNotification.
	 */
	public void setNotificationInfo(int iconResId, String title, String text) {
		
		this.iconResId = iconResId;
		this.title = title;
		this.text = text;
    }
	
	/**
	 * Null both before setContext and after the context has been collected.
	 */
	public Context getContext() {

		if (contextReference == null) {
			return null;
		}

		return contextReference.get();
	}
	
	public void showNotification(){
		
		LogUtils.logDebug("mContextReference is _" + contextReference);
		
		// Returns quietly, so a missing context produces neither a notification nor an error.
		if (contextReference == null || contextReference.get() == null) {
			
			return;
		}
		NotificationManager notificationManager = (NotificationManager) contextReference.get().
				getSystemService(Context.NOTIFICATION_SERVICE);
		
		
        // The intent targets the context's own class with MAIN/LAUNCHER, so tapping opens
        // something only when that class is an Activity.
        Intent notificationIntent = new Intent(contextReference.get(), contextReference.get().getClass());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // on each show.
        PendingIntent contentIntent = PendingIntent.getActivity(contextReference.get(), 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        // With auto-cancel off, tapping the notification does not dismiss it.
        Notification notification = new Notification.Builder(contextReference.get())
        .setAutoCancel(false)
        .setContentTitle(title)
        .setContentText(text)
        .setContentIntent(contentIntent)
        .setSmallIcon(iconResId)
        .setWhen(System.currentTimeMillis())
        .build();
        
		notificationManager.notify(notificationTag, notificationId, notification);
	}
	
	public void cancelNotification(){

        if (contextReference == null || contextReference.get() == null) {
			
			return;
		}
		
		NotificationManager notificationManager = (NotificationManager)contextReference.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Must use the same tag and id as notify, otherwise nothing is cancelled.
		notificationManager.cancel(notificationTag,notificationId);
	}
	
}
