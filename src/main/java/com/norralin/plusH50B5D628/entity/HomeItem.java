/*
 * Describes one home grid cell with its menu id, function code, name, URLs and a local icon
 * resource, all set only through the constructor.
 */
package com.norralin.plusH50B5D628.entity;

/**
 * 首页宫格项
 */
public class HomeItem {
    private int menuId;
    private String fCode;
    private String name;
    private String url;
    private String functionField;
    private String iconUrl;
    /**
     * A drawable resource id passed straight to setImageResource, so it must be a valid resource.
     */
    private int icon; //本地图标资源

    public HomeItem(int menuId, String fCode, String name, String url, String functionField, String iconUrl, int icon) {
        this.menuId = menuId;
        this.fCode = fCode;
        this.name = name;
        this.url = url;
        this.functionField = functionField;
        this.iconUrl = iconUrl;
        this.icon = icon;
    }

    public int getMenuId() {
        return menuId;
    }

    /**
     * HomeGridAdapter compares this with "347" and "360" to choose which badge count to show.
     */
    public String getfCode() {
        return fCode;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getIcon() {
        return icon;
    }
}
