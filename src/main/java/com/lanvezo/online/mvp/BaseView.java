/*
 * Generic view contract whose only duty is to accept a presenter of type T.
 */
package com.lanvezo.online.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
