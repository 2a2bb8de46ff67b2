/*
 * Holds one article entry as five strings, set by the constructor and read back either through the
 * getters or directly through the public fields.
 */
package com.talrivio.gts.model;

public class ArticleFeedModel {

    public String image;
    public String articledate;
    public String title;
    public String url;
    public String teaser;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile; the
     * expected order is image, date, title, url, teaser.
     */
    public ArticleFeedModel(String image, String articledate, String title, String url, String teaser) {
        this.image = image;
        this.articledate = articledate;
        this.title = title;
        this.url = url;
        this.teaser = teaser;
    }

    public String getImage() {
        return image;
    }

    public String getArticledate() {
        return articledate;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTeaser() {
        return teaser;
    }

}
