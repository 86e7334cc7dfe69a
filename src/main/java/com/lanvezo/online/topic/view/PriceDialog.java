package com.lanvezo.online.topic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;

import java.util.List;

/**
 * The price list of a topic live scene: one row per ticket on sale, its name and its price, the
 * two lists being in step.
 */
public class PriceDialog extends Dialog {

    private final List<String> mPeriods;
    private final List<String> mPrices;

    public PriceDialog(Context context, List<String> periods, List<String> prices) {
        super(context);
        mPeriods = periods;
        mPrices = prices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_price_dialog);
        LinearLayout rows = (LinearLayout) findViewById(R.id.topic_price_rows);
        for (int i = 0; i < mPeriods.size() && i < mPrices.size(); i++) {
            TextView row = new TextView(getContext());
            row.setTextColor(0xFFFFFFFF);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
            row.setText(getContext().getString(R.string.topic_live_price_row, mPeriods.get(i), mPrices.get(i)));
            rows.addView(row);
        }
    }
}
