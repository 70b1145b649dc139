/*
 * Holds one doctor row in plain fields, each with a getter and a setter. Nothing is checked or
 * copied, so any value that is set, null included, comes back unchanged.
 */
package com.obvifen.zhengmeban.homepage;

import com.obvifen.zhengmeban.utils.Tag;

import java.util.List;

/**
 * One doctor row: id, name, avatar (image), title (lable), hospital or experience (synopsis),
 * video count (item) and tags (ls).
 */
public class ApproveListAdapter {
	private String id;
	private String name;
	private String image;
	private String lable;
	private String synopsis;
	/**
	 * An int, so it reads 0 until it is set, while the String fields read null.
	 */
	private int item;
	/**
	 * The list given to setLs is kept by reference, so later changes to it show through getLs.
	 */
	private List<Tag> ls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public List<Tag> getLs() {
		return ls;
	}

	public void setLs(List<Tag> ls) {
		this.ls = ls;
	}
}
