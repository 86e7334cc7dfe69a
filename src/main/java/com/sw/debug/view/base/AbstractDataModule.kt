package com.sw.debug.view.base

/**
 * Keeps one bound view and pushes the subclass's getData result to it on notifyUpdate; when
 * nothing is bound, nothing is fetched.
 */
abstract class AbstractDataModule<T> : IDataModule<T> {

    private var viewModule: IViewModule<T>? = null

    override fun bind(viewModule: IViewModule<T>?) {
        this.viewModule = viewModule
    }

    override fun unBind(viewModule: IViewModule<T>?) {
        // Clears whichever view is bound, whatever argument is passed.
        this.viewModule = null
    }

    protected abstract fun getData(): T

    open fun notifyUpdate() {
        viewModule?.let { module ->
            module.onUpdateView(getData())
        }
    }
}
