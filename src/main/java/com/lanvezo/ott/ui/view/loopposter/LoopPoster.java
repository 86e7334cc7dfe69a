package com.lanvezo.ott.ui.view.loopposter;

import android.view.View;

import com.lanvezo.ott.ui.view.loopposter.listener.NotifyDataChangedListener;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopChangeListener;

import java.util.List;

/**
 * A poster that shows its adapter's posters one after another.
 */
public interface LoopPoster {

    void setAdapter(BaseLoopPosterAdapter adapter);

    BaseLoopPosterAdapter getAdapter();

    void setOnLoopChangeListener(OnLoopChangeListener onLoopChangeListener);

    /**
     * True lets the poster move on by itself; false keeps the poster shown.
     */
    void setAutoChangePoster(boolean autoChange);

    void setAnimType(int animType);

    /**
     * Stops the loop, removes the posters and drops the adapter.
     */
    void clear();

    /**
     * The posters of a loop poster: one view per item of the list it was given.
     */
    abstract class BaseLoopPosterAdapter {
        protected List<?> posterData;
        private NotifyDataChangedListener mNotifyDataChangedListener;

        public BaseLoopPosterAdapter(List<?> data) {
            posterData = data;
        }

        public int size() {
            return posterData == null ? 0 : posterData.size();
        }

        public Object getItem(int position) {
            if (posterData == null || position < 0 || position >= posterData.size()) {
                return null;
            }
            return posterData.get(position);
        }

        public void setNotifyDataChangedListener(NotifyDataChangedListener notifyDataChangedListener) {
            mNotifyDataChangedListener = notifyDataChangedListener;
        }

        /**
         * Tells the listener that the items changed, so the indicator is built again.
         */
        public void notifyDataChanged() {
            if (mNotifyDataChangedListener != null) {
                mNotifyDataChangedListener.notifyDataChangedListener();
            }
        }

        /**
         * The view for the item at pos; looperView is a view this adapter made before, to be
         * filled again, or null.
         */
        public abstract View getLoopView(View looperView, int pos, View parent);
    }
}
