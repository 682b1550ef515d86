/*
 * Orders SortModel entries by their sortLetters string, with the "#" group placed after every
 * other letter group.
 */
package com.norralin.plusH50B5D628.searchview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel sortModel1, SortModel sortModel2) {
		// Equal letters return 0 first, so two "#" entries compare as equal instead of each trying
		// to sort after the other; a null sortLetters on either side throws here.
		if (sortModel1.getSortLetters().equals(sortModel2.getSortLetters())){
			return 0;
		} else if (sortModel2.getSortLetters().equals("#")){
			return -1;
		} else if (sortModel1.getSortLetters().equals("#")){
			return 1;
		}
		// Other pairs use String.compareTo, which compares UTF-16 code units; for example "B"
		// against "A" gives a positive result, so "A" sorts first.
		return sortModel1.getSortLetters().compareTo(sortModel2.getSortLetters());
	}

}
