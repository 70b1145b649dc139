package com.obvifen.zhengmeban.homepage;

/**
 * One video of a category.
 */
public class ProjectNameAdapter extends GridFirstAdapter {
}
