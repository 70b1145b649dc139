/*
 * Holds one related video in four String fields with plain accessors. Values, nulls included, come
 * back exactly as they were set.
 */
package com.obvifen.zhengmeban.utils;

/**
 * One related video on the video page.
 */
public class VideoBean {
    private String id;
    /**
     * The like count is text, shown as given.
     */
    private String like;
    private String pic;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
