/*
 * A thread that gets the connected PeerSocket's output stream in run and hands it to the payload's
 * sendFile. A null payload makes run do nothing, and an IOException is printed.
 */
package app.wifidirect;

import app.transfer.receive2.FileStreamSender;

import java.io.IOException;
import java.io.OutputStream;

public class SendTask extends Thread {
    public final PeerSocket peer;
    public final PeerSocket.Payload payload;

    public SendTask(PeerSocket socket, PeerSocket.Payload payload) {
        this.peer = socket;
        this.payload = payload;
    }

    public void run() {
        if (payload != null) {
            try {
                OutputStream outputStream = peer.socket.getOutputStream();
                ((FileStreamSender) payload).sendFile(outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
