/*
 * Collects shared keys, codes and literal values: folder names and MIME strings for media, HTTP
 * status codes kept as strings, notification ids, permission request codes, request header names,
 * and the broadcast action and extra key used to relay push payloads. Every field is final except
 * LANGUAGE_VALUE, which can be reassigned at runtime.
 */
package com.draleto.jameshelpt.utils;

public class Constants {
    public static final String LAYER_VIDEO_FOLDER = "Video";
    public static final String LAYER_IMAGE_FOLDER = "Image";
    public static final String LAYER_AUDIO_FOLDER = "Audio";
    public static final String LAYER_MIME_TYPE_TEXT = "text";
    public static final String LAYER_MIME_TYPE_IMAGE = "image";
    public static final String LAYER_MIME_TYPE_VIDEO = "video";
    public static final String LAYER_MIME_TYPE_AUDIO = "audio";
    public static final String LAYER_MIME_VALUE_TEXT = "text/plain";
    public static final String LAYER_MIME_VALUE_IMAGE = "image/jpeg";
    public static final String LAYER_MIME_VALUE_VIDEO = "video/mp4";
    public static final String LAYER_MIME_VALUE_AUDIO = "audio/mpeg";
    public static final String LAYER_SENDER_MIME_TYPE = "mime";
    public static final String LAYER_FILE_NAME = "filename";
    public static final String LAYER_FILE_DURATION = "duration";

    /**
     * These hold the same values as NOTIFICATION_ID_REQUEST, _REVIEW and _REVIEW_RESPONSE below
     * (3, 4, 5), so each compares equal to its counterpart in the other set.
     */
    public static final int NOTIFICATION_REQUEST = 3;
    public static final int NOTIFICATION_REVIEW = 4;
    public static final int NOTIFICATION_REVIEW_RESPONSE = 5;

    public static final String STATUS = "status";
    /**
     * Status codes are strings, not ints, so they must be compared with equals, e.g.
     * "200".equals(status), rather than numerically.
     */
    public static final String STATUS_OK = "200";
    public static final String STATUS_BAD_REQUEST = "400";
    public static final String STATUS_ERROR_REQUEST = "500";
    public static final String STATUS_SESSION_EXPIRED_REQUEST = "401";
    public static final String RECEIVER_FILTER_VIEW_WAITING_LINE = "viewInWaitingLine";

    /**
     * NOTIFICATION_CHAT_OPEN shares the value 1 with NOTIFICATION_ID_LAYER, so values from these
     * two groups cannot be told apart by number alone.
     */
    public static final int NOTIFICATION_CHAT_END = 0;
    public static final int NOTIFICATION_CHAT_OPEN = 1;

    public static final int NOTIFICATION_ID_LAYER = 1;
    public static final int NOTIFICATION_ID_APP = 2;
    public static final int NOTIFICATION_ID_REQUEST = 3;
    public static final int NOTIFICATION_ID_REVIEW = 4;
    public static final int NOTIFICATION_ID_REVIEW_RESPONSE = 5;

    /**
     * Request codes for permission prompts, kept distinct (3001 to 3004) so a permission result
     * callback can tell which request it answers.
     */
    public static final int PERMISSION_CAMERA = 3001;
    public static final int PERMISSION_STORAGE = 3002;
    public static final int PERMISSION_MICROPHONE = 3003;
    public static final int PERMISSION_PHONE = 3004;

    public static final int EXPIRE_TIME = 0;
    public static final String HEADER_LANGUAGE = "Language";
    /**
     * Not final: the Language header value can be changed at runtime, and readers see whatever was
     * last assigned.
     */
    public static String LANGUAGE_VALUE = "en-US";
    public static final String HEADER_USER_AUTH_TOKEN = "userAuthToken";

    /**
     * PushNotificationService broadcasts with this action, to this app only. Receivers must register for exactly
     * this string to get the payload.
     */
    public static final String GCM_ACTION_NOTIFICATION = "com.draleto.jameshelpt.appreceivers.GenerateNotification";
    /**
     * Extra key under which the broadcast carries the received Bundle; sender and receiver must
     * use the same string.
     */
    public static final String GCM_BUNDLE = "dataFromGCM";

    public static final String DATA = "data";
    public static final String MESSAGE = "message";

    public static final String FOLDER_OFFERS = "Offers";
    public static final String FOLDER_INVOICE = "Invoice";
    public static final String LAYER_MY_VEHICLE = "Vehicle";
    public static final String LAYER_SENT_FOLDER = "Sent";
    public static final String LAYER_PROFILE_FOLDER = "Profile";
    public static final String LAYER_RECEIVED_FOLDER = "Received";

    public static final String ANDROID = "Android";


    public static final String JPG = ".jpg";
    public static final String MP_FOUR = ".mp4";
    public static final String MP3 = ".mp3";

    public static final int RADIUS_CORNER_IMAGE = 30;
}
