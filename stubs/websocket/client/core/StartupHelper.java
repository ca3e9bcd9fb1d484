package websocket.client.core;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Stand-in for the websocket client library's connection (websocket.client.core.StartupHelper,
 * also imported as d.a.a.StartupHelper; not served under these names). Hands on to
 * Java-WebSocket's WebSocketClient and delivers its callbacks to the ChatListener on the main
 * thread.
 */
public class StartupHelper {
    private WebSocketClient client;

    /** Connects in the background; refused while a connection is open or opening. */
    public void connect(String wsUri, final ChatListener listener) throws ChatException {
        if (client != null && !client.isClosed()) throw new ChatException("already connected");
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            client = new WebSocketClient(new URI(wsUri)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOpen();
                        }
                    });
                }

                @Override
                public void onMessage(final String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(message);
                        }
                    });
                }

                @Override
                public void onClose(final int code, final String reason, boolean remote) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDisconnect(code, reason);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // onClose follows
                }
            };
        } catch (URISyntaxException e) {
            throw new ChatException(e.toString());
        }
        client.connect();
    }

    /** Closes the connection, if there is one; connect may then be called again. */
    public void disconnect() {
        if (client != null) client.close();
    }

    /** Sends one text frame; dropped unless the connection is open. */
    public void send(String text) {
        if (client.isOpen()) client.send(text);
    }
}
