/*
 * Offers an app update by comparing the installed version code with VersionNo. If they differ, it
 * shows a dialog whose confirm button starts DownLoadService with VersionPath as the url extra.
 * The constructor only stores the values, and checkUpdate is the single entry point.
 */
package so.shanku.zhongzi.downloadmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

public class UpdateManager {

    /* 上下文 */
    private Context mContext;
    private String VersionPath = "";
    private String VersionNo = "";
    private String msg = "";

    public UpdateManager(Context context, String VersionPath, String VersionNo, String msg) {
        this.mContext = context;
        this.VersionPath = VersionPath;
        this.VersionNo = VersionNo;
        this.msg = msg;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdate(boolean isToast) {
        // The version code is compared as a string, so any difference shows the dialog: installed
        // 12 matches "12", but "11" and "13" both prompt. isToast only controls the message shown
        // when the versions already match.
        if ((DeviceUtils.getVersionCode(mContext) + "").equals(VersionNo)) {
            if (isToast)
                Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
        } else {
            showNoticeDialog(msg);
        }


    }


    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(String version_info) {
        // The dialog needs a context that can host it, such as an Activity. Its text is the msg
        // given to the constructor.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("更新提示");
        builder.setMessage(version_info);
        //更新
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // the service reads the download address from the "url" extra
                mContext.startService(new Intent(mContext, DownLoadService.class).putExtra("url", VersionPath));

            }
        });
        // Declining only closes the dialog and nothing is recorded, so the next checkUpdate asks
        // again.
        builder.setNegativeButton("以后更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }


}
