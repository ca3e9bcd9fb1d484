package websocket.client.core;

/** Stand-in for the websocket client library's connection exception (websocket.client.core.ChatException, not served): a refused connect. */
public class ChatException extends Exception {
    public ChatException(String message) {
        super(message);
    }
}
