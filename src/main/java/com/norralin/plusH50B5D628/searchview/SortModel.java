/*
 * Pairs a SubAndAddress record with the letter string that PinyinComparator and SortAdapter use to
 * sort and group the record in the list.
 */
package com.norralin.plusH50B5D628.searchview;

import com.norralin.plusH50B5D628.entity.SubAndAddress;

/**
 * ClassName: 根据拼音来排列ListView里面的数据实体类
 */
public class SortModel {

    private SubAndAddress subAndAddress; //名称
	private String sortLetters;  //显示数据拼音的首字母
    public SubAndAddress getSubAndAddress() {
        return subAndAddress;
    }
    public void setSubAndAddress(SubAndAddress subAndAddress) {
        this.subAndAddress = subAndAddress;
    }

    public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
