package nz.co.drasadex.engine.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import nz.co.drasadex.nameless_grave.R;

/**
 * Service that sends android notifications.
 */
public class NotifyService extends BroadcastReceiver {

    /**
     * Enable or disable alarms, enabling will set a new time at the same time.
     *
     * @param context
     * @param enableAlarm
     * @param notifyTime  Wall clock time to notify at, in milliseconds
     */
    public static void scheduleAlarm(Activity context, boolean enableAlarm, long notifyTime) {
        // The pending intent to fire when the given time is reached
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, NotifyService.class), 0);

        // Enabling and cancelling build the same PendingIntent (request code 0, same target). So
        // cancel removes the alarm set earlier, and setting again replaces the previous time.
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (enableAlarm) {
            // notifyTime is wall-clock milliseconds since the epoch, and the device wakes to
            // deliver the broadcast.
            alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, pendingIntent);
        }
        else {
            alarmManager.cancel(pendingIntent);
        }
    }

    private void showNotification(Context context) {
        // Set up the intent for the app
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the notification
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.full_app_name))
                .setContentText("More turns available. Use them wisely!")
                .setContentIntent(pendingIntent)
                .build();
        // The notification disappears once tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so a new notification replaces any earlier one still showing instead of
        // adding another.
        notificationManager.notify(1, notification);
    }

    /**
     * Reached when the alarm set by scheduleAlarm fires.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Show a notification that now would be a good time to play again
        showNotification(context);
    }
}
