package com.lanvezo.ott.mvp.framework;

/**
 * Base of every presenter. A presenter is an abstract class annotated with
 * {@link com.lanvezo.ott.mvp.framework.annotation.Presenter} that only declares the contract:
 * M is what the view may ask of its model, C is what the model reports back to the view.
 * MvpHelper finds a presenter through the Callback interface its view implements.
 */
public abstract class BaseUiPresenter<M extends BaseUiPresenter.Model, C extends BaseUiPresenter.Callback> {

    /**
     * What every model does: onBind is called once the model is linked to its view (so
     * MvpHelper.getCallback works from there on), onUnbind when the view is unbound.
     */
    public interface Model {

        void onBind();

        void onUnbind();
    }

    /**
     * Implemented by the view; each presenter's Callback extends it and is nested in the presenter.
     */
    public interface Callback {
    }
}
