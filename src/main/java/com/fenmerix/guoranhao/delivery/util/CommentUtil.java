/*
 * Static helpers with no shared state but the single toast. showSingleToast and getAppVersionName
 * go through App.instance, so they need the application object to exist. The file helpers work
 * recursively and treat a null or missing file as empty. showDialog wires SweetAlertDialog's two
 * buttons. playMp3 leaves the player to release itself.
 */
package com.fenmerix.guoranhao.delivery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenmerix.guoranhao.delivery.app.App;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommentUtil {

    /**
     * One toast for the whole app: a new message replaces the text of the one on screen instead
     * of queueing another toast behind it. Must be called on the main thread.
     */
    private static Toast toast;

    /**
     * The first call builds the toast on App.instance with this text. Later calls only change its
     * text and show it again.
     */
    public static void showSingleToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context, such as the application or a service, has no task, and starting
        // an activity from it needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * versionName of this app's package, or "" when it cannot be read.
     */
    public static String getAppVersionName() {
        try {
            PackageInfo info = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
            // versionName may be absent from the manifest, so null also becomes "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's own folder for files it writes (cropped pictures): the external files folder when
     * there is one, otherwise the internal files folder. The folder exists on return.
     */
    public static File getAppRootPath(Context context) {
        // getExternalFilesDir returns null when external storage is not available.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Total size in MB of a file, or of every file below a folder. A missing file counts 0.
     */
    public static double getDirSize(File file) {
        // The byte total is divided by 1,048,576, so 3,145,728 bytes gives 3.0.
        return sizeOf(file) / (1024.0 * 1024.0);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, and such a folder adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Files at every depth are summed. A folder's own length is never added, only its
                // files' lengths.
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with everything below it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete only removes a folder that is empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Two decimals, rounded half up, with a "." whatever the locale: 3 gives "3.00", 2.675 gives "2.68".
     */
    public static String doubleNumberFormat(double value) {
        // BigDecimal.valueOf takes the double's shortest decimal text, so 2.675 is rounded as the
        // decimal 2.675 and not as the binary value just below it.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A confirm dialog with the message as its title. 确定 closes it and then runs onConfirm with the
     * confirm button as the view; 取消 only closes it.
     */
    public static void showDialog(Context context, String message, final View.OnClickListener onConfirm) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .setCancelText("取消")
                .showCancelButton(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is already dismissed when onConfirm runs, so the callback may open
                // another dialog.
                sweetAlertDialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.onClick(sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
                }
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAvailable(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Plays a raw sound resource once and releases the player when it ends.
     */
    public static void playMp3(Context context, int rawRes) {
        // The application context keeps the player from holding an activity. create returns null
        // when the resource cannot be prepared, and then nothing plays.
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext() != null ? context.getApplicationContext() : context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is only reachable through this listener, and release frees it once
                // playback ends.
                mp.release();
            }
        });
        player.start();
    }
}
