/*
 * Full-screen dialog with a single NumberPickerView for choosing between two lock types, keyed 1
 * and 2. The picker opens on the current type, each selection overwrites mLockType, and a click
 * closes the dialog. Dismiss passes the last chosen type to the listener.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.utils.LogUtils;

public class LockTypePickerDialog extends Dialog
        implements NumberPickerView.OnNumberItemClickListener, NumberPickerView.OnNumberItemSelectedListener {

    /**
     * Keys stay sorted, so picker position 0 is lock type 1 and position 1 is lock type 2.
     */
    private static final SparseIntArray LOCK_TYPE = new SparseIntArray();
    static {
        LOCK_TYPE.put(1, R.string.lock_type_direct);
        LOCK_TYPE.put(2, R.string.lock_typw_play_end);
    }

    private OnLockTypeChangeListener mOnLockTypeChangeListener;
    /**
     * Starts as the constructor's type and follows each picker selection; dismiss reports it.
     */
    private int mLockType;

    public LockTypePickerDialog(Context context, int lockType) {
        super(context, R.style.FullScreenDialog);
        mLockType = lockType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock_type_picker);
        initViews();
    }

    private void initViews() {
        NumberPickerView pvLockType = (NumberPickerView) findViewById(R.id.type_list);
        pvLockType.setOnNumberItemSelectedListener(this);
        pvLockType.setOnNumberItemClickListener(this);
        // Turns the type key into its picker position, e.g. type 2 gives index 1.
        int selectedIndex = LOCK_TYPE.indexOfKey(mLockType);
        pvLockType.setSelection(selectedIndex);
        pvLockType.setSelectedDrawable(R.drawable.ic_bg_picker_item_focused);
        pvLockType.setMaxVisibleItemCount(3);
        pvLockType.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getContext().getResources().getString(LOCK_TYPE.valueAt(position));
            }

            @Override
            public int getCount() {
                return LOCK_TYPE.size();
            }
        });
    }

    public void setOnLockTypeChangeListener(OnLockTypeChangeListener listener) {
        mOnLockTypeChangeListener = listener;
    }

    @Override
    public void onItemSelected(View view, int position) {
        Log.d("Child:LockType", "onItemSelected, position: " + position);
        // Turns the picker position back into the lock type key.
        mLockType = LOCK_TYPE.keyAt(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.d("Child:LockType", "onItemClick, position: " + position);
        dismiss();
    }

    /**
     * The listener receives the latest type before the dialog closes, even if the selection never
     * changed.
     */
    @Override
    public void dismiss() {
        LogUtils.debug("Child:LockType", "dismiss");
        if (mOnLockTypeChangeListener != null) {
            mOnLockTypeChangeListener.onLockTypeChange(mLockType);
        }

        super.dismiss();
    }

    public interface OnLockTypeChangeListener {
        void onLockTypeChange(int lockType);
    }
}
