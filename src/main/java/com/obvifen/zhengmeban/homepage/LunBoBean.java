package com.obvifen.zhengmeban.homepage;

/**
 * One home banner: the video id, picture, type ("video", "live" or "ad") and url.
 */
public class LunBoBean {
	private String id;
	private String litpic;
	private String bannerType;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
