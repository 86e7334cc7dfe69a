package com.lanvezo.ott.data.cache

/**
 * Paged lists are fetched PAGES_PER_REQUEST caller pages at a time: server page n holds caller
 * pages (n - 1) * 5 + 1 to n * 5.
 */
object PageUnit {
    const val PAGES_PER_REQUEST = 5

    /**
     * The server page holding a caller page, e.g. pages 1..5 give 1 and page 6 gives 2.
     */
    fun transferPageIdx(pageIndex: Int): Int {
        return (pageIndex - 1) / PAGES_PER_REQUEST + 1
    }
}
