/*
 * A started service that does one download per start. onStartCommand checks the url, picks the
 * target file and enqueues an OkHttp call, then returns at once. The callback runs on OkHttp's
 * thread. It streams the body through ProgressResponseBody into the file, logging each new
 * percent, and then calls install. Every path, failure or success, ends with stopSelf for its own
 * startId.
 */
package com.fenmerix.guoranhao.delivery.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.fenmerix.guoranhao.delivery.event.ProgressListener;
import com.fenmerix.guoranhao.delivery.net.ProgressResponseBody;
import com.fenmerix.guoranhao.delivery.net.ServerUrl;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads the apk named by the "APK_url" extra into external storage under
 * ServerUrl.DOWN_LOAD_FILE_DIR, opens the package installer on it and stops.
 */
public class DownAPKService extends Service {
    private static final String TAG = "DownAPKService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an empty or missing url stops this start at once without touching
        // storage.
        String url = intent == null ? null : intent.getStringExtra("APK_url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ServerUrl.DOWN_LOAD_FILE_DIR);
        dir.mkdirs();
        // The file name is the url's last path segment, without the query, so
        // ".../files/update.apk?x=1" gives "update.apk". When there is no segment, "delivery.apk"
        // is used.
        String name = Uri.parse(url).getLastPathSegment();
        final File apk = new File(dir, TextUtils.isEmpty(name) ? "delivery.apk" : name);
        // enqueue runs the call off the main thread, so onStartCommand returns before any byte
        // arrives.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "下载失败", e);
                // stopSelf(startId) stops the service only if no newer start has arrived since
                // this one. A download that ends early therefore does not end a later one still
                // running.
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes to the same catch as a network or file error, so
                        // nothing is written or installed.
                        throw new IOException("HTTP " + response.code());
                    }
                    ProgressResponseBody body = new ProgressResponseBody(response.body(), new ProgressListener() {
                        private long lastPercent = -1;

                        @Override
                        public void onProgress(long bytes, long contentLength, boolean done) {
                            // For example, 5,000,000 of 20,000,000 bytes gives 25. When the length
                            // is unknown (-1) or 0, the value stays 0.
                            long percent = contentLength > 0 ? bytes * 100 / contentLength : 0;
                            // The log is written only when the whole percent changes, plus once
                            // more on the done call, not on every read.
                            if (percent != lastPercent || done) {
                                lastPercent = percent;
                                Log.d(TAG, "下载进度 " + percent + "%" + (done ? " 完成" : ""));
                            }
                        }
                    });
                    BufferedSink sink = Okio.buffer(Okio.sink(apk));
                    // The finally closes the file and the body even when the copy throws. The
                    // exception then reaches the outer catch, so install is skipped.
                    try {
                        sink.writeAll(body.source());
                    } finally {
                        sink.close();
                        body.close();
                    }
                    // install runs only after the sink is closed, so the file is complete on disk
                    // when the installer opens it.
                    install(apk);
                } catch (IOException e) {
                    Log.e(TAG, "下载失败", e);
                } finally {
                    // The response is closed and this start is stopped on every path, including
                    // success.
                    response.close();
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The activity is started from a service, which has no task of its own, so NEW_TASK is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // file:// uris may not leave the app from Android 7 on.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // Without this grant the installer could not read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
