/*
 * Turns a push payload, delivered as a local GenerateNotification broadcast, into either a system
 * notification or an in-app alert screen. createNotification first stores the payload's chat state
 * and conversation URL in AppPreference, then calls getNotificationSettings to load the request
 * and review toggles into fields. Only after that, and only for a logged-in user, does it route on
 * the isOpen code: "0" chat end, "1" chat open, "3" request, "4" review, "5" review response. If
 * the app is in the background it posts a notification with a tap target; if the app is in the
 * foreground it starts an alert activity or sends a local broadcast, picked by which of this app's
 * screens is on top.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.NotificationAlertActivity;
import com.draleto.jameshelpt.activities.NotificationAlertPromptActivity;
import com.draleto.jameshelpt.activities.RequestActivity;
import com.draleto.jameshelpt.activities.ReviewActivity;
import com.draleto.jameshelpt.activities.WaitingLineActivity;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.Foreground;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class AppPushReceiver extends BroadcastReceiver {

    private final String MESSAGE = "message";
    private final String IS_OPEN = "isOpen";
    private final String CON_URL = "conversationUrl";
    public final String FOR_CHAT_END = "0";
    public final String FOR_CHAT_OPEN = "1";
    public final String FOR_REQUEST = "3";
    public final String FOR_REVIEW = "4";
    public final String FOR_REVIEW_RESPONSE = "5";
    private String conversationUrl = "";
    private boolean isReviewEnable = false, isRequestEnable = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled, and the payload bundle is read from the "dataFromGCM"
        // extra; broadcasts with any other action are ignored.
        if (intent.getAction().equalsIgnoreCase("com.draleto.jameshelpt.appreceivers.GenerateNotification")) {
            createNotification(context, intent.getBundleExtra("dataFromGCM"));
        }
    }

    private void createNotification(Context context, Bundle data) {
        String msg = "";
        String isOpen = "0";
        if (data != null) {

            if (data.containsKey(MESSAGE)) {
                // unescapeJava turns escape sequences in the payload text into real characters, so
                // a received "Hi\nthere" with a literal backslash-n is shown on two lines.
                msg = data.get(MESSAGE).toString().trim();
                msg = StringEscapeUtils.unescapeJava(msg);
            }
            // A failure while reading the chat state is printed and processing goes on with
            // whatever isOpen holds, which starts as "0".
            try {
                if (data.containsKey(IS_OPEN)) {
                    isOpen = data.get(IS_OPEN).toString().trim();
                    HelperLog.d("IS_OPEN = ", "" + isOpen);
                    // Code "1" marks the chat open and resets the stored waiting count to 0 when
                    // it is positive; code "0" marks the chat closed and asks HelperMethods to
                    // cancel notification 1.
                    if (isOpen != null && isOpen.equalsIgnoreCase("1")) {
                        AppPreference.set(context.getString(R.string.PREFS_CHAT_OPEN), true, context);
                        int count = AppPreference.getInt(context.getString(R.string.PREFS_USER_WAITING), 0, context);
                        HelperLog.d("PREFS_USER_WAITING = ", "" + count);
                        if (count > 0)
                            AppPreference.set(context.getString(R.string.PREFS_USER_WAITING), 0, context);
                    } else if (isOpen != null && isOpen.equalsIgnoreCase("0")) {
                        AppPreference.set(context.getString(R.string.PREFS_CHAT_OPEN), false, context);
                        HelperMethods.cancelNotification(context, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // conversationUrl is a field that later supplies the extras of every route; when the
            // payload lacks the key, the field keeps its current value.
            if (data.containsKey(CON_URL)) {
                conversationUrl = data.get(CON_URL).toString().trim();
                AppPreference.set(context.getString(R.string.PREFS_CON_ID_FROM_APP_NOTIFICATION), conversationUrl, context);
            }
        }
        HelperLog.d(" data = ", "" + data);
        HelperLog.d(" APPLICATION" + " - msg = ", "" + msg);

        /*
          Get notification settings
         */
        getNotificationSettings(context);

        // For a logged-out user nothing is shown, though the preference updates above have already
        // been written.
        if (AppPreference.getBoolean(context.getString(R.string.PREFS_LOGIN), false, context)) {

            try {
                HelperLog.d("Foreground background", "" + Foreground.get().isForeground());
                // The request code is shown only when the request toggle is on, and both review
                // codes only when the review toggle is on. Both toggles default to false, so
                // isOpen "4" with no stored setting shows nothing. Codes "0", "1" and unrecognised
                // codes always pass.
                boolean isNotificationEnabled = true;

                if (isOpen.equalsIgnoreCase(FOR_REQUEST) && !isRequestEnable)
                    isNotificationEnabled = false;
                else if ((isOpen.equalsIgnoreCase(FOR_REVIEW) || isOpen.equalsIgnoreCase(FOR_REVIEW_RESPONSE)) && !isReviewEnable)
                    isNotificationEnabled = false;

                HelperLog.d("isNotificationEnabled", "" + isNotificationEnabled);
                if (isNotificationEnabled) {
                    // In the background the user gets a system notification; the else branch
                    // covers a foreground app, where an activity is started directly instead.
                    if (!Foreground.get().isForeground()) {
                        // Chat codes and unrecognised codes share NOTIFICATION_ID_APP, so each new
                        // one replaces the last. Request and review codes switch to their own ids
                        // and replace only notifications of the same kind.
                        int notificationId = Constants.NOTIFICATION_ID_APP;
                        // The custom sound is the raw courier resource, addressed by an
                        // android.resource URI built from the package name. The lights blink in
                        // the app colour, 100 ms on and 1900 ms off.
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(context)
                                        .setSmallIcon(getNotificationIcon()).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                                        .setContentTitle(context.getString(R.string.app_name))
                                        .setContentText(msg).setAutoCancel(true).setLights(context.getResources().getColor(R.color.blueAppBackground), 100, 1900)
                                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                        .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.courier))
                                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

                        Intent resultIntent;
                        // The tap target follows the code. "0" opens RequestActivity; "1" opens
                        // ChatsDetailsActivity for the single conversation in conversationUrl; "3"
                        // opens RequestActivity; "4" and "5" open ReviewActivity with the request
                        // id; anything else opens MainActivity.
                        if (isOpen.equalsIgnoreCase(FOR_CHAT_END))
                            resultIntent = new Intent(context, RequestActivity.class);
                        else if (isOpen.equalsIgnoreCase(FOR_CHAT_OPEN)) {
                            resultIntent = new Intent(context, ChatsDetailsActivity.class);
                            ArrayList<String> listConvoId = new ArrayList<>();
                            listConvoId.add(conversationUrl + "");

                            resultIntent.putExtra(context.getString(R.string.PARAM_GROUP_NAME),
                                    AppPreference.getString(context.getString(R.string.PREFS_GROUP_NAME), "Example Service Center", context));
                            resultIntent.putExtra(context.getString(R.string.PARAM_CHAT_OPEN_CLOSE), true);
                            resultIntent.putStringArrayListExtra(context.getString(R.string.PARAM_LIST_CONVERSATION_ID), listConvoId);
                        } else if (isOpen.equalsIgnoreCase(FOR_REQUEST)) {
                            notificationId = Constants.NOTIFICATION_ID_REQUEST;
                            resultIntent = new Intent(context, RequestActivity.class);
                        } else if (isOpen.equalsIgnoreCase(FOR_REVIEW)) {
                            notificationId = Constants.NOTIFICATION_ID_REVIEW;
                            resultIntent = new Intent(context, ReviewActivity.class);
                            resultIntent.putExtra(context.getString(R.string.PARAM_MSG), msg);
                            resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                            resultIntent.putExtra(context.getString(R.string.PARAM_REQUEST_ID), conversationUrl);
                        } else if (isOpen.equalsIgnoreCase(FOR_REVIEW_RESPONSE)) {
                            notificationId = Constants.NOTIFICATION_ID_REVIEW_RESPONSE;
                            resultIntent = new Intent(context, ReviewActivity.class);
                            resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                            resultIntent.putExtra(context.getString(R.string.PARAM_REQUEST_ID), conversationUrl);
                        } else {
                            resultIntent = new Intent(context, MainActivity.class);
                        }
                        // NEW_TASK is needed because the activity is launched from outside an
                        // activity. CLEAR_TOP reuses an existing instance of the target and clears
                        // the activities above it.
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // With request code 0 and FLAG_CANCEL_CURRENT, an earlier pending intent
                        // that matches this intent is cancelled and rebuilt, so the newest extras
                        // are what the tap delivers.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        mBuilder.setContentIntent(resultPendingIntent);
                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotifyMgr.notify(notificationId, mBuilder.build());
                    } else {
                        // In the foreground, chat codes first check whether the waiting-line
                        // screen is on top; if so, they notify it through the "viewInWaitingLine"
                        // local broadcast, carrying the conversation URL and code.
                        if (isOpen.equalsIgnoreCase(FOR_CHAT_END) || isOpen.equalsIgnoreCase(FOR_CHAT_OPEN)) {
                            if (isApplicationOnWaitingLine(context)) {
                                Intent intentMsg = new Intent("viewInWaitingLine");
                                intentMsg.putExtra(context.getString(R.string.PARAM_FOR_CON_ID), conversationUrl + "");
                                intentMsg.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentMsg);

                                // A chat end on the waiting-line screen also raises the alert
                                // activity; a chat open there is handled by the broadcast alone.
                                if (isOpen.equalsIgnoreCase(FOR_CHAT_END)) {
                                    Intent resultIntent = new Intent(context, NotificationAlertActivity.class);
                                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    resultIntent.putExtra(context.getString(R.string.PARAM_MSG), msg);
                                    resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                                    context.startActivity(resultIntent);
                                }
                            } else {
                                Intent resultIntent;
                                // Away from both the waiting line and the chat screen,
                                // NotificationAlertActivity gets the conversation list. On the
                                // chat screen, the prompt activity is shown instead. setFlags
                                // followed by addFlags means the first case launches with both
                                // CLEAR_TOP and NEW_TASK.
                                if (!isApplicationOnChatScreen(context)) {
                                    resultIntent = new Intent(context, NotificationAlertActivity.class);
                                    ArrayList<String> listConvoId = new ArrayList<>();
                                    listConvoId.add(conversationUrl + "");
                                    resultIntent.putStringArrayListExtra(context.getString(R.string.PARAM_LIST_CONVERSATION_ID), listConvoId);
                                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    resultIntent = new Intent(context, NotificationAlertPromptActivity.class);
                                }
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                resultIntent.putExtra(context.getString(R.string.PARAM_MSG), msg);
                                resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                                context.startActivity(resultIntent);
                            }
                        } else if (isOpen.equalsIgnoreCase(FOR_REQUEST)) {
                            Intent resultIntent = new Intent(context, NotificationAlertActivity.class);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtra(context.getString(R.string.PARAM_MSG), msg);
                            resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                            context.startActivity(resultIntent);
                        } else if (isOpen.equalsIgnoreCase(FOR_REVIEW)) {
                            Intent resultIntent = new Intent(context, NotificationAlertActivity.class);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtra(context.getString(R.string.PARAM_MSG), msg);
                            resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                            resultIntent.putExtra(context.getString(R.string.PARAM_FOR_CON_ID), conversationUrl + "");
                            context.startActivity(resultIntent);
                        } else if (isOpen.equalsIgnoreCase(FOR_REVIEW_RESPONSE)) {
                            Intent resultIntent = new Intent(context, NotificationAlertPromptActivity.class);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtra(context.getString(R.string.PARAM_MSG), msg);
                            resultIntent.putExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR), isOpen);
                            resultIntent.putExtra(context.getString(R.string.PARAM_FOR_CON_ID), conversationUrl + "");
                            context.startActivity(resultIntent);
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure while building or showing the notification or alert is printed and
                // the broadcast finishes silently.
                e.printStackTrace();
            }

        }
    }

    /**
     * AsyncTask that runs the process check off the main thread and hands back true when this
     * app's process is in the foreground.
     */
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        /**
         * Scans the running processes for one named after the package with IMPORTANCE_FOREGROUND.
         * It returns false when the list is null or no entry matches.
         */
        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * From Lollipop on, the status bar draws small icons from their alpha channel only, so the
     * silhouette drawable is used there and the full app icon is used before it.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.silhoutte_icon : R.mipmap.app_icon;
    }

    /**
     * Both toggles default to false when never stored, and they must be loaded before the filter
     * in createNotification reads the fields.
     */
    private void getNotificationSettings(Context mContext) {
        isRequestEnable = AppPreference.getBoolean(mContext.getString(R.string.PREFS_REQUEST_NOTIFICATION), false, mContext);
        isReviewEnable = AppPreference.getBoolean(mContext.getString(R.string.PREFS_REVIEW_NOTIFICATION), false, mContext);
    }

    /**
     * True only when the top activity of the first task is this package's WaitingLineActivity.
     * From M on, getAppTasks lists this app's own tasks; earlier versions take the device's single
     * top task from getRunningTasks. Any exception yields false.
     */
    private boolean isApplicationOnWaitingLine(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).getTaskInfo().topActivity;
                    if (topActivity.getPackageName().equals(context.getPackageName()) && topActivity.getClassName().equals(WaitingLineActivity.class.getName())) {
                        return true;
                    }
                }
            } else {
                am.getRunningTasks(1);
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (topActivity.getPackageName().equals(context.getPackageName()) && topActivity.getClassName().equals(WaitingLineActivity.class.getName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the top activity of the first task belongs to another package; an empty task list
     * or an exception yields false.
     */
    private boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).getTaskInfo().topActivity;
                    if (!topActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            } else {
                am.getRunningTasks(1);
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (!topActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same task lookup as isApplicationOnWaitingLine, but it matches ChatsDetailsActivity.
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
