package app.net.server;

import android.net.Uri;

import app.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves one connection at a time on a port the system chooses. The constructor starts a daemon
 * accept thread.
 */
public abstract class LocalServer {
    public final String tag = getClass().getSimpleName();
    public final Thread thread;

    public OutputStream outputStream = null;
    public InputStream localServerReader = null;
    public boolean serverRunning = true;
    public final ServerSocket serverSocket;

    public final AppConfig settings = AppConfig.getInstance();

    public abstract class ConnectionHandler {
        public final Socket socket;
        public long lastUsed;

        public ConnectionHandler(Socket socket) {
            this.socket = socket;
        }
    }

    /**
     * At least one tag is required; tag[0] names the thread.
     */
    public LocalServer(String... tag) throws IOException {
        // Port 0 lets the system pick a free port. getUri reads the port actually bound.
        serverSocket = new ServerSocket(0);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // a failure of the server socket ends the accept loop
                try {
                    while (serverRunning) {

                        Socket socket = serverSocket.accept();
                        // Each read on the accepted socket blocks for at most 1 s.
                        socket.setSoTimeout(1000);

                        // The previous connection's streams are closed before a new one is
                        // handled.
                        if (null != localServerReader) {
                            try {
                                localServerReader.close();
                                localServerReader = null;
                            } catch (Exception ignored) {
                            }
                        }

                        closeOutputStream();

                        // The cast requires every subclass to be a ServerSession.
                        ServerSession session = (ServerSession) LocalServer.this;
                        // The connection is handled and closed unless flags is non-empty and the
                        // entry at flagIndex is true. In that case this loop neither handles nor
                        // closes the socket.
                        if (!(!session.flags.isEmpty() && session.flags.get(session.flagIndex))) {
                            ServerSession.Connection connection = session.new Connection(socket);
                            try {
                                connection.process(socket);
                                connection.respond(connection.socket);
                            } catch (Exception ignored) {
                                // a failed connection ends only itself, not the accept loop
                            }
                            try {
                                connection.socket.close();
                            } catch (Throwable ignored) {
                            }
                        }

                    }
                } catch (Exception ignored) {
                }
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.setName(tag[0]);
        // As a daemon, the thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        try {
            // The flag is cleared first. Closing the server socket then makes accept throw, which
            // ends the loop.
            serverRunning = false;

            if (null != localServerReader) {
                try {
                    localServerReader.close();
                    localServerReader = null;
                } catch (Exception ignored) {
                }
            }
            closeOutputStream();
            serverSocket.close();
        } catch (Exception ignored) {
        }
    }

    public void closeOutputStream() {
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public Uri getUri() {
        return Uri.parse("http://127.0.0.1:" + serverSocket.getLocalPort());
    }
}
