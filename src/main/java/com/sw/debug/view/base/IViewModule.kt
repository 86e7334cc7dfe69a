package com.sw.debug.view.base

/**
 * A debug view that shows what its data module reports.
 */
interface IViewModule<T> {
    fun onUpdateView(data: T)
}
