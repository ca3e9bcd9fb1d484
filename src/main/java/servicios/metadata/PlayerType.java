package servicios.metadata;

/**
 * The player StatsTracker presents itself as: its User-Agent header.
 */
public enum PlayerType {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/11.0.5721.5145");

    final String userAgent;

    PlayerType(String userAgent) {
        this.userAgent = userAgent;
    }
}
