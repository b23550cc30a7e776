/*
 * Listens on TCP port 8888, the port PeerSocket connects to, and hands each incoming connection's
 * input stream to a ConnectionHandler, one connection at a time. The constructor opens the server
 * socket and starts a daemon AcceptThread. The thread loops while running is true: it blocks in
 * accept, calls the handler on the same thread, then closes the socket before accepting again.
 * clientSocket holds the most recently accepted connection.
 */
package app.wifidirect;

import app.transfer.receive.FileReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class FileServer {
    /**
     * Runs on the accept thread, and the socket is closed as soon as it returns, so all reading
     * has to finish inside the call.
     */
    public interface ConnectionHandler {
        void receiveStream(InputStream inputStream);
    }

    public ConnectionHandler handler;
    public AcceptThread acceptThread;
    /**
     * The accept loop reads this before each accept; it is cleared when the server socket cannot
     * be opened.
     */
    public boolean running = true;
    public ServerSocket serverSocket;
    public Socket clientSocket;

    public class AcceptThread extends Thread {
        public AcceptThread() {
        }

        public void run() {
            try {
                while (FileServer.this.running) {
                    try {
                        Socket socket = null;
                        if (FileServer.this.serverSocket != null) {
                            // accept blocks until a peer connects or the socket timeout passes. A
                            // timeout raises SocketTimeoutException, an IOException, which is
                            // printed, and the loop goes round again.
                            socket = FileServer.this.serverSocket.accept();
                            FileServer.this.clientSocket = socket;
                        }
                        if (socket != null) {
                            ConnectionHandler handler = FileServer.this.handler;
                            if (handler != null) {
                                InputStream inputStream = socket.getInputStream();
                                ((FileReceiver) handler).receiveStream(inputStream);
                                socket.getOutputStream();
                            }
                            if (!socket.isClosed()) {
                                socket.close();
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public FileServer(ConnectionHandler handler) {
        this.handler = handler;
        try {
            // The backlog of 100 lets that many pending connections queue while the thread is busy
            // with one.
            this.serverSocket = new ServerSocket(8888, 100);
            this.serverSocket.setSoTimeout(180000000);
        } catch (IOException e) {
            // With no server socket, for example when the port is taken, the accept thread ends at
            // once instead of looping with nothing to accept.
            this.running = false;
            try {
                e.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        try {
            this.acceptThread = new AcceptThread();
            // A daemon thread does not keep the process alive.
            this.acceptThread.setDaemon(true);
            this.acceptThread.setPriority(Thread.MAX_PRIORITY);
            this.acceptThread.start();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
