/*
 * Loads parts over FTP or FTPS with Apache Commons Net. openStream opens a new connection through
 * connect for each part, tries to resume the remote file at the part's resume offset, and seeks
 * the output file to the matching position. closeStream disconnects the client along with the
 * stream, and the base class calls it before each part and at the end of execute.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.auth.AuthenticationException;
import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException;
import org.teldavio.honey.idm.internet.download.manager.management.util.UrlEscaper;

public class FtpPartLoadingTask extends BasePartLoadingTask {
    /**
     * Shared factory that creates this task type.
     */
    public static final PartLoadingTaskFactory factory = new FtpPartLoadingTaskFactory();
    /**
     * Connection for the part being loaded; replaced by each openStream and cleared by
     * closeStream.
     */
    private org.apache.commons.net.ftp.FTPClient client;

    public FtpPartLoadingTask(int id, ItemLoadingTask item,
                              DownloadItem downloadItem, Context context, LoadingSpeedCalibration listener) {
        super(id, item, downloadItem, context, listener);
    }

    /**
     * Picks FTPClient or FTPSClient by protocol, connects on the URL port or the default one,
     * rejects a non-positive reply, logs in and requests binary mode. Any throwable, including
     * IOException and AuthenticationException, reaches the caller unchanged through rethrow.
     */
    public static org.apache.commons.net.ftp.FTPClient connect(URL url) throws ServerUnavailableException {
        // checked exceptions (connection, authentication) are passed to the caller undeclared
        try {
            AppLog.logDebug("FtpPartLoadingTask", "connecting to ", url.getProtocol(), "://", url.getHost() + url.getFile());
            String serverName = url.getHost();
            int port = url.getPort();
            org.apache.commons.net.ftp.FTPClient client;
            if ("ftp".equalsIgnoreCase(url.getProtocol())) {
                client = new org.apache.commons.net.ftp.FTPClient();
            } else if ("ftps".equalsIgnoreCase(url.getProtocol())) {
                client = new org.apache.commons.net.ftp.FTPSClient();
            } else {
                // Any protocol other than ftp or ftps is rejected.
                throw new IllegalStateException("Unknown protocol " + url.getProtocol());
            }
            AppLog.logInfo("FtpPartLoadingTask", "connect to " + serverName + " via " + port);
            if (port > 0) {
                client.connect(serverName, port);
            } else {
                client.connect(serverName);
            }
            if (!org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(client.getReplyCode())) {
                AppLog.logDebug("FtpPartLoadingTask", "got negative answer");
                client.disconnect();
                throw new ServerUnavailableException();
            }
            if (url.getUserInfo() != null) {
                // Only the first two fields are used: "user:pa:ss" logs in as "user" with password
                // "pa", and "user" alone gets an empty password.
                String[] values = url.getUserInfo().split(":");
                AppLog.logInfo("FtpPartLoadingTask", "sending user credentials");
                if (!client.login(values[0], values.length > 1 ? values[1] : "")) {
                    throw new AuthenticationException(client.getReplyString());
                }
            } else {
                // The result of the anonymous login is not checked.
                client.login("anonymous", "");
            }
            AppLog.logInfo("FtpPartLoadingTask", "setting binary mode");
            // A failed switch is only logged, and loading goes on in the current mode.
            if (!client.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE)) {
                AppLog.logDebug("FtpPartLoadingTask", "failed to switch to binary mode: " + client.getReplyString());
            }
            return client;
        } catch (Throwable e) {
            // rethrow always throws; the throw here only lets the method end without a return
            // value.
            throw rethrow(e);
        }
    }

    @Override
    protected InputStream openStream(String link, DownloadItem download, Part part, RandomAccessFile raf)
            throws IOException,
            ServerUnavailableException {
        long finalOffset = 0;
        URL url = new URL(UrlEscaper.encodeUrl(link));
        String path = url.getFile();
        long partOffset = item.getResumeOffset(part);
        client = connect(url);
        InputStream from = null;
        // A restart at the resume offset is tried only when the download accepts ranges and the
        // offset is above 0.
        if (download.getAcceptsRange() && partOffset > 0) {
            AppLog.logInfo("FtpPartLoadingTask", "restarting from " + partOffset);
            client.setRestartOffset(partOffset);
            from = client.retrieveFileStream(path);
            // A null stream means the server refused the transfer at that offset.
            if (from == null) {
                AppLog.logInfo("FtpPartLoadingTask", "partial loaging is not supported");
                if (item.isFirstPart(part)) {
                    if (download.getAcceptsRange() && partOffset != 0) {
                        AppLog.logDebug("FtpPartLoadingTask", "Failed to start first part, server did not return partial code");
                        throw new ServerUnavailableException();
                    }
                    AppLog.logInfo("FtpPartLoadingTask", "I'm first chunk, loading from begining");
                    item.discardPartProgress(part);
                    finalOffset = 0;
                    client.setRestartOffset(0);
                } else {
                    // A part other than the first has no way to restart from offset 0, so it
                    // fails.
                    AppLog.logDebug("FtpPartLoadingTask", "Failed to start part loading, server did not return partial code");
                    throw new ServerUnavailableException();
                }
            } else {
                finalOffset = partOffset;
            }
        } else {
            finalOffset = partOffset;
        }
        // When no restart was attempted, or it fell back to offset 0, the file is requested
        // plainly here.
        if (from == null) {
            from = client.retrieveFileStream(path);
        }
        if (from == null) {
            throw new FileNotFoundException("Server does not contain " + path);
        }
        // Moves the output to the file position that matches the first byte of the returned
        // stream.
        raf.seek(finalOffset);
        return from;
    }

    @Override
    protected void closeStream() throws IOException {
        super.closeStream();
        // Disconnects after the stream is closed and clears the client, so a second call does no
        // more.
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
