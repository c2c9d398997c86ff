/*
 * Static helpers with no shared state except fileUri, which startCamera sets and the result
 * handling reads back. Dialog helpers build alerts whose buttons dismiss and then run an optional
 * listener; sessionExpired clears the login flag and restarts the login screen; the format helpers
 * parse and print server values; and the media helpers launch camera or gallery for a result,
 * resolve the returned file, then rotate, crop, encode or write it.
 */
package com.draleto.jameshelpt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's shared helpers: alerts and toasts, the session's end, input checks, the server's date
 * and number formats, and picking, reading and preparing photos and videos.
 */
public class HelperMethods {

    /** Where the camera writes the photo or video it takes; read back when its result arrives. */
    public static Uri fileUri;

    public static boolean checkForValidString(String s) {
        // Rejects null, blank and the literal word null in any case, after trimming: " NULL "
        // fails, " a " passes.
        return s != null && s.trim().length() > 0 && !s.trim().equalsIgnoreCase("null");
    }

    public static boolean checkNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkValidJsonResponse(org.json.JSONObject response) {
        // An empty object {} fails as well as null.
        return response != null && response.length() > 0;
    }

    public static boolean isValidEmail(String email) {
        return checkForValidString(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A Dutch postcode: four digits, the first not 0, then two letters, with or without a space. */
    public static boolean isValidZipCode(String zip) {
        // Examples: "1234 AB" and "1234ab" pass; "0123 AB" and "1234  AB", with two spaces, fail.
        return zip != null && zip.trim().matches("[1-9][0-9]{3} ?[A-Za-z]{2}");
    }

    /** At least 8 characters, with a capital letter, a small letter and a digit. */
    public static boolean checkValidPassword(String password) {
        // Not trimmed, and any character counts toward the eight: "Abcdefg1" passes, "abcdefg1"
        // fails for want of a capital.
        return password != null && password.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{8,}");
    }

    public static Dialog showAlertDialog(Context ctx, String message) {
        return showAlertDialog(ctx, message, null);
    }

    /** A message with an OK button; OK closes the alert and runs the listener, if there is one. */
    public static Dialog showAlertDialog(Context ctx, String message, final View.OnClickListener onOk) {
        // A translucent, title-less dialog with a transparent window background, so only the
        // layout's own shape shows.
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.tvMsg)).setText(Html.fromHtml(message == null ? "" : message));
        dialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert is already closing when the listener runs.
                dialog.dismiss();
                if (onOk != null) {
                    onOk.onClick(v);
                }
            }
        });
        // The close icon only dismisses; the OK listener does not run.
        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** A question with two buttons: the positive one runs the listener, the negative one closes it. */
    public static Dialog showAlertTwoButton(Context ctx, String title, String message, String positiveText,
                                            String negativeText, final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check and gets a null view, so it
                        // must not be null and must not use its argument.
                        listener.onClick(null);
                    }
                })
                .setNegativeButton(negativeText, null);
        // An invalid title, such as null or blank, leaves the dialog without a title.
        if (checkForValidString(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static Dialog showAlertTwoButtonDateSelection(Context ctx, String title, String message, String positiveText,
                                                         String negativeText, View.OnClickListener listener) {
        // Same dialog as showAlertTwoButton; no date handling of its own.
        return showAlertTwoButton(ctx, title, message, positiveText, negativeText, listener);
    }

    /** The alert for a "401" reply: its OK ends the session. */
    public static void showSessionExpiredAlert(final Context ctx, String message) {
        showAlertDialog(ctx, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionExpired(ctx);
            }
        });
    }

    /** Ends the session and goes back to the log-in screen, which logs the chat client out. */
    public static void sessionExpired(Context ctx) {
        // Both flags are set before the new screen starts.
        AppPreference.set(ctx.getString(R.string.PREFS_LOGIN), false, ctx);
        AppPreference.set(ctx.getString(R.string.PREFS_LOGOUT), true, ctx);
        Intent intent = new Intent(ctx, LoginActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK removes every earlier screen,
        // so Back cannot return into the ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    public static void showToast(String message, Context ctx) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public static void cancelNotification(Context ctx, int notificationId) {
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /** A date as the server writes it, in UTC: 2016-05-12T10:30:00.000. */
    public static Date getDateFormattedTSSS(String serverDate) throws ParseException {
        // A new formatter each call, since SimpleDateFormat is not thread-safe; a string lacking
        // the milliseconds part throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(serverDate);
    }

    public static String getTimeAgo(Date date, Context ctx) {
        if (date == null) {
            return "";
        }
        // Rounded to whole minutes and worded in the device language, relative to the current
        // clock.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The time for today's messages, the date for older ones. */
    public static CharSequence getDay(Date date, Context ctx) {
        if (date == null) {
            return "";
        }
        if (DateUtils.isToday(date.getTime())) {
            // 24-hour clock, e.g. 09:05; other days get day-month-year with dashes.
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date);
    }

    /** A number with at most two decimals; what is not a number stays as it is. */
    public static String getStringNumberFormatted(String number) {
        try {
            // Up to two decimals in the default locale's symbols: "12.50" gives 12.5, "7.0" gives
            // 7, "3.14159" gives 3.14, and a Dutch locale prints a comma. Null or non-numeric
            // input, caught here, comes back unchanged.
            return new DecimalFormat("0.##").format(Double.parseDouble(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    /** An amount with two decimals; empty when it is not a number. */
    public static String getPriceInEuro(String price) {
        try {
            // Always two decimals: "12.5" gives 12.50, while null or "abc" gives an empty string.
            return new DecimalFormat("0.00").format(Double.parseDouble(price.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    public static int getIdentifier(Context ctx, String name, String defType, String defPackage) {
        // Resources.getIdentifier returns 0 when no resource has that name.
        return ctx.getResources().getIdentifier(name, defType, defPackage);
    }

    /**
     * Offers the camera and the gallery for a photo and, unless imageOnly, for a video. Results
     * come back with request codes 9002 (camera photo, in fileUri), 9004 (gallery photo),
     * 200 (camera video, in fileUri) and 9001 (gallery video).
     */
    public static void selectImageOrBoth(final Activity activity, String title, final boolean imageOnly) {
        // The switch below goes by position in this array, so both lists must keep this order;
        // with imageOnly only cases 0 and 1 can be chosen, and the default case stands for
        // position 3.
        String[] items = imageOnly ? new String[]{"Take photo", "Choose photo"}
                : new String[]{"Take photo", "Choose photo", "Record video", "Choose video"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Camera photo goes to a new .jpg under the app's Image folder.
                        startCamera(activity, MediaStore.ACTION_IMAGE_CAPTURE, "Image", ".jpg", 9002);
                        break;
                    case 1:
                        pickFromGallery(activity, "image/*", 9004);
                        break;
                    case 2:
                        startCamera(activity, MediaStore.ACTION_VIDEO_CAPTURE, "Video", ".mp4", 200);
                        break;
                    default:
                        pickFromGallery(activity, "video/*", 9001);
                        break;
                }
            }
        });
        if (checkForValidString(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static void selectImageForVehicle(Activity activity, String title) {
        selectImageOrBoth(activity, title, true);
    }

    private static void startCamera(Activity activity, String action, String folder, String extension, int requestCode) {
        // A folder named after the app on external storage, made if missing.
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/" + folder);
        dir.mkdirs();
        // Named by the current time in milliseconds; each launch overwrites fileUri, so only the
        // latest capture's location is kept.
        fileUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + extension));
        Intent intent = new Intent(action);
        // EXTRA_OUTPUT makes the camera write to this file, so the result is read from fileUri
        // rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void pickFromGallery(Activity activity, String type, int requestCode) {
        // ACTION_PICK with a MIME type limits the picker to photos or videos.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(type);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file behind a picked photo: a file URI's path, or the media store's path for it. */
    public static String getPath(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; anything else is looked up through the media store's
        // DATA column, and null comes back when no row is found or the query throws.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getPathFromUri(Context ctx, Uri uri) {
        return getPath(ctx, uri);
    }

    public static int getExifOrientation(String filePath) {
        try {
            // Only the three rotation tags map to degrees; any other tag, a missing one, or a read
            // error gives 0.
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateImage(Bitmap src, int degrees) {
        // No rotation, or no bitmap, returns the same object; otherwise a new filtered bitmap is
        // made and src is left as it was.
        if (src == null || degrees == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** Scales the bitmap to cover newWidth x newHeight and crops what lies outside, centred. */
    public static Bitmap scaleCenterCrop(Bitmap src, int newHeight, int newWidth) {
        // The larger ratio makes the image cover the target. Example: 400x200 into 100x100 gives
        // scale max(0.25, 0.5) = 0.5, so 200x100 drawn from left -50, cropping 50 pixels each
        // side. The height comes before the width in the parameters.
        float scale = Math.max((float) newWidth / src.getWidth(), (float) newHeight / src.getHeight());
        float width = scale * src.getWidth();
        float height = scale * src.getHeight();
        float left = (newWidth - width) / 2;
        float top = (newHeight - height) / 2;
        // A bitmap whose config is null gets ARGB_8888.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig());
        new Canvas(dest).drawBitmap(src, null, new RectF(left, top, left + width, top + height), null);
        return dest;
    }

    /** The bitmap as a Base64 JPEG, as the server takes images. */
    public static String getStringFromImage(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the Base64 text on one line.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void writeToFile(byte[] data, String absolutePath) {
        FileOutputStream out = null;
        try {
            File file = new File(absolutePath);
            // Missing parent folders are made first; an I/O error is printed and not rethrown, and
            // the stream is closed in any case.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
