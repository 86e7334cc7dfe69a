/*
 * One page of album items together with their Album, paging numbers and a background position,
 * extending ContentUnit. Only some paging numbers have getters, and toString prints all of them
 * along with the album and the items.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

public class AlbumItemListResult extends ContentUnit {
	
	private Album Album;
	private int TotalCount;
	private int Count;
	private int PageIndex;
	private int PageSize;
    private int BgPosition;

	private List<AlbumItem> Items;

	public int getTotalCount() {
		return TotalCount;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public List<AlbumItem> getAlbumItems() {
		return Items;
	}
	
	public Album getAlbum() {
		return Album;
	}

	/**
	 * Null and empty lists both count as empty. A missing list gives true, a list with zero
	 * entries gives true, and a list with one entry gives false.
	 */
	public boolean isEmpty() {
		return Items == null || Items.size() <= 0;
	}

    public int getBgPosition() {
        return BgPosition;
    }

    @Override
	public String toString() {
		return "AlbumItemListResult{" +
				"TotalCount=" + TotalCount +
				", Count=" + Count +
				", PageIndex=" + PageIndex +
				", PageSize=" + PageSize +
                ", BgPosition=" + BgPosition +
				", Album=" + Album +
				", Items=" + Items +
				'}';
	}
}
