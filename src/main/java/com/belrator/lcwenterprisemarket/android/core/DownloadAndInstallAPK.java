/*
 * Downloads an APK through the system download service into the public Downloads folder, then
 * opens the system installer once that download has finished successfully. Default interface
 * methods let any class mix this in. `loadAPK` enqueues the request, then registers a receiver on
 * the given context for completion broadcasts. The receiver ignores other downloads, notifies the
 * listener, unregisters itself, checks the stored status and posts the install intent two seconds
 * later. `downloadLog` separately reports a download to the backend, without waiting for or
 * checking the result.
 */
package com.belrator.lcwenterprisemarket.android.core;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveAppDownloadLogRequest;
import com.belrator.lcwenterprisemarket.android.model.response.BaseResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;

import java.io.File;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface DownloadAndInstallAPK {

    /**
     * Fire-and-forget: sends the app id, version code and this device's id. The reply body is only
     * logged, and a null body logs as "null". Failures are dropped silently.
     */
    default void downloadLog(Context context, int appId, String versionCode) {
        MobileSaveAppDownloadLogRequest appDownloadLogRequest = new MobileSaveAppDownloadLogRequest();
        appDownloadLogRequest.AppVersionCode = versionCode;
        appDownloadLogRequest.AppId = appId;
        appDownloadLogRequest.DeviceId = DeviceInfo.getDeviceId(context);

        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, context);
        Call<BaseResponse> callSave = lcwMobileService.saveAppDownloadLog(appDownloadLogRequest);
        callSave.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                Log.i("DownloadLog", String.valueOf(baseResponse));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    default void loadAPK(Context context, String url, String sessionToken, int userId, String loadingAppName, DownloadStatusListener callbackListener) {
        // The current time in milliseconds keeps each file name unique, e.g. "lcwappstore" +
        // millis + ".apk".
        String fileName = "lcwappstore" + new Date().getTime() + ".apk";
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        destination += fileName;

        Uri uri = Uri.parse("file://" + destination);
        File file = new File(destination);
        if (file.exists()) file.delete();

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setDescription(context.getString(R.string.app_name));
        request.setTitle(loadingAppName);
        // The download request carries the session token and user id as HTTP headers; with empty
        // `UserSession` values the headers are sent empty.
        request.addRequestHeader("SessionToken", sessionToken);
        request.addRequestHeader("UserId", String.valueOf(userId));
        request.setDestinationUri(uri);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without a download service nothing is enqueued, no receiver is registered and the
        // listener is never called.
        if (manager != null) {
            // This id is captured by the receiver below and is the only link between the broadcast
            // and this download.
            long downloadId = manager.enqueue(request);
            // set BroadcastReceiver to install app when this .apk is downloaded
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    // every download that ends is announced; only this one counts
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                        return;
                    }

                    // The listener fires before the status check, so it also runs for failed
                    // downloads.
                    if (callbackListener != null) {
                        callbackListener.onDownloadComplete();
                    }

                    // Unregistering after the first matching broadcast makes the install run once
                    // and stops the receiver from holding the context.
                    context.unregisterReceiver(this);
                    // a failed download leaves no complete .apk to install
                    Cursor download = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                    // An entry that no longer exists makes `moveToFirst` false, and that is
                    // treated as a failure.
                    boolean successful = download.moveToFirst()
                            && download.getInt(download.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    download.close();
                    if (!successful) {
                        return;
                    }
                    // start the installer after a short delay on the main thread
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent install;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri contentUri = FileProvider.getUriForFile(
                                        context,
                                        "com.belrator.lcwenterprisemarket.android.fileprovider",
                                        file);
                                install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                install.setData(contentUri);
                                // Grants the installer read access to the content URI; setFlags
                                // replaces any earlier flags rather than adding to them.
                                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                Uri apkUri = Uri.fromFile(file);
                                install = new Intent(Intent.ACTION_VIEW);
                                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                // NEW_TASK lets the intent start from a non-activity context on
                                // older versions.
                                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(install);
                        }
                    }, 2000);
                }
            };
            //register receiver for when .apk download is complete
            context.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }
}
