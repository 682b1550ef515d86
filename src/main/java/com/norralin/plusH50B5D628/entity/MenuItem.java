/*
 * Holds one server menu entry: its id, code, name, action URL, function field, icon URL and
 * explanation. Per the class comment, fastjson maps JSON keys onto these through the getf and setf
 * accessors, so renaming an accessor changes which key fills its field. Because it is
 * Serializable, an instance can be put into an Intent or Bundle as a serializable extra.
 */
package com.norralin.plusH50B5D628.entity;

import java.io.Serializable;

/**
 * 服务器下发的菜单项；fastjson按getf/setf方法映射fMenuid、fCode等字段
 */
public class MenuItem implements Serializable {
    /**
     * A primitive int, so it reads 0 when the source leaves it out.
     */
    private int fMenuid;
    private String fCode;
    private String fMenuname;
    private String fActionurl;
    private String fFunctionfield;
    private String fIconurl;
    private String fExplain;

    public int getfMenuid() {
        return fMenuid;
    }

    public void setfMenuid(int fMenuid) {
        this.fMenuid = fMenuid;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }

    public String getfMenuname() {
        return fMenuname;
    }

    public void setfMenuname(String fMenuname) {
        this.fMenuname = fMenuname;
    }

    public String getfActionurl() {
        return fActionurl;
    }

    public void setfActionurl(String fActionurl) {
        this.fActionurl = fActionurl;
    }

    public String getfFunctionfield() {
        return fFunctionfield;
    }

    public void setfFunctionfield(String fFunctionfield) {
        this.fFunctionfield = fFunctionfield;
    }

    public String getfIconurl() {
        return fIconurl;
    }

    public void setfIconurl(String fIconurl) {
        this.fIconurl = fIconurl;
    }

    public String getfExplain() {
        return fExplain;
    }

    public void setfExplain(String fExplain) {
        this.fExplain = fExplain;
    }
}
