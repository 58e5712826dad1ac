/*
 * Stores the two parts of a channel name once it has been split; the class does no splitting
 * itself.
 */
package app.ui;

/** A channel name split into its base name and trailing quality tag ("Globo FHD" -> "Globo", "FHD"). */
public final class QualitySplit {
    public final String baseName;
    public final String quality;

    public QualitySplit(String baseName, String quality) {
        this.baseName = baseName;
        this.quality = quality;
    }
}
