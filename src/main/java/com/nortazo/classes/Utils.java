package com.nortazo.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.nortazo.App;
import com.nortazo.MyProfileActivity;
import com.nortazo.R;
import com.nortazo.util.ShapeViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: network and dialogs, views, dates, files and images.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Tile colours, picked by position and repeating every eight tiles.
     */
    private static final String[] TILE_COLORS = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45",
            "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

    /**
     * youtube.com/watch?v=ID (v may follow other parameters), youtu.be/ID, youtube.com/embed/ID
     * and youtube.com/v/ID. An id is 11 characters of letters, digits, '-' and '_'.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    private static final float MAX_IMAGE_HEIGHT = 816.0f;
    private static final float MAX_IMAGE_WIDTH = 612.0f;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * An alert with a single OK button. When finishOnOk is true, OK also finishes the activity.
     */
    public static void showAlertDialog(final Activity activity, String title, String message,
                                       final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnOk) {
                    activity.finish();
                }
            }
        });
        builder.show();
    }

    public static boolean isValidEmail(String email) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The installed version code, or 0 when the package can't be found.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Returns the video id of a YouTube link, or null when the url holds none.
     */
    public static String extractYoutubeId(Context context, String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        Log.d(TAG, "extractYoutubeId: no video id in " + url);
        return null;
    }

    public static void setBackground(Context context, View view, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }

    public static void setBackgroundColor(Context context, View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Queues the file with the system DownloadManager, saved under the public Downloads folder.
     */
    public static void downloadFile(Context context, Uri uri, String fileName) {
        Log.d(TAG, "downloadFile: " + uri + " " + fileName);
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);
    }

    /**
     * Gives the tile's card a rounded background whose colour follows the position: 0 gets the
     * first colour, 8 the first again.
     */
    public static void setShapeAndColorOfElement(ShapeViewHolder holder, int position, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(convertDpToPixel(8));
        shape.setColor(Color.parseColor(TILE_COLORS[position % TILE_COLORS.length]));
        holder.cv.setBackground(shape);
    }

    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Turns a server date "yyyy-MM-dd HH:mm:ss" into the display form "dd MMM yyyy", for example
     * "2019-03-05 10:00:00" gives "05 Mar 2019". A value in any other form comes back unchanged.
     */
    public static String checkAndConvertDateString(String date, String kind) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        serverFormat.setLenient(false);
        try {
            Date parsed = serverFormat.parse(date);
            return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            Log.d(TAG, "checkAndConvertDateString: " + kind + " date not converted: " + date);
            return date;
        }
    }

    /**
     * India with Hindi gives "career_options_hin", India otherwise "career_options", and any other
     * country "career_opportunities".
     */
    public static String getCategoryForCareerOption(String country, String language) {
        if ("India".equalsIgnoreCase(country)) {
            if ("hindi".equalsIgnoreCase(language)) {
                return "career_options_hin";
            }
            return "career_options";
        }
        return "career_opportunities";
    }

    /**
     * The positive button opens the profile screen, the negative one only closes the dialog.
     */
    public static void showCompleteProfileAlertMessageDialog(final Activity activity, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, MyProfileActivity.class));
                activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * true only when the config sync stored allow_access "1".
     */
    public static boolean isAccessAllowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return "1".equals(prefs.getString("allow_access", "0"));
    }

    public static void showAlertDialogForAccess(Activity activity, String title, String msg) {
        showAlertDialog(activity, title, msg, false);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Drops whitespace and line breaks at the end, keeping any spans of the rest.
     */
    public static CharSequence removeTrailingWhiteLines(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * JPEG at quality 100, Base64 with line breaks (Base64.DEFAULT). A null bitmap gives "".
     */
    public static String encodeToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * A new file path for an image, in the app's external pictures folder, or in its cache when
     * no external storage is mounted.
     */
    public static String getFilename() {
        Context context = App.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "getFilename: can't create " + dir.getAbsolutePath());
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg")
                .getAbsolutePath();
    }

    /**
     * The file path behind a content or file uri. A uri the media store doesn't know gives its
     * own path.
     */
    public static String getRealPathFromURI(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getRealPathFromURI: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path != null ? path : uri.getPath();
    }

    /**
     * Scales the image down to fit 612 x 816 (keeping its proportions), writes it as JPEG at
     * quality 80 to a new file from getFilename and returns that file's path. A file that can't
     * be decoded or written gives null.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        if (actualHeight <= 0 || actualWidth <= 0) {
            Log.w(TAG, "compressImage: can't decode " + path);
            return null;
        }

        float scale = Math.min(1.0f, Math.min(MAX_IMAGE_WIDTH / actualWidth, MAX_IMAGE_HEIGHT / actualHeight));
        int targetWidth = Math.max(1, Math.round(actualWidth * scale));
        int targetHeight = Math.max(1, Math.round(actualHeight * scale));

        options.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            Log.w(TAG, "compressImage: can't decode " + path);
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);

        String filename = getFilename();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e(TAG, "compressImage: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "compressImage: " + e.getMessage());
                }
            }
        }
        return filename;
    }

    /**
     * The largest power of two that keeps the decoded image at least as big as the target.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
