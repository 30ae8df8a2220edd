/*
 * Shows a chat file message, downloads it with the system DownloadManager into the IM cache
 * directory, and reports progress and completion on screen. onCreate runs getViewsAndData first,
 * which registers the completion receiver, builds the progress handler and reads the
 * FileMessageModel extra; only then does downloadFile run, since it needs that model and handler.
 * DownloadObserver turns provider changes into handler messages that move the progress bar.
 * CompleteReceiver matches the finished id against downloadId, stores the file row, opens the file
 * and posts an event. Each enqueue overwrites the shared downloadId, so only the latest download
 * is tracked, cancelled or completed.
 */
package com.calterio.im.sdk.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.master.chat.model.message.FileMessageModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.event.IMFileDownloadEvent;
import com.calterio.im.sdk.tablemodel.IMFileTableModel;
import com.calterio.im.sdk.util.FileOpenUtil;
import com.calterio.web.image.WebImageView;

import com.calterio.log.Logger;
import database.DbUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件下载中间页
 */
public class IMFileDownloadActivity extends BaseImActivity implements View.OnClickListener{
    /**
     * Message code shared by DownloadObserver, which sends it, and downloadHandler, which acts
     * only on messages carrying it.
     */
    public final int DOWNLOAD_PROGRESS = 1001;
    /**
     * Read once when the activity object is built; getFileUri creates this directory if it is
     * absent.
     */
    public String filepath = ImSdk.getInstance().getImCachePath();//下载的地址

    /**
     * The model travels as a Serializable extra under "model", and getViewsAndData reads it back
     * under the same key.
     */
    public static void launch(Context context, FileMessageModel model, ClickTriggerModel trigger) {
        Intent intent = new Intent(context, IMFileDownloadActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("click_trigger_model", trigger);
        context.startActivity(intent);
    }


    private WebImageView fileImage;
    private TextView   title;
    private TextView   downloadStatus;
    private ProgressBar progressBar;
    private ImageView cancelImg;
    private Button downloadBtn;
    private LinearLayout downloadLayout;
    private TextView centTextView;
    private ImageView btnLeft;

    private Handler downloadHandler;

    /**
     * Stays 0 until the first enqueue; cancel, the observer and the completion receiver all use
     * whichever id was stored last.
     */
    private long downloadId;
    private CompleteReceiver completeReceiver;
    private DownloadObserver downloadObserver;

    private FileMessageModel fileMessageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_file_download);
        // The order matters: getViewsAndData sets fileMessageModel and downloadHandler, and
        // downloadFile dereferences the first and hands the second to the observer.
        getViewsAndData();
        downloadFile();
    }

    public void downloadFile(){
        DownloadManager  downloadManger = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        String url = fileMessageModel.getUrl();
        // Keeps the text after the last separator, e.g. key "im/files/report.pdf" gives
        // lastIndexOf 8, plus 1 is 9, so "report.pdf"; a key with no separator gives -1 + 1 = 0
        // and the whole key is used.
        String fileName = fileMessageModel.getKey().substring(fileMessageModel.getKey().lastIndexOf(File.separator)+1);

        // getFileUri can throw IllegalStateException here, before anything is enqueued, if the
        // directory can't be made or the name leaves it.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(getFileUri(filepath,fileName));
        // The new id replaces the old one, so after a retry the receiver ignores completion
        // broadcasts for any earlier download.
        downloadId = downloadManger.enqueue(request);
        // The observer watches every row under the downloads provider, not just this one, so each
        // onChange re-queries by downloadId. A previous observer is unregistered before a new one
        // is registered, and the current one is unregistered in onDestroy.
        if(downloadObserver != null){
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
        downloadObserver = new DownloadObserver(downloadHandler,IMFileDownloadActivity.this,downloadId);
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/"),true,downloadObserver);
    }



    @Override
    protected void onDestroy() {
        // The receiver was registered in getViewsAndData, so it is unregistered here on every
        // destroy.
        super.onDestroy();
        // 注销下载完成广播
        unregisterReceiver(completeReceiver);
        if(downloadObserver != null){
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Turns download-provider changes into progress messages for downloadHandler; it keeps the id
     * it was built with, so a retry registers a new observer in place of the earlier one.
     */
    public class  DownloadObserver extends ContentObserver{

        private Handler handler;
        private Context context;
        private long downid;

        public DownloadObserver(Handler handler, Context context,long downid) {
            super(handler);
            this.handler = handler;
            this.downid = downid;
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The query is limited to this observer's own id, because the registration in
            // downloadFile fires for changes to any download.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downid);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cur = dm.query(query);
            if(cur!=null){
                // Filtering by a single id yields at most one row, so this loop sends at most one
                // message per change.
                while(cur.moveToNext()){
                    int sofarIdx = cur.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalIdx = cur.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    // The byte counts are read as long, and the percentage is computed in long
                    // arithmetic so large files don't overflow.
                    long sofar = cur.getLong(sofarIdx);
                    long total = cur.getLong(totalIdx);
                    // Example: sofar 5,000,000 and total 20,000,000 give 500,000,000 / 20,000,000
                    // = 25; a total of 0 or a negative unknown size gives 0 instead of dividing.
                    int progress = total > 0 ? (int) (sofar * 100 / total) : 0;
                    // The bundle keys "sofar", "all" and "progress" must match the keys read back
                    // in downloadHandler.
                    Message msg = handler.obtainMessage();
                    msg.what = DOWNLOAD_PROGRESS;
                    Bundle bd = new Bundle();
                    bd.putLong("sofar", sofar);
                    bd.putLong("all", total);
                    bd.putInt("progress", progress);
                    msg.setData(bd);
                    handler.sendMessage(msg);
                }
                cur.close();
            }
        }
    }

    public Uri getFileUri(String dir, String filename){
        File path = new File(dir);
        if(!path.exists()){
            if(!path.mkdirs()){
                throw  new IllegalStateException("Unable to create directory: " + path.getAbsolutePath());
            }
        }else {
            if(!path.isDirectory()){
                throw  new IllegalStateException(path.getAbsolutePath() +" already exists and is not a directory");
            }
        }
        File file = new File(path, filename);
        // A name such as "../x" resolves to a path outside dir and is rejected here.
        if(!isInsideDir(path, file)){
            throw  new IllegalStateException("Invalid file name: " + filename);
        }
        Uri fileuri = Uri.fromFile(file);

        return fileuri;
    }

    /**
     * Canonical paths resolve "." , ".." and symbolic links before comparing. The trailing
     * separator stops a sibling such as "/cache/im2" from matching base "/cache/im". Any
     * IOException counts as outside, so getFileUri throws.
     */
    private static boolean isInsideDir(File dir, File file){
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getPageName() {
        return "IM文件消息下载中间页";
    }

    /**
     * Registers the completion receiver, builds the progress handler, reads the model extra and
     * binds the views; downloadFile relies on all of this having run first.
     */
    public void getViewsAndData() {
        completeReceiver = new CompleteReceiver();
        // 注册广播监听系统的下载完成事件。
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, intentFilter);

        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages with any other code are ignored.
                if(msg.what == DOWNLOAD_PROGRESS && progressBar!=null){
                    Bundle data = msg.getData();
                    if(data != null){
                        // A negative total, which the provider reports when the size is not yet
                        // known, is shown as 0 instead.
                        long all = data.getLong("all") > 0 ? data.getLong("all") : 0 ;
                        if(data.getLong("sofar") ==  all){
                            downloadStatus.setText("下载完成");
                        }else {
                            // The counts shown are raw bytes, for example "(1048576/4194304)".
                            downloadStatus.setText("正在下载...("+ data.getLong("sofar") + "/"+all+")");
                        }
                        // The percentage was already computed by the observer and is used here as
                        // sent.
                        progressBar.setProgress(data.getInt("progress"));
                    }

                }
            }
        };

        // May be null if the extra is missing; the views below are filled only when it is present.
        fileMessageModel = (FileMessageModel) getIntent().getSerializableExtra("model");

        centTextView = (TextView) findViewById(R.id.topbar_centertext);
        centTextView.setText("文件下载");

        btnLeft = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        btnLeft.setImageResource(R.drawable.back_arrow);
        btnLeft.setOnClickListener(this);
        fileImage = (WebImageView) findViewById(R.id.file_img);
        title = (TextView) findViewById(R.id.title);
        downloadStatus = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        cancelImg = (ImageView) findViewById(R.id.cancel);
        cancelImg.setOnClickListener(this);
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        downloadBtn = (Button) findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(this);
        if(fileMessageModel!= null){
            fileImage.setImageUrl(fileMessageModel.getExt_image());
            title.setText(fileMessageModel.getName());
            downloadStatus.setText("正在下载...");
        }
    }


    @Override
    public void onClick(View v) {
        // Back closes the page through MfwActivityManager. Cancel removes the current download and
        // swaps the progress layout for the download button. That button swaps back and enqueues a
        // fresh download with a new id and a new observer.
        int id = v.getId();
        if (id == R.id.topbar_leftbutton_image) {
            MfwActivityManager.getInstance().popSingle(this);
        } else if (id == R.id.cancel) {
            DownloadManager downloadManger = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Removes whatever downloadId currently holds, which is the latest enqueue.
            downloadManger.remove(downloadId);
            showProgress(false);
        } else if (id == R.id.download_btn) {
            showProgress(true);
            downloadFile();
        }

    }


    /**
     * Receives completion broadcasts for every download on the device, so onReceive acts only when
     * the id matches downloadId.
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A broadcast without the id extra yields -1.
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(LoginCommon.DEBUG){
                    Logger.d("FileDownload", "--completeDownloadId:" + completeDownloadId + "  downloadId:"+downloadId );
                }
                if(downloadId == completeDownloadId){
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(completeDownloadId));
                    String local = null;
                    // Stays -1 if the query returns no row, in which case nothing is stored,
                    // opened or posted.
                    int status = -1;
                    while (cursor.moveToNext()) {
                        //下载的文件到本地的目录
                        status  = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Uri fp = Uri.parse(filename);
                        local = fp.getPath();
                    }
                    cursor.close();
                    if(DownloadManager.STATUS_SUCCESSFUL == status){
                        // The row is tagged with the logged-in uid, which is the column the
                        // download list page filters on.
                        IMFileTableModel model = new IMFileTableModel(fileMessageModel.getSize(),fileMessageModel.getName(),
                                fileMessageModel.getUrl(),fileMessageModel.getKey(),fileMessageModel.getExt_image(),
                                local,fileMessageModel.getOta_name(),fileMessageModel.getOta_id(),
                                fileMessageModel.getTime(), LoginCommon.getUid());
                        // Setting the path on the model means the event posted below carries the
                        // local file location.
                        fileMessageModel.setPath(local);
                        cancelImg.setVisibility(View.GONE);
                        downloadStatus.setText("下载完成");

                        // The row is stored before the file is opened and before the event is
                        // posted.
                        DbUtils.insert((model));
                        FileOpenUtil.openFiles(IMFileDownloadActivity.this,local);
                        EventBusManager.getInstance().post(new IMFileDownloadEvent(fileMessageModel));
                    }

                }
            }
        }
    }

    /**
     * true shows the progress layout and hides the download button; false does the reverse.
     */
    public void showProgress(boolean b){
        if(b){
            downloadLayout.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.GONE);
        }else {
            downloadLayout.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.VISIBLE);
        }
    }

}
