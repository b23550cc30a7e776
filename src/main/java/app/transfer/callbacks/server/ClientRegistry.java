package app.transfer.callbacks.server;

/**
 * The browsers that reached the FileServer, as WebServerActivity lists them.
 */
public class ClientRegistry {

    /**
     * One browser, known by its address. Two connections with the same address are equal, so a
     * browser that starts a new session is still one row.
     */
    public static class ClientConnection {
        public final String address;

        public ClientConnection(String address) {
            this.address = address;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ClientConnection && address.equals(((ClientConnection) obj).address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }
    }
}
