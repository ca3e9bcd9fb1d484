package websocket.client.core;

/** Stand-in for the websocket client library's connection handler (websocket.client.core.ChatListener, not served). StartupHelper calls it on the main thread. */
public interface ChatListener {
    void onOpen();

    /** One text frame. */
    void onMessage(String message);

    void onDisconnect(int code, String reason);
}
