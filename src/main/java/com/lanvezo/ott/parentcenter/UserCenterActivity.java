/*
 * Shows a screen with two buttons: one parses a fixed JSON order description into an OrderParam
 * and passes it to OttDataManager.INSTANCE.order, the other opens the user-center screen through
 * an implicit intent. Clicks reach onClick and are told apart by view id. The order path runs
 * order, then OttDataManager, then the callback, then handleOrderResult, which only logs the
 * outcome and keeps no state.
 */
package com.lanvezo.ott.parentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

/**
 * @desc 用户中心 界面的演示页面
 */

public class UserCenterActivity extends BesTVBaseActivity implements View.OnClickListener
{
    private static final String TAG = "Child:UserCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initViews();
    }

    /**
     * Both buttons share this activity as their listener, so onClick has to tell them apart by
     * view id; if an id were missing from activity_user_center, findViewById would return null and
     * setOnClickListener would throw.
     */
    private void initViews()
    {
        Button byVipButton = (Button) findViewById(R.id.btn_buy_vip);
        byVipButton.setOnClickListener(this);

        Button switchUserButton = (Button) findViewById(R.id.btn_switch_user);
        switchUserButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        LogUtils.debug(TAG, "onClick, id = " + id);

        if (id == R.id.btn_buy_vip)
        {
            // Demo order parameters
            order("{\"actorName\":\"\u6258\u9a6c\u65af\u00b7\u7c73\u5fb7\u8482\u5947 T\u00b7J\u00b7\u7c73\u52d2 \u624e\u514b\u00b7\u4f0d\u5179 \u5e93\u6885\u5c14\u00b7\u5357\u8d3e\u5c3c \u9a6c\u4e01\u00b7\u65af\u5854\u5c14\",\"categoryCode\":\"SMG_RJ#SMG_SERIES_DJ#\",\"clipCode\":\"6458391$19542383\",\"directorName\":\"\u8fc8\u514b\u00b7\u4e54\u5409\",\"itemCode\":\"2651561\",\"itemName\":\"\u7845\u8c37\u7b2c\u56db\u5b63-\u539f\u58f0\u7248\",\"productCode\":\"\",\"productList\":[{\"url\":\"\",\"code\":\"demo_product_test\",\"description\":\"\",\"endTime\":\"May 31, 2018 1:51:44 PM\",\"icon\":\"\",\"imageUrl\":\"\",\"imageUrl2\":\"\",\"name\":\"demo\u4ea7\u54c1\u6d4b\u8bd51\",\"type\":\"SVOD\",\"startTime\":\"May 31, 2017 1:51:41 PM\",\"serviceCodes\":\"\",\"price\":0.01,\"orderType\":2,\"orderCycle\":1,\"bizType\":1}],\"programmeDesc\":\"\u5728\u201c\u9a87\u5ba2\u65c5\u793e\u201d\u957f\u671f\u9017\u7559\u7684IT\u5de5\u4f5c\u8005\u4eec\u518d\u5ea6\u51fa\u573a\uff0c\u8fd9\u7fa4\u4e0d\u592a\u80fd\u878d\u5165\u793e\u4f1a\u7684\u5bb6\u4f19\u88ab\u4e00\u4f4d\u7f51\u7edc\u516c\u53f8\u7684\u767e\u4e07\u5bcc\u7fc1\u201c\u5173\u7167\u201d\u7740\uff0c\u8fd9\u4e00\u5b63\u4ed6\u4eec\u53c8\u4f1a\u6709\u54ea\u4e9b\u65b0\u60f3\u6cd5\uff0c\u7a0b\u5e8f\u5458\u4e92\u603c\u7684\u65e5\u5b50\u8fd8\u8981\u6301\u7eed\u591a\u4e45\uff1f\",\"type\":1}");
        }
        else if (id == R.id.btn_switch_user)
        {
            // The action string is resolved as an implicit intent; setPackage limits resolution to
            // this app's activities that declare the action, and if none does, startActivity
            // throws ActivityNotFoundException.
            Intent intent = new Intent("bestv.ott.action.usercenter");
            intent.setPackage(getPackageName());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    /**
     * 订购
     */
    private void order(String jsonParam)
    {
        LogUtils.debug(TAG, ">> @ order, jsonParam = " + jsonParam);
        // Empty or null input is treated as a caller error and throws before any parsing takes
        // place.
        if (TextUtils.isEmpty(jsonParam))
        {
            throw new IllegalArgumentException("@ order, jsonParam is empty or null");
        }

        // If ObjFromJson yields null, the method logs an error and returns without calling order,
        // so no order request is made.
        OrderParam orderParam = JsonUtils.ObjFromJson(jsonParam, OrderParam.class);
        if (orderParam == null)
        {
            LogUtils.error(TAG, ">> @ order, orderParam is null.");
            return;
        }

        // The outcome comes back through the EpgDataCallBack, which hands it straight to
        // handleOrderResult; this method does not wait for it.
        OttDataManager.INSTANCE.order(orderParam, new EpgDataCallBack()
        {
            @Override
            public void onReceiveEpgData(BesTVResult result)
            {
                handleOrderResult(result);
            }
        });
    }

    private void handleOrderResult(BesTVResult result)
    {
        // A null result and a result object that is not an AuthResult are both treated as failures
        // and are only logged.
        if (result == null)
        {
            LogUtils.debug(TAG, "handleOrderResult, result is null");
            return;
        }

        Object resultObjObject = result.getResultObj();
        if (resultObjObject instanceof AuthResult)
        {
            AuthResult authResult = (AuthResult) resultObjObject;
            int rtnCode = authResult.getReturnCode();

            // Return codes 4 and -1, and any code above 5, count as an exception; every other
            // value reaches the success branch, including 0 to 3, 5 and any negative other than
            // -1. For example, 5 logs success while 6 logs an exception.
            if (rtnCode == 4 || rtnCode == -1 || rtnCode > 5)
            {
                LogUtils.debug(TAG, "handleOrderResult, Order result exception");
            }
            else
            {
                // On success the AuthResult is serialised back to JSON only so that it can appear
                // in the debug log.
                String jsonResult = JsonUtils.ObjToJson(authResult);
                LogUtils.debug(TAG, "handleOrderResult, order succeeded, jsonResult: " + jsonResult);
            }
        }
        else
        {
            LogUtils.debug(TAG, "handleOrderResult, order failed.");
        }
    }
}
