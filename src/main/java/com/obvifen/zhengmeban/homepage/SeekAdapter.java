package com.obvifen.zhengmeban.homepage;

/**
 * One video found by a search.
 */
public class SeekAdapter extends GridFirstAdapter {
}
