/*
 * One page of album categories: total, count, page index and size, plus the category list. Only
 * the list has a getter, and toString prints the paging numbers and the list.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

public class AlbumCategoryItem {
	
	private int TotalCount;
	private int Count;
	private int PageIndex;
	private int PageSize;
	private List<AlbumCategory> Categorys;
	
	public List<AlbumCategory> getCategorys() {
		return Categorys;
	}

	@Override
	public String toString() {
		return "AlbumCategoryItem{" +
				"TotalCount=" + TotalCount +
				", Count=" + Count +
				", PageIndex=" + PageIndex +
				", PageSize=" + PageSize +
				", Categorys=" + Categorys +
				'}';
	}
}
