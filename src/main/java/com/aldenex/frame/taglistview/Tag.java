/*
 * Serializable value object for a tag, holding an id, a title, a pid string, a checked flag and
 * three resource ids for its background and its left and right drawables. Instances are built
 * empty or from an id and title, and every field is then read and set through plain accessors.
 */
package com.aldenex.frame.taglistview;

import java.io.Serializable;

/**
 * <ul>
 * <li>标签的实体类</li>
 * </ul>
 */

public class Tag implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written by one build readable by another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 2684657309332033242L;
    private int id;// 标签id
    private String title;// 标签名字
    /**
     * Starts as an empty string rather than null, so getPid returns non-null until setPid is given
     * null.
     */
    private String pid = "";
    private boolean isChecked;// 是否选中
    private int backgroundResId;// 背景id
    /**
     * Both drawable ids start at 0, which is also the int default, so a Tag made by either
     * constructor reports 0 for them.
     */
    private int leftDrawableResId = 0;
    private int rightDrawableResId = 0;

    public Tag() {
    }

    /**
     * Sets only id and title; checked stays false, backgroundResId stays 0 and pid stays empty.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }
}
