package com.lanvezo.ott.mvp.framework;

import com.lanvezo.ott.mvp.framework.annotation.Presenter;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Binds a view to a new model of its presenter and keeps the pair until the view is unbound.
 * The presenter is found without any registry: it is the class declaring one of the
 * BaseUiPresenter.Callback interfaces the view implements, and its {@link Presenter#view()} must
 * name the view's class. The model is the class named by {@link Presenter#model()}, made by
 * reflection.
 */
public final class MvpHelper {

    private static final Map<Object, BaseUiPresenter.Model> MODELS = new IdentityHashMap<Object, BaseUiPresenter.Model>();
    private static final Map<Object, Object> VIEWS = new IdentityHashMap<Object, Object>();

    private MvpHelper() {
    }

    /**
     * Creates the view's model, links the two and calls the model's onBind. A view already bound
     * keeps its model, so calling this again (as onNewIntent does) changes nothing.
     *
     * @throws IllegalStateException when no presenter names the view or its model cannot be made
     */
    public static synchronized void bind(Object view) {
        if (MODELS.containsKey(view)) {
            return;
        }
        Presenter presenter = findPresenter(view.getClass());
        if (presenter == null) {
            throw new IllegalStateException("No @Presenter names the view " + view.getClass().getName());
        }
        BaseUiPresenter.Model model;
        try {
            model = (BaseUiPresenter.Model) Class.forName(presenter.model()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the model " + presenter.model(), e);
        }
        MODELS.put(view, model);
        VIEWS.put(model, view);
        model.onBind();
    }

    /**
     * Calls the bound model's onUnbind and forgets the pair. Does nothing for a view not bound.
     */
    public static void unBind(Object view) {
        BaseUiPresenter.Model model;
        synchronized (MvpHelper.class) {
            model = MODELS.remove(view);
            if (model == null) {
                return;
            }
            VIEWS.remove(model);
        }
        model.onUnbind();
    }

    /**
     * The model bound to this view, or null when the view is not bound.
     */
    public static synchronized <M extends BaseUiPresenter.Model> M getModel(Object view, Class<M> type) {
        return type.cast(MODELS.get(view));
    }

    /**
     * The view bound to this model, or null when the model is not bound.
     */
    public static synchronized <C extends BaseUiPresenter.Callback> C getCallback(Object model, Class<C> type) {
        return type.cast(VIEWS.get(model));
    }

    /**
     * The annotation of the presenter declaring a Callback that the view's class (or a superclass)
     * implements and naming that class as its view.
     */
    private static Presenter findPresenter(Class<?> viewClass) {
        for (Class<?> c = viewClass; c != null; c = c.getSuperclass()) {
            for (Class<?> callback : c.getInterfaces()) {
                if (!BaseUiPresenter.Callback.class.isAssignableFrom(callback)) {
                    continue;
                }
                Class<?> owner = callback.getDeclaringClass();
                Presenter presenter = owner == null ? null : owner.getAnnotation(Presenter.class);
                if (presenter != null && presenter.view().equals(viewClass.getName())) {
                    return presenter;
                }
            }
        }
        return null;
    }
}
