package app.transfer.callbacks;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.util.FileUtils;
import fi.iki.elonen.NanoHTTPD;

/**
 * Hands the given files to a browser. "/" answers a page that links every file as
 * "/index/name"; such a link answers that file's bytes; any other path gets 404. The first
 * request from an address starts a session on the listener, and a file's bytes are reported as
 * the server reads them.
 */
public class FileServer extends NanoHTTPD {
    public final Context context;
    public final TransferListener listener;
    public final String[] paths;
    /**
     * Client address to its session id.
     */
    public final Map<String, String> sessions = new HashMap<>();

    public FileServer(Context context, TransferListener listener, String[] paths, int port) {
        super(port);
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    public boolean isRunning() {
        return isAlive();
    }

    /**
     * Files go out as they are, with their Content-Length; NanoHTTPD would otherwise gzip text
     * files for browsers that accept it.
     */
    @Override
    protected boolean useGzipWhenAccepted(Response response) {
        return false;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String sessionId = sessionFor(session.getHeaders().get("remote-addr"));
        String uri = session.getUri();
        if ("/".equals(uri)) {
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listPage());
        }
        int index = fileIndex(uri);
        if (index == -1) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        File file = new File(paths[index]);
        try {
            long total = file.length();
            InputStream in = new ProgressInputStream(new FileInputStream(file), file, index, total, sessionId);
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), in, total);
        } catch (IOException e) {
            listener.onError(file.getPath(), e.getMessage(), sessionId);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Cannot read " + file.getName());
        }
    }

    public synchronized String sessionFor(String address) {
        String sessionId = sessions.get(address);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            sessions.put(address, sessionId);
            listener.onSessionStarted(sessionId, address);
        }
        return sessionId;
    }

    public String listPage() {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Shared files</title></head><body><h3>Shared files</h3><ul>");
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            page.append("<li><a href=\"/").append(i).append('/').append(Uri.encode(file.getName())).append("\">")
                    .append(TextUtils.htmlEncode(file.getName())).append("</a> ")
                    .append(FileUtils.formatSize(file.length(), context)).append("</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    /**
     * The index in "/index/name" when it names an existing file of the list, else -1. The name
     * part is only there for the browser's file name.
     */
    public int fileIndex(String uri) {
        String[] parts = uri.split("/");
        try {
            int index = Integer.parseInt(parts[1]);
            if (index >= 0 && index < paths.length && new File(paths[index]).isFile()) {
                return index;
            }
        } catch (RuntimeException e) {
            // not a number, or no segment at all
        }
        return -1;
    }

    /**
     * Counts a file's bytes as NanoHTTPD reads them for the response. The first close tells
     * whether the whole file went out; NanoHTTPD closes the stream twice.
     */
    public class ProgressInputStream extends FilterInputStream {
        public final File file;
        public final int index;
        public final long total;
        public final String sessionId;
        public long sent = 0;
        public boolean closed = false;

        public ProgressInputStream(InputStream in, File file, int index, long total, String sessionId) {
            super(in);
            this.file = file;
            this.index = index;
            this.total = total;
            this.sessionId = sessionId;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count(1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                count(n);
            }
            return n;
        }

        public void count(int n) {
            sent += n;
            listener.onFileProgress(sessionId, file.getName(), sent, file.getPath(), total, index);
        }

        @Override
        public void close() throws IOException {
            super.close();
            if (closed) {
                return;
            }
            closed = true;
            if (sent == total) {
                listener.onFileFinished(file.getName(), sessionId);
            } else {
                listener.onError(file.getPath(), "sent " + sent + " of " + total + " bytes", sessionId);
            }
        }
    }
}
