/*
 * Shows a menu of FunctionBean entries, each as a title with a top icon that switches between a
 * normal and a focused image. Binding stores the bean id in the row's tag, and the click handler
 * attached at creation reads that tag on each click, finds the bean with that id and calls its
 * callback, so a recycled row always acts for the bean it currently shows.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ViewHolder;
import com.lanvezo.ott.launcher.utils.SelectorUtils;

import java.util.List;

public class FunctionAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private List<T> mDatas;
    private Context mContext;

    /**
     * The list is raw-typed, but onBindViewHolder casts each element to FunctionBean, so any other
     * element type throws when bound.
     */
    public FunctionAdapter(Context context, List showItems) {
        this.mDatas = showItems;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = ViewHolder.createViewHolder(mContext, parent, R.layout.function_menu_item);
        setListener(viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FunctionBean functionBean = (FunctionBean) mDatas.get(position);
        holder.setText(R.id.text, functionBean.title);
        //动态修改drawableTop的图标
        Drawable drawable = SelectorUtils.newSelector(mContext, functionBean.res, functionBean.focusRes);
        // setCompoundDrawables uses the drawable's existing bounds, so without this the icon would
        // have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) holder.getView(R.id.text)).setCompoundDrawables(null, drawable, null, null);
        holder.getConvertView().setTag(functionBean.id);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    protected void setListener(final ViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that have not been bound carry no Integer tag and are ignored.
                if (viewHolder != null && viewHolder.getConvertView().getTag() instanceof Integer) {
                    FunctionBean bean = getBeanById((Integer) (viewHolder.getConvertView().getTag()));
                    if (bean != null && bean.listener != null) {
                        bean.listener.onClick();
                    }
                }
            }
        });
    }

    /**
     * Returns the first bean with a matching id, so when two beans share an id, clicking either
     * runs the first one's listener. Returns null when the list is null or no bean matches.
     */
    private FunctionBean getBeanById(int id) {
        if (mDatas != null) {
            for (Object data : mDatas) {
                if (data instanceof FunctionBean && ((FunctionBean) data).id == id) {
                    return (FunctionBean) data;
                }
            }
        }
        return null;
    }

    public static class FunctionBean {

        public ClickListener listener;
        public int res;
        public int focusRes;
        public String title;
        public int id;

        /**
         * The argument order is focusRes before res, the reverse of how the fields are assigned,
         * so callers must pass the focused image third.
         */
        public FunctionBean(int id, String item, int focusRes, int res, ClickListener listener) {
            this.id = id;
            this.title = item;
            this.res = res;
            this.focusRes = focusRes;
            this.listener = listener;
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
