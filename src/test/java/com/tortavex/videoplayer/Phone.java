package com.tortavex.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, for the tests and for StartPhone: a media scanner that indexes videos, a
 * decoder that knows their lengths, a screen that creates surfaces, and a finger on the screens.
 */
public class Phone {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Indexes a video as a phone's media scanner would; the decoder knows it as lengthMs long.
     */
    public static File addVideo(String folder, String name, byte[] content, int lengthMs) throws IOException {
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + folder + "/");
        values.put(MediaStore.Video.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = resolver.openOutputStream(uri);
        out.write(content);
        out.close();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The store gives the file a suffix of its own; the name it shows is the file's, as on a phone.
        values.clear();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        resolver.update(uri, values, null, null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        return file;
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Answers the screen's last permission request as the phone's permission dialog does.
     */
    public static void answerPermission(Activity activity, boolean grant) {
        if (grant) {
            grantStorage();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        T opened = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return opened;
    }

    /**
     * Starts the activity that the manifest names as the launcher.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * The intent of the activity that was asked for last, which must be of the given class.
     */
    public static Intent started(Class<?> activity) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Opens the floating menu where it is closed and taps the sub-button that shows the icon.
     */
    public static void menu(Activity activity, int icon) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if (child instanceof SubActionButton
                        && shadowOf(((ImageView) ((ViewGroup) child).getChildAt(0)).getDrawable()).getCreatedFromResId() == icon) {
                    child.performClick();
                    idle();
                    return;
                }
            }
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof FloatingActionButton) {
                    content.getChildAt(i).performClick();
                    idle();
                }
            }
        }
        throw new AssertionError("no menu button with icon " + icon);
    }

    /**
     * Types into the field of the dialog shown last and taps its positive button.
     */
    public static EditText answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edit1);
        if (field != null) {
            field.setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return field;
    }

    /**
     * The phone creates a surface once the screen shows it.
     */
    public static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        idle();
    }

    /**
     * The phone destroys the surface once the screen is hidden.
     */
    public static void destroySurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The texts of the given views in each shown row (or tile), joined by " / ".
     */
    public static List<String> rows(ViewGroup list, int... ids) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() == 0 ? "" : " / ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
