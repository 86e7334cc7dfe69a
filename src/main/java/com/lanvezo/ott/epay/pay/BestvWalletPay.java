package com.lanvezo.ott.epay.pay;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Opens the wallet's recharge (charge center) app. This app holds no wallet: the app named by
 * packageName is started when installed, with the order info and amount as extras; it pays
 * nothing itself and reports nothing back.
 */
public class BestvWalletPay {
    private static final String TAG = "BestvWalletPay";

    public void rechargePay(String packageName, String orderInfo, String amount, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                LogUtils.debug(TAG, "rechargePay, no app " + packageName);
                return;
            }
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("amount", amount);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
