/*
 * Opens a TCP connection to a peer's FileServer port 8888 with 64 KiB send and receive buffers,
 * binding first to a local port chosen by the system. Failures are logged and not thrown, so a
 * constructed PeerSocket can hold a socket that never connected.
 */
package app.wifidirect;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PeerSocket {
    public Socket socket;

    public interface Payload {
        void sendFile(OutputStream outputStream);
    }

    public PeerSocket(String hostAddress) {
        Log.i("wifiDirect", "send_file: trueee socket 23232 " + hostAddress);
        this.socket = new Socket();
        try {
            // bind(null) picks an ephemeral local port on the wildcard address.
            this.socket.bind(null);
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        Log.i("wifiDirect", "send_file: trueee socket 33333 " + hostAddress);
        try {
            // The buffer sizes are set before connect because the receive buffer size affects the
            // TCP window negotiated during the handshake.
            this.socket.setSendBufferSize(65536);
            this.socket.setReceiveBufferSize(65536);
            this.socket.connect(new InetSocketAddress(hostAddress, 8888), 180000000);
        }
        catch (IOException iOException) {
            Log.i("wifiDirect", "send_file: trueee socket 33333 exception " + iOException.toString());
            iOException.printStackTrace();
        }

    }
}
