/*
 * Entry screen with one start button. The button starts LogRecordService, forwarding the integer
 * TYPE_KEY extra this activity was started with (0 when absent), then closes the screen.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.framework.BesTVBaseActivity;

public class RecordActivity extends BesTVBaseActivity implements View.OnClickListener {
    /**
     * Holds -1 only until onCreate reads the intent; after that it is the extra or 0.
     */
    private int mType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diagnosis_record_enter);
        setStartPage();
        mType = getIntent().getIntExtra("TYPE_KEY", 0);
    }


    private void setStartPage() {
        findViewById(R.id.record_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (R.id.record_start == view_id) {
            startLogService(mType);
            finish();
        }
    }

    public void startLogService(int type) {
        // Explicit intent by class, with the type forwarded under the same TYPE_KEY extra name.
        final Intent intent = new Intent(RecordActivity.this, LogRecordService.class);
        intent.putExtra("TYPE_KEY", type);
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
