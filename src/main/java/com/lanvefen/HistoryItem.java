/*
 * Immutable: every field is final and set once by the constructor, whose arguments follow the
 * field order, so a new stop position means building a new HistoryItem. id and position are
 * primitives and never null; name, icon, containerExtension and categoryId are stored as passed,
 * null included.
 */
package com.lanvefen;

import app.ui.ContentType;

/** One entry of the watch history: what was opened, and where it stopped. */
public class HistoryItem {
    private final int id;
    private final String name;
    private final String icon;
    private final ContentType type;
    private final long position;
    private final String containerExtension;
    private final String categoryId;

    public HistoryItem(int id, String name, String icon, ContentType type, long position, String containerExtension, String categoryId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.position = position;
        this.containerExtension = containerExtension;
        this.categoryId = categoryId;
    }

    public final int getId() { return id; }

    public final String getName() { return name; }

    public final String getIcon() { return icon; }

    public final ContentType getType() { return type; }

    public final long getPosition() { return position; }

    public final String getContainerExtension() { return containerExtension; }

    public final String getCategoryId() { return categoryId; }
}
