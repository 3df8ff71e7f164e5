/*
 * Downloads one URL into a local file on the thread that runs it, appending to whatever the file
 * already holds by asking the server only for the bytes after its current length. The constructor
 * percent-encodes the URL path. run() connects, copies the body in 16 KB chunks, and reports
 * through the DownloadListener: onProgress for each chunk, then onDownloadCompleted,
 * onDownloadRetry or onDownloadFailed to end the run. cancel() only changes the shared status
 * field. The copy loop checks that field after each read, so a cancel stops the copy at the next
 * chunk and ends in onDownloadFailed with the file path.
 */
package com.callalin.pub.bar;

import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class DownloadTask implements Runnable {

    /**
     * Used only as the read timeout, in milliseconds (30 s); run() sets no connect timeout.
     */
    private static final int CONNECTION_TIMEOUT = 30000;				    // UrlConnection Timeout

    /**
     * Bytes the local file holds: set to the file's length just before the body is read, then
     * grown by each chunk read. It is passed to onDownloadRetry, and stays 0 if a retryable error
     * happens before that point.
     */
    private long downloadedBytes;
    private String filePath;
    private URL url;
    private DownloadListener listener;
    /**
     * Shared between run() and cancel(); the copy loop keeps going only while this is
     * STATUS_PROGRESS.
     */
    private DownloadStatus status;

    // strUrl - "http://www.domain.com/path/file_name.extension"
    DownloadTask(String path, String strUrl, DownloadListener listener) {
        filePath = path;

        try {
            // Splits on "/" and percent-encodes the path segments (after "http:", the empty
            // segment and the host, whose ":" before a port must stay). Escapes already in a
            // segment are decoded first, so they are not encoded twice, and a space becomes "%20",
            // not the form encoding's "+". Any "?" or "&" in the URL is encoded as part of its
            // path segment.
            String[] downloadUrlArr = strUrl.split("/");
            for (int k = 3; k < downloadUrlArr.length; k++) {
                downloadUrlArr[k] = URLEncoder.encode(Uri.decode(downloadUrlArr[k]), "UTF-8").replace("+", "%20");
            }
            String encodedUrlStr = TextUtils.join("/", downloadUrlArr);
            // On either caught exception, url stays null.
            url = new URL(encodedUrlStr);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.listener = listener;

        status = DownloadStatus.STATUS_INIT;
    }

    /**
     * Does not interrupt a blocked read; run() sees the new status only after its current read
     * returns.
     */
    void cancel() {
        status = DownloadStatus.STATUS_CANCELED;
    }

    boolean isCanceled() {
        return (status == DownloadStatus.STATUS_CANCELED);
    }

    /**
     * Status is read once into a local, so both comparisons test the same value.
     */
    boolean isActive() {
        DownloadStatus current = status;
        return (current == DownloadStatus.STATUS_PROGRESS || current == DownloadStatus.STATUS_STARTED);
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        RandomAccessFile output = null;

        try {
            // A cancel that arrived before run() starts is kept, so PROGRESS is never set and no
            // chunk gets written.
            if (status != DownloadStatus.STATUS_CANCELED) {
                status = DownloadStatus.STATUS_STARTED;
            }

            final File downloadFile = new File(filePath);

            // Opening in "rw" mode creates a missing file; seeking to its end makes every write
            // append after the bytes already saved.
            output = new RandomAccessFile(filePath, "rw");
            output.seek(output.length());

            // HTTP GET Connection
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // 이어받기 설정
            if (downloadFile.exists()) {
                // The file was just opened in "rw" mode, so it exists here even on a first
                // download. An empty file asks for "bytes=0-", and one holding 5000 bytes asks for
                // "bytes=5000-".
                long downloadedFileLength = output.length();
                urlConnection.setRequestProperty("Accept-Ranges", "bytes");
                urlConnection.setRequestProperty("Range", "bytes=" + downloadedFileLength + "-");
                urlConnection.setRequestProperty("Connection", "close");
            }

            urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
            urlConnection.connect();

            // 범위 초과일 경우
            if (urlConnection.getResponseCode() == 416) {
                // 416 means the requested start is at or past the end of the resource, so the file
                // is taken as already complete. Status is left unchanged.
                listener.onDownloadCompleted(filePath);
                return;
            }

            // expect HTTP 200 OK or HTTP 206 Partial Content
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                NXPatcher.Error error = NXPatcher.Error.httpUrlConnectionError();
                listener.onDownloadFailed(null, error.getCode(), error.getMessage());
                return;
            }

            // Only STARTED moves to PROGRESS; a task cancelled during connect keeps CANCELED, and
            // the loop then stops at its first check.
            if (status == DownloadStatus.STATUS_STARTED) {
                status = DownloadStatus.STATUS_PROGRESS;
            }

            // Read stream data.
            inputStream = urlConnection.getInputStream();
            byte data[] = new byte[1024 * 16];
            int count;

            downloadedBytes = output.length();

            // getContentLength() is -1 when the length is unknown or too large for an int
            if (urlConnection.getContentLength() + downloadedBytes <= 0) {
                NXPatcher.Error error = NXPatcher.Error.largeToDownload();
                listener.onDownloadFailed(null, error.getCode(), error.getMessage());
                return;
            }

            try {
                // The read runs before the status test, so after a cancel the chunk just read is
                // neither counted nor written.
                while ((count = inputStream.read(data)) != -1 && status == DownloadStatus.STATUS_PROGRESS) {
                    downloadedBytes += count;

                    // Reports the size of this chunk, not the running total, and does so before
                    // the chunk is written.
                    listener.onProgress(count);

                    output.write(data, 0, count);
                }
            } catch (SocketTimeoutException e) {
                Logger.warning(filePath + " is timed out");
                listener.onDownloadRetry(filePath, downloadedBytes);
                return;
            } catch (ProtocolException e) {
                // to retry when unexpected end of stream.
                Logger.warning(filePath + " is unexpected end of stream");
                listener.onDownloadRetry(filePath, downloadedBytes);
                return;
            }

            if (status == DownloadStatus.STATUS_CANCELED) {
                // A cancelled task reports failure with its file path, code 0 and no message.
                listener.onDownloadFailed(filePath, 0, null);
                return;
            }

            status = DownloadStatus.STATUS_COMPLETED;
            listener.onDownloadCompleted(filePath);

        } catch (SSLException se) {
            // SSLException and UnknownHostException are IOException subclasses, so they must be
            // caught before the IOException branch to be treated as retryable.
            Logger.error("Occur SSL Exception in Download Task.\n" + "Download File - " + filePath);
            listener.onDownloadRetry(filePath, downloadedBytes);
        } catch (UnknownHostException ue) {
            Logger.error("Occur Unknown Host Exception in Download Task.\n" + "Download File - " + filePath);
            listener.onDownloadRetry(filePath, downloadedBytes);
        } catch (IOException e) {
            String eMsg = "";
            if (e.getMessage() != null) {
                eMsg = e.getMessage().toLowerCase();
            }
            // IOExceptions whose lowercased message mentions "connect" or "hostname" are retried;
            // every other one is reported through NXReport and fails with code 80099.
            if (eMsg.contains("connect") || eMsg.contains("hostname")) {
                listener.onDownloadRetry(filePath, downloadedBytes);
            } else {
                e.printStackTrace();

                NXReport.getInstance().sendError(e.getMessage(), ExceptionUtils.getStackTrace(e));

                listener.onDownloadFailed(null, 80099, "Unknown Error.");
            }
        } catch (Exception e) {
            e.printStackTrace();

            NXReport.getInstance().sendError(e.getMessage(), ExceptionUtils.getStackTrace(e));

            listener.onDownloadFailed(null, 80099, "Unknown Error.");
        }
        finally {
            // One try covers both closes, so an IOException from closing the file skips closing
            // the stream, but disconnect() still runs.
            try {
                if (output != null) {
                    output.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) { }
            
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    // DownloadTask Status
    enum DownloadStatus {
        STATUS_INIT(100),				            // 다운로드 작업 생성
        STATUS_STARTED(101),				        // 다운로드 작업 시작(Connecting)

        STATUS_PROGRESS(102),			            // 다운로드 작업 중
        STATUS_COMPLETED(103),			            // 다운로드 작업 완료

        STATUS_CANCELED(104),			            // 다운로드 작업 중지
        STATUS_FAILED(105);				            // 다운로드 작업 실패

        DownloadStatus(int code) {}
    }
}
