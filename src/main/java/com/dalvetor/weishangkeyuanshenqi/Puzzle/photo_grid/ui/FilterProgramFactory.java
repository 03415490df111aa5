/*
 * Picks the program class for a filter by an exact, case-sensitive match on its English name. The
 * rotate list is checked first, then the multiple-exposure list, and any other name gets the plain
 * program.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class FilterProgramFactory {

	private static final String TAG = "FilterProgramFactory";

	private static final List<String> rotateFilterList = Arrays.asList("Sunny",
            "Magic", "Believe");

	private static final List<String> multExpoFilterList = Arrays.asList(
			"Utopia", "Eden", "Stray", "Graffiti", "Starry", "Dew", "Neon");

	/**
	 * 根据filter的英文名创建filterProgram
	 * 
	 * @param filter
	 * @return
	 */
	public static FilterProgram createFilterProgram(Filter filter) {
		FilterProgram filterProgram = null;
		// A name on neither list, or a null name, falls through to the plain program; a null
		// filter throws here.
		if (rotateFilterList.contains(filter.getEnglishName())) {
			Log.d(TAG, "rotate program");
			filterProgram = new FilterRotateProgram(filter);
		} else if (multExpoFilterList.contains(filter.getEnglishName())) {
			Log.d(TAG, "mult expo program");
			filterProgram = new FilterMultExpoProgram(filter);
		}else {
			Log.d(TAG, "normal program");
			filterProgram = new FilterProgram(filter);
		}
		return filterProgram;
    }

}
