/*
 * Turns chat push broadcasts into a notification that opens the conversation in
 * ChatsDetailsActivity. onReceive reads the message text and conversation id from the extras,
 * stores the id and enables chat in AppPreference, and picks a sender title from the stored group
 * name. It posts the notification only when the user is logged in and is not already viewing the
 * chat screen with the app in the foreground. The sender, message and show flag are fields that
 * onReceive writes and then reads within the same call.
 */
package com.draleto.jameshelpt.appreceivers;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.Foreground;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The receiver's state lives in instance fields, not locals.
 */
public class LayerPushReceiver extends BroadcastReceiver {
    private final String SENDER = "sender";
    private final String MESSAGE = "text";
    private String sender = "", message = "";
    private boolean flagShowNotification = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot-completed broadcasts skip all work.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Uri conversationId = null;
            // The text is read only when the message key is present; otherwise the message field
            // keeps its current value. unescapeJava turns escape sequences in the text into real
            // characters.
            if (extras.containsKey("layer-push-message")) {
                final String data = extras.getString("layer-push-message");
                Log.d("LAYER - data", data);
                message = data;
                message = StringEscapeUtils.unescapeJava(message);
            }
            // The notification title is the stored group name, or the fallback name when
            // HelperMethods.checkForValidString rejects it.
            sender = AppPreference.getString(context.getString(R.string.PREFS_GROUP_NAME), "", context);
            if(!HelperMethods.checkForValidString(sender)){
                sender = "Example Service Center";
            }

            // The id arrives as a Parcelable Uri and is saved as its string form so later screens
            // can find the current conversation.
            if (extras.containsKey("layer-conversation-id")) {
                conversationId = extras.getParcelable("layer-conversation-id");
                AppPreference.set(context.getString(R.string.PREFS_CURRENT_CONVO), "" + conversationId, context);
                Log.d("conversationId", "" + conversationId);

                // The notification is suppressed only when both hold: the chat screen is the top
                // activity and Foreground reports the app in front.
                if (isApplicationOnChatScreen(context)) {
                    if (Foreground.get().isForeground())
                        flagShowNotification = false;
                }
            }

            // Any chat push turns on the chat-enabled preference, which is written only when it is
            // not already true.
            if (!AppPreference.getBoolean(context.getString(R.string.PREFS_CHAT_ENABLED), false, context))
                AppPreference.set(context.getString(R.string.PREFS_CHAT_ENABLED), true, context);

            // Both a logged-in user and an unsuppressed show flag are required before anything is
            // posted.
            if (flagShowNotification && AppPreference.getBoolean(context.getString(R.string.PREFS_LOGIN), false, context)) {

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(getNotificationIcon()).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                                .setColor(context.getResources().getColor(R.color.blueAppBackground))
                                .setContentTitle(sender)
                                .setContentText(message).setAutoCancel(true).setLights(context.getResources().getColor(R.color.blueAppBackground), 100, 1900)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.courier))
                                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

                // Create an Intent for the activity you want to start
                Intent resultIntent = new Intent(context, ChatsDetailsActivity.class);

                // The from-chat-notification marker uses a PREFS_ string resource as its extra
                // key.
                resultIntent.putExtra(context.getString(R.string.PREFS_FROM_CHAT_NOTIFICATION), true);

                ArrayList<String> listConvoId = new ArrayList<>();
                // Without a conversation id extra, conversationId stays null and the list holds
                // the string "null".
                listConvoId.add(conversationId + "");

                // CLEAR_TOP reuses an existing ChatsDetailsActivity and drops the screens above
                // it.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The group name is read again here, with the fallback name as its default.
                resultIntent.putExtra(context.getString(R.string.PARAM_GROUP_NAME),
                        AppPreference.getString(context.getString(R.string.PREFS_GROUP_NAME), "Example Service Center", context));
                resultIntent.putExtra(context.getString(R.string.PARAM_CHAT_OPEN_CLOSE), true);
                resultIntent.putStringArrayListExtra(context.getString(R.string.PARAM_LIST_CONVERSATION_ID), listConvoId);
                // Create the PendingIntent
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                // All chat notifications share NOTIFICATION_ID_LAYER, so a new message replaces
                // the previous one. Request code 0 with FLAG_CANCEL_CURRENT rebuilds a matching
                // pending intent, so the tap carries the latest conversation.
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotifyMgr.notify(Constants.NOTIFICATION_ID_LAYER, mBuilder.build());

            }
        }
    }

    /**
     * From Lollipop on, the white silhouette icon is used because the status bar keeps only the
     * alpha channel; the full app icon is used before it.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.silhoutte_icon : R.mipmap.app_icon;
    }

    /**
     * True only when the first task's top activity is this package's ChatsDetailsActivity, found
     * through getAppTasks from M on and through getRunningTasks(1) before; any exception yields
     * false.
     */
    private boolean isApplicationOnChatScreen(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).getTaskInfo().topActivity;
                    if (topActivity.getPackageName().equals(context.getPackageName()) && topActivity.getClassName().equals(ChatsDetailsActivity.class.getName())) {
                        return true;
                    }
                }
            } else {
                am.getRunningTasks(1);
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (topActivity.getPackageName().equals(context.getPackageName()) && topActivity.getClassName().equals(ChatsDetailsActivity.class.getName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
