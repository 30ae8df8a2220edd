/*
 * Fetches url with one shared OkHttpClient and streams the body into downloadFile. After every
 * block it calls the listener's onRequestProgress, and it calls onRequestTimeUpdate at most once
 * per TIME_UPDATE_INTERVAL ms plus once more at the end. setUrl, setDownloadFile and a listener
 * must be in place before run(). Failures become DataRequestTaskException: a non-success response
 * or a missing body carries the HTTP code, an IOException deletes the partial file and is classed
 * as a timeout or a plain failure, and a malformed url is reported as failed.
 */
package request;

import android.os.SystemClock;

import com.calterio.base.engine.DataRequestTask.DataRequestTaskException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads url into downloadFile with a GET, reporting the bytes written as it goes. A failed or
 * refused download leaves no file behind.
 */
public class DownloadRequestTask extends DataRequest {

    /**
     * The error code of a download that timed out (DataRequestEngine classes it as TIMEOUT).
     */
    public static final int ERROR_TIMEOUT = -1003;
    public static final int ERROR_FAILED = -1;
    private static final long TIME_UPDATE_INTERVAL = 200;

    /**
     * A single static client serves every task, so connections are pooled across downloads rather
     * than built for each request.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;
    private File downloadFile;
    /**
     * The network the download may use; 0 is any.
     */
    private int netType;

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    @Override
    protected void execute() throws DataRequestTaskException {
        // Try-with-resources closes the response and its body on every path, including the throws
        // below; Request.Builder.url throws IllegalArgumentException for a malformed url, which is
        // caught further down.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // Nothing has been written at this point, so there is no file to remove; a 404, for
            // example, throws with response code 404.
            if (!response.isSuccessful() || body == null) {
                throw new DataRequestTaskException(ERROR_FAILED, response.code(),
                        "download failed: HTTP " + response.code(), url, response.message());
            }
            write(body);
        } catch (IOException e) {
            // The output stream may already have created a partial file, and deleting it keeps a
            // failed download from leaving one.
            downloadFile.delete();
            throw new DataRequestTaskException(e instanceof SocketTimeoutException ? ERROR_TIMEOUT : ERROR_FAILED,
                    e.toString(), url, null);
        } catch (IllegalArgumentException e) {
            throw new DataRequestTaskException(ERROR_FAILED, "bad url: " + url);
        }
    }

    private void write(ResponseBody body) throws IOException {
        // contentLength() is -1 when the server sends no length, so total stays -1 throughout the
        // loop, as DataRequestListener documents.
        int total = (int) body.contentLength();
        File dir = downloadFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int downloaded = 0;
        long lastUpdate = SystemClock.uptimeMillis();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(downloadFile)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                downloaded += n;
                getRequestListener().onRequestProgress(this, downloaded, total);
                // If reads arrive every 50 ms, a 200 ms interval gives one time update for every
                // four progress calls.
                if (SystemClock.uptimeMillis() - lastUpdate >= TIME_UPDATE_INTERVAL) {
                    lastUpdate = SystemClock.uptimeMillis();
                    getRequestListener().onRequestTimeUpdate(this, downloaded, total);
                }
            }
        }
        // At the end the size is known even when the server sent none.
        getRequestListener().onRequestTimeUpdate(this, downloaded, total > 0 ? total : downloaded);
    }
}
