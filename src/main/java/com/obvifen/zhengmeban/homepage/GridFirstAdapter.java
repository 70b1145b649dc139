package com.obvifen.zhengmeban.homepage;

/**
 * One video: in a topic page's grid, and (as its subclasses) of a category or a search.
 */
public class GridFirstAdapter {
	private String id;
	private String image;
	private String like;
	private String title;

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

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
