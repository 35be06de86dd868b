package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one GET request at a time on a worker thread; poll() hands the reply to the listener on
 * the game thread. A newer request or cancelRequest() drops the reply of an older one.
 */
public final class HttpClient {

    private ResponseListener listener;
    private int generation;
    private boolean replyReady;
    private ResponseData reply;

    public HttpClient(ResponseListener listener) {
        this.listener = listener;
    }

    public final void sendRequest(final String url) {
        final int request;
        synchronized (this) {
            // Each request gets a new number, and only the thread holding the latest number may
            // store its reply.
            request = ++generation;
            // A reply not yet polled is dropped, so an older answer cannot be delivered after this
            // request starts.
            replyReady = false;
            reply = null;
        }
        new Thread() {
            public void run() {
                ResponseData response = null;
                HttpConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpConnection) Connector.open(url);
                    connection.setRequestMethod(HttpConnection.GET);
                    // Any status other than 200 leaves response null, so the listener sees it the
                    // same as a failure.
                    if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                        in = connection.openInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[512];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        response = new ResponseData(HttpConnection.HTTP_OK, out.toByteArray());
                    }
                }
                catch (Exception e) {
                    // A failure, even in the middle of the read, delivers null and never a partial
                    // body.
                    response = null;
                }
                // Closing happens outside the first try, so the stream and connection are released
                // after success and failure alike.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                }
                catch (IOException e) {
                }
                synchronized (HttpClient.this) {
                    // A request overtaken by a newer one or by cancelRequest stores nothing.
                    if (request == generation) {
                        reply = response;
                        replyReady = true;
                    }
                }
            }
        }.start();
    }

    public final synchronized void cancelRequest() {
        // The running thread may still finish its download, but its number no longer matches, so
        // the reply is dropped.
        generation++;
        replyReady = false;
        reply = null;
    }

    /**
     * Called once per frame on the game thread: delivers a waiting reply.
     */
    public final void poll() {
        ResponseData response;
        synchronized (this) {
            if (!replyReady) {
                return;
            }
            // The reply is taken under the lock but delivered outside it, so the worker thread
            // never waits while the listener runs.
            replyReady = false;
            response = reply;
            reply = null;
        }
        // response may be null, for a failed or non-200 request.
        listener.accept(response);
    }

    /**
     * The root element of a reply, or null for a failed or empty reply or one that does not parse.
     */
    public static BinXmlDocument parseBinXml(ResponseData response) {
        if (response == null || response.body == null || response.body.length == 0) {
            return null;
        }
        try {
            return new BinXmlDocument(new DataInputStream(new ByteArrayInputStream(response.body)));
        }
        catch (IOException e) {
            return null;
        }
    }
}
