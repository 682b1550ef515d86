/*
 * Extends a menu entry with the list of MenuItem nodes that belong under it.
 */
package com.norralin.plusH50B5D628.entity;

import java.util.List;

/**
 * 一级菜单（底部导航页），nodes为其下的菜单项
 */
public class RootMenu extends MenuItem {
    /**
     * Null until set; callers must check before iterating.
     */
    private List<MenuItem> nodes;

    public List<MenuItem> getNodes() {
        return nodes;
    }

    public void setNodes(List<MenuItem> nodes) {
        this.nodes = nodes;
    }
}
