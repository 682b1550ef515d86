/*
 * Holds one substation list entry, its id and name, both as strings.
 */
package com.norralin.plusH50B5D628.entity;

/**
 * 变电所列表项：编号、名称
 */
public class SubAndAddress {
    private String fSubid;
    private String fSubname;

    public String getfSubid() {
        return fSubid;
    }

    public void setfSubid(String fSubid) {
        this.fSubid = fSubid;
    }

    public String getfSubname() {
        return fSubname;
    }

    public void setfSubname(String fSubname) {
        this.fSubname = fSubname;
    }
}
