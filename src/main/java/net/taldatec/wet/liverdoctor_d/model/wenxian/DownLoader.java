/*
 * Queues file downloads through the system DownloadManager into a folder under external storage
 * and reports their progress to a Handler. getDownLoader keeps one shared instance, whose
 * constructor registers a ContentObserver on the downloads provider. down() enqueues a request and
 * records it in taskMap, keyed by URL. Each provider change runs queryDownloadStatus, which polls
 * every tracked task, posts a Message when its percentage changes and drops tasks that succeeded.
 * down() must run before progress arrives, because it sets the Handler that receives the messages.
 */
package net.taldatec.wet.liverdoctor_d.model.wenxian;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DownLoader {

    private static DownLoader downLoader;

    /**
     * Computed once at class load; every target file sits directly under this folder.
     */
    public static String mPath = Environment.getExternalStorageDirectory() + "/gyh/liverdoctor/";

    @SuppressLint("NewApi")
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * this class used as a temporary value,to store value and pass to
     * <p/>
     * method
     */
    public class DownData {
        public long downloadId;       /* 任务id */
        /**
         * Last percentage sent to the Handler; it starts at 0, so a message goes out only once
         * progress differs from it.
         */
        public int change;
        public DownloadManager downloadManager;
        public String url;         /* 下载文件url */
    }

    /**
     * Keyed by download URL; an entry lives from enqueue until the download succeeds, and every
     * access locks on the map itself.
     */
    public Map<String, DownData> taskMap = new HashMap<>();

    /**
     * Keeps the Context for later system-service lookups and tries to create the target folder;
     * when mkdirs returns false, as it does when the folder already exists, it falls back to
     * createNewFile.
     */
    public DownLoader(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(CONTENT_URI, true,
                receiver);
        this.context = context;

        File file = new File(mPath);
        if (!file.mkdirs()) {   /* mkdirs create all parent directory */
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only the first call builds the instance, so the Context from that call is the one kept and
     * later Contexts are ignored.
     */
    public static DownLoader getDownLoader(Context context) {
        if (downLoader == null) {
            synchronized (DownLoader.class) {   /* lock for all downLoader object */
                if (downLoader == null) {
                    downLoader = new DownLoader(context);
                }
            }
        }
        return downLoader;
    }

    /**
     * Prefix placed between the folder and the file name; it is empty unless set elsewhere.
     */
    public static String index = "";

    /**
     * Returns without queueing when the URL is empty, is already tracked in taskMap, or its target
     * file already exists; otherwise it enqueues a download with a hidden notification and records
     * it. The Handler argument replaces the shared one, so progress for every task goes to the
     * most recent caller's Handler.
     */
    public void down(String mImageUrl, String mFileName, String mType, Handler handler) {
        {
            this.handler = handler;
            DownloadManager downloadManager;
            DownloadManager.Request request;
            if (TextUtils.isEmpty(mImageUrl)) {
                return;
            }
            synchronized (taskMap) {
                if (taskMap.containsKey(mImageUrl)) {   /* one url cannot download more than once*/
                    return;
                }
            }
            /* download task allowed if not yet be executed */
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            request = new DownloadManager.Request(Uri.parse(mImageUrl));

            // For example, name "guide" and type ".pdf" with an empty index give mPath +
            // "guide.pdf".
            File filePath = new File(mPath + index + mFileName + mType);

            Log.d("filePath:", filePath.toString());

            if (filePath.exists()) {
                return;
            }
            /* 存放下载文件 */
            request.setDestinationUri(Uri.fromFile(filePath));
            /* 下载任务的标题和描述 */
            request.setTitle("" + mFileName);
            request.setDescription("正在下载...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // 不显示通知栏
            long downloadId = downloadManager.enqueue(request); /* add the request to download task queue */
            // Recording the id lets queryDownloadStatus find this download on the next provider
            // change.
            synchronized (taskMap) {
                DownData downData = new DownData();
                downData.downloadId = downloadId;
                downData.downloadManager = downloadManager;
                downData.change = 0;
                downData.url = mImageUrl;
                taskMap.put(mImageUrl, downData);  /* create the download task */
            }
        }
    }

    private Context context;
    private Handler handler;
    private DownloadManager downloadManagers;
    private DownloadManager.Query query;

    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    /**
     * Built with no Handler; the constructor registers it, so onChange fires for any change under
     * the downloads URI.
     */
    private DownloadChangeObserver receiver = new DownloadChangeObserver(null);

    /**
     * Walks a copy of the key set so that entries can be removed inside the loop, and queries each
     * download by its id.
     */
    private void queryDownloadStatus() {
        DownData down;
        try {
            /* 建立 Query 对象来取得状态 */
            synchronized (taskMap) {
            for (String item : new ArrayList<>(taskMap.keySet())) {
                /* 取得下载任务的对象 */
                down = taskMap.get(item);

                downloadManagers = down.downloadManager;
                query = new DownloadManager.Query();
                query.setFilterById(down.downloadId);
                Cursor mCursor = downloadManagers.query(query);
                try {
                /* 检测是否开始下载 */
                if (mCursor != null && mCursor.moveToFirst()) {
                    int status = mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    /* 已下载数据大小和文件总大小 */
                    int totalIndex = mCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int soFarIndex = mCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    float total = mCursor.getFloat(totalIndex);
                    float soFar = mCursor.getFloat(soFarIndex);
                    // Percentage from the byte counts: 512 of 2048 bytes gives 0.25 × 100 = 25.
                    int change = (int) ((soFar / total) * 100f);

                    if (down.change != change) { /* progress changed */
                        down.change = change;
                        Message msg = new Message();
                        // The DownData itself is the payload, so the receiver reads url and change
                        // from it.
                        msg.obj = down;
                        handler.sendMessage(msg);
                    }
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Log.e("下载通知========", "下载完成");

                            // Removal lets the same URL be enqueued again, though down() still
                            // skips it while the file exists.
                            taskMap.remove(item); /* 任务下载成功，移除下载任务 */
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // Deletes the failed download from DownloadManager; its entry stays in
                            // taskMap.
                            downloadManagers.remove(down.downloadId);
                            break;
                        default:
                            break;
                    }
                }
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
