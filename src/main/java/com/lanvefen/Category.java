/*
 * Gson fills the fields from category_id, category_name and parent_id; the two-argument
 * constructor builds a category in code from only an ID and a name, leaving parentId null.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** A category of the Xtream panel API (live, VOD or series). */
public class Category {
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("parent_id")
    private Integer parentId;

    public Category(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public final String getCategoryId() { return categoryId; }

    public final String getCategoryName() { return categoryName; }
}
