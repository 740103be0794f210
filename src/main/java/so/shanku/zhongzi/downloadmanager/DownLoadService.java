/*
 * Downloads an update package when the service is started with a "url" extra, shows the progress
 * in a notification, and opens the package installer when the download finishes. onStartCommand
 * stores the URL and calls loadFile. loadFile first posts the notification, then enqueues a
 * Retrofit request whose OkHttp network interceptor wraps every response body in FileResponseBody.
 * FileCallback, given the target folder and file name, reports progress to updateNotification and
 * finally calls onSuccess or onFailure; both cancel the notification. builder and
 * notificationManager are shared by these methods, so initNotification has to run before any
 * update or cancel.
 */
package so.shanku.zhongzi.downloadmanager;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

import so.shanku.zhongzi.R;

public class DownLoadService extends Service {
    /**
     * Target folder on external storage; it is passed with destFileName to FileCallback.
     */
    private String destFileDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "M_DEFAULT_DIR";//目标文件储存的文件夹路径
    private String destFileName = "示例应用.apk";//目标文件存储的文件名
    private Context mContext;
    private String filePath = "";
    private String mUrl = "";
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Retrofit.Builder retrofit;
    /**
     * Last percentage shown, so updateNotification can skip reposting unchanged values.
     */
    private int preProgress = 0;
    private int NOTIFY_ID = 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // The caller must supply the url extra; without extras getExtras() returns null and this
        // line throws.
        mUrl = intent.getExtras().get("url").toString();
        loadFile();
        // 被系统杀掉后以原intent重启
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*请求*/
    private void loadFile() {
        initNotification();
        if (retrofit == null) {
            retrofit = new Retrofit.Builder();
        }
        // Keeps the text after the first "download/" (up to any second one) as the relative path;
        // a URL ending in download/app.apk yields app.apk. A URL without that segment throws
        // ArrayIndexOutOfBoundsException.
        filePath = mUrl.split("download\\/")[1];
        retrofit.baseUrl("http://files.download-host.example//appversion/download/").client(initOkHttpClient()).build()
                .create(IFileLoad.class).download(filePath).enqueue(new FileCallback(destFileDir, destFileName) {
            @Override
            public void onSuccess(File file) {
                cancelNotification();
                installApk(file);
            }

            @Override
            public void onLoading(long progress, long total) {
                // Turns bytes into a percent with long arithmetic: 512 of 2048 gives 100*512/2048
                // = 25.
                updateNotification(100 * progress / total);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                cancelNotification();
            }
        });
    }

    /**
     * Opens the file through a file: URI with the package-archive MIME type.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context.
     */
    private void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }

    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //连接超时
        builder.connectTimeout(100000, TimeUnit.SECONDS);
        //通过 Interceptor 拦截 response 的返回
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Runs the request, then rebuilds the response around a FileResponseBody, so
                // Retrofit reads the wrapped body.
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new FileResponseBody(originalResponse)).build();
            }
        });
        return builder.build();
    }

    public interface IFileLoad {
        @GET("{url}")
        Call<ResponseBody> download(@Path("url") String url);
    }

//------------------------------通知栏使用-----------------------------

    public void initNotification() {
        // Starts at 0% on a determinate 100-step bar and posts it at once under NOTIFY_ID, the
        // same id that updates and cancel use.
        builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.app_icon).setContentText("0%")
                .setContentTitle("示例应用").setProgress(100, 0, false);
        notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void updateNotification(long progress) {
        int currProgress = (int) progress;
        // Reposts only when the percentage rises, so a download produces at most about 100 notify
        // calls; 25 followed by 25 sends nothing. preProgress is overwritten either way.
        if (preProgress < currProgress) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, (int) progress, false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        preProgress = (int) progress;
    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFY_ID);
    }

}
