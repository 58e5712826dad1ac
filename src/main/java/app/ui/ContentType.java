/*
 * name() forms the favourites preference key, such as fav_VOD, so renaming a constant loses access
 * to the favourites stored under the old name.
 */
package app.ui;

/** What a history entry or a favourite is. */
public enum ContentType {
    LIVE,
    VOD,
    SERIES
}
