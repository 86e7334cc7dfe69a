package com.sw.debug.view.base

/**
 * Source of the data one debug view shows.
 */
interface IDataModule<T> {
    fun bind(viewModule: IViewModule<T>?)

    fun unBind(viewModule: IViewModule<T>?)
}
