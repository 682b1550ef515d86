/*
 * Holds one overview grid entry as name, value and unit strings, shown by GridRecAdapter.
 */
package com.norralin.plusH50B5D628.entity;

/**
 * 变电所概况宫格项（getSubinfoVoNew 的 arrayMap）：名称、数值、单位
 */
public class SubInfo {
    private String name;
    private String value;
    /**
     * May be null; GridRecAdapter then shows the value without a unit.
     */
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
