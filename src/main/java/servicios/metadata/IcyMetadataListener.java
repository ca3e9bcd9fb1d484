package servicios.metadata;

import java.util.List;

/**
 * Receives what StatsTracker reads from a stream, on the main thread.
 */
public interface IcyMetadataListener {
    /** Each StreamTitle found in the stream's metadata blocks. */
    void onMetadataChanged(String uri, String streamTitle);

    /** The icy-name, icy-description, icy-br, icy-genre and ice-audio-info header values, once per start; a list is empty when its header is absent. */
    void onNewHeaders(String uri, List<String> name, List<String> description, List<String> bitrate, List<String> genre, List<String> audioInfo);
}
