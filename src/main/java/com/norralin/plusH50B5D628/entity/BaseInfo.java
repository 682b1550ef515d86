/*
 * Holds a substation's name, address, coordinates and contact phone, read with getters and setters
 * whose names keep the f prefix.
 */
package com.norralin.plusH50B5D628.entity;

/**
 * 变电所基本信息（getSubinfoVoNew 的 baseInfo）
 */
public class BaseInfo {
    private String fSubname;
    private String fAddress;
    /**
     * Latitude and longitude are kept as text, so a caller needing numbers must parse them and
     * handle null or malformed values.
     */
    private String fLatitude;
    private String fLongitude;
    private String fContactsPhone;

    public String getfSubname() {
        return fSubname;
    }

    public void setfSubname(String fSubname) {
        this.fSubname = fSubname;
    }

    public String getfAddress() {
        return fAddress;
    }

    public void setfAddress(String fAddress) {
        this.fAddress = fAddress;
    }

    public String getfLatitude() {
        return fLatitude;
    }

    public void setfLatitude(String fLatitude) {
        this.fLatitude = fLatitude;
    }

    public String getfLongitude() {
        return fLongitude;
    }

    public void setfLongitude(String fLongitude) {
        this.fLongitude = fLongitude;
    }

    public String getfContactsPhone() {
        return fContactsPhone;
    }

    public void setfContactsPhone(String fContactsPhone) {
        this.fContactsPhone = fContactsPhone;
    }
}
