/*
 * News item with a title, image, category and post date. No constructor or setter here assigns
 * them, so on a plain new instance every getter returns null.
 */
package com.talrivio.gts.model;

public class RaceNewsModel {

    private String title;
    private String image;
    private String category;
    private String postDate;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getPostDate() {
        return postDate;
    }
}
