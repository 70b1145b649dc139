/*
 * Holds one video row in plain String fields. Each value, the like count included, is kept as text
 * exactly as it was set, and any unset field stays null.
 */
package com.obvifen.zhengmeban.livestreaming;

/**
 * One video row: id, picture (image), title (name), like count (wangto) and play url.
 */
public class TwoFraLisAdapter {
    private String id;
    private String image;
    private String name;
    /**
     * Kept as text, so any arithmetic on the count needs parsing first.
     */
    private String wangto;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWangto() {
        return wangto;
    }

    public void setWangto(String wangto) {
        this.wangto = wangto;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
