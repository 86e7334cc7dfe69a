/*
 * Turns a MsgBean into something on screen, either a custom toast or a system-alert dialog, and
 * runs the action tied to the dialog's OK button. showToast uses msgTypeParam to pick the toast
 * duration or the persistent keep-toast path. showDialog builds a dialog only for msgType "2" and
 * wires its buttons by msgTypeParam. On OK it runs an action chosen by msgId, or hands the bean's
 * uri to forwardByURI. forwardByURI parses an "action:param:activityId" string and sends it as an
 * activity, service or broadcast limited to this app's package; all methods are static and share
 * no state.
 */
package com.lanvezo.message.util;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.R;
import com.lanvezo.message.entity.MsgBean;
import com.lanvezo.message.widget.MsgDialog;
import com.lanvezo.message.widget.MsgToast;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysProp;

/**
 * <ul>
 * <li>描述: 消息数据到View（含弹窗和气泡）的处理类
 * </ul>
 */
public class Data2ViewUtil {

    /**
     * 将Bean数据以Toast方式显示在View上
     * @param context
     * @param msgBean
     */
    public static void showToast(Context context, MsgBean msgBean) {
        // msgTypeParam, iconType and, for type "3", param are compared with equals, so they must
        // not be null here.
        String msgId = msgBean.getMsgId();
        String msgTypeParam = msgBean.getMsgTypeParam();
        String iconType = msgBean.getIconType();
        String text = msgBean.getText();
        String param = msgBean.getOrigIntentParam();
        MsgToast toast = new MsgToast(context);

        // Type "1" gives a short toast and "2" a long one. Type "3" shows or hides the persistent
        // toast for this msgId when param is "visible" or "invisible", then returns early. A "3"
        // with any other param, or an unknown type, falls through to an ordinary toast with no
        // duration set here.
        if (msgTypeParam.equals("1")) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else if (msgTypeParam.equals("2")) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else if (msgTypeParam.equals("3")) {
            if (param.equals("visible")) {
                MsgToast.showKeepToast(context, msgId, text);
                return;
            } else if (param.equals("invisible")) {
                MsgToast.hideKeepToast(msgId);
                return;
            }
        }

        // The MsgToast view must contain toast_icon and toast_text, or the casts and setters below
        // fail.
        View v = toast.getView();
        ImageView iv = (ImageView) v.findViewById(R.id.toast_icon);

        // 仅"4"类型设置图标
        if (iconType.equals("4")) {
            iv.setBackgroundResource(R.drawable.msgservice_icon_info);
        }

        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        tv.setText(text);
        toast.show();
    }

    /**
     * 将Bean数据以弹窗的方式显示在View上
     * @param context
     * @param msgBean
     */
    public static void showDialog(final Context context, final MsgBean msgBean) {
        final String msgId = msgBean.getMsgId();
        String msgType = msgBean.getMsgType();
        String msgTypeParam = msgBean.getMsgTypeParam();
        String iconType = msgBean.getIconType();
        String text = msgBean.getText();
        final String param = msgBean.getOrigIntentParam();
        final String uri = msgBean.getUri();
        LogUtils.debug("Data2ViewUtil", "param = " + param + ",uri=" + uri);

        // Any msgType other than "2" returns without showing anything.
        if (msgType.equals("2")) {
            final MsgDialog dialog = new MsgDialog(context);
            // A system-alert window type lets the dialog appear when the context is not an
            // Activity, for example a service.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            Button btnNextNotify = (Button) dialog.findViewById(R.id.btn_next_notify);
            LogUtils.debug("Data2ViewUtil", "msgType equals 2");
            // The OK handler runs one action chosen by msgId, otherwise forwards the uri, and
            // always dismisses the dialog at the end.
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
        
                    // These defaults survive when strParams is null or short, because the
                    // exception is swallowed. A one-entry array sets filePath but leaves
                    // actionFlag at "-1", so "downloaded" goes to the uri branch instead of the
                    // upgrade service.
                    String actionFlag = "-1";
                    String filePath = "";
                    String[] strParams = msgBean.getOrigIntentStrParams();
                    try {
                        filePath = strParams[0];
                        actionFlag = strParams[1];
                    } catch (Exception e) {
                    }

                    // These msgId checks come before the generic uri branch. A matched msgId never
                    // forwards its uri. "com.lanvezo.msg.upgrade.force" always starts the upgrade
                    // service, even with an empty filePath. "downloaded" falls through to the uri
                    // only when actionFlag is not "1".
                    if (msgId.equals("com.lanvezo.msg.upgrade.force")
                            || (msgId.equals("com.lanvezo.msg.upgrade.downloaded") && "1".equals(actionFlag))) {
                        LogUtils.showLog("Data2ViewUtil", "actionFlag=" + actionFlag + " filePath=" + filePath);
                        try {
                            // Sends mode 1 and the file path to the upgrade service in this
                            // package; catching Throwable means a failed start still reaches
                            // dismiss().
                            Intent intent = new Intent("com.lanvezo.ott.service.upgrade_intf");
                            intent.putExtra("mode", 1);
                            intent.putExtra("upgrade_file", filePath);
                            intent.setPackage(context.getPackageName());
                            context.startService(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    } else if (msgId.equals("storage_in")) {
                        try {
                            Intent intent = new Intent();
                            // A configured local-media action is used as is, while the fallback
                            // action also carries param as requiredPath; the configured one gets
                            // no path extra.
                            AppForwardInfo mymedia = AppForwardUtils.getInstance().getAppForwardInfo_MyMedia();
                            if (mymedia == null || mymedia.ActionName == null) {
                                LogUtils.showLog("Data2ViewUtil", "localmedia config is null!");
                                intent.setAction("bestv.ott.action.localmedia");
                                intent.putExtra("requiredPath", param);
                            } else {
                                LogUtils.showLog("Data2ViewUtil", "goto localmedia : " + mymedia.ActionName);
                                intent.setAction(mymedia.ActionName);
                            }

                            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from
                            // a non-Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setPackage(context.getPackageName());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.showLog("Data2ViewUtil ,showDialog ", "BaseUtil.STORAGE_IN");
                            e.printStackTrace();
                        }
                    } else if (msgId.equals("com.lanvezo.ott.msg.beansupgrade.restore")) {
                        // The output-mode property is written before the master-clear broadcast is
                        // sent.
                        SysProp.set("ubootenv.var.outputmode", "720p50hz");

                        LogUtils.showLog("tester@demo", "click SOFTWARE_BEANS_UPGRADE_RESTORE");

                        Intent intent = new Intent(
                                "android.intent.action.MASTER_CLEAR");
                        context.sendBroadcast(intent);
                    } else if (msgId.equals("com.lanvezo.ott.msg.beansupgrade.reboot")) {
                        LogUtils.showLog("tester@demo", "click SOFTWARE_BEANS_UPGRADE_REBOOT");

                        final PowerManager mPowerManager = (PowerManager) context
                                .getSystemService(Context.POWER_SERVICE);

                        // Rebooting on a separate thread keeps the click handler from blocking, so
                        // dismiss() below still runs.
                        new Thread("Reboot") {
                            @Override
                            public void run() {
                                mPowerManager.reboot("normal_reboot");
                            }
                        }.start();
                    } else if (uri != null && !(("").equals(uri))) {
                        // Only a non-empty uri gets here, and the forwardByURI result is ignored.
                        LogUtils.debug("Data2ViewUtil", "call forwardByURI ");
                        forwardByURI(context, uri);
                    }
                    // Runs after every branch, including when no msgId matched and the uri was
                    // empty.
                    dialog.dismiss();
                }
            });

            // "1" leaves only OK. "2" adds a working cancel button. "3" also shows next-notify,
            // and both extra buttons just dismiss. Other values attach no listeners to the extra
            // buttons.
            if (msgTypeParam.equals("1")) {
                btnCancel.setVisibility(View.GONE);
                btnNextNotify.setVisibility(View.GONE);
            } else if (msgTypeParam.equals("2")) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Declining a downloaded package shows a toast with the manual-upgrade
                        // text before closing.
                        if (msgId.equals("com.lanvezo.msg.upgrade.downloaded")) {
                            MsgToast toast = new MsgToast(context);

                            View mView = toast.getView();
                            TextView tv = (TextView) mView.findViewById(R.id.toast_text);
                            tv.setText(R.string.manual_upgrade);

                            toast.show();
                        }
                        dialog.dismiss();
                    }
                });
                btnNextNotify.setVisibility(View.GONE);
            } else if (msgTypeParam.equals("3")) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnNextNotify.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // Icon types "1", "2" and "4" map to help, warning and like; any other value keeps the
            // layout's default background.
            ImageView iv = (ImageView) dialog.findViewById(R.id.dialog_icon);
            if (iconType.equals("1")) {
                iv.setBackgroundResource(R.drawable.msgservice_icon_help);
            } else if (iconType.equals("2")) {
                iv.setBackgroundResource(R.drawable.msgservice_icon_warning);
            } else if (iconType.equals("4")) {
                iv.setBackgroundResource(R.drawable.msgservice_icon_like);
            }

            TextView tv = (TextView) dialog.findViewById(R.id.dialog_text);
            tv.setText(text);
            dialog.show();
        }
    }

    /**
     * Returns 1 once an intent has been dispatched and -1 for an empty or unparseable uri or a
     * failed dispatch. Parts after the third ':' are ignored.
     */
    public static int forwardByURI(Context context, String uri) {
        LogUtils.debug("Data2ViewUtil", "forwardByURI()---uri:" + uri);
        String actionName = null;
        String param = null;
        String activityId = null;
        int resultID = -1;

        if (uri == null || uri.equals("")) {
            LogUtils.debug("Data2ViewUtil", "the uri is null or empty");
            resultID = -1;
        } else {
            // "x.y:4" splits to actionName "x.y", param "4" and a null activityId. A "|" inside a
            // part is not split, so "a:5|1" gives param "5|1".
            String[] datas = uri.split(":");

            // This can happen for a uri made only of colons: ":" splits to an empty array because
            // trailing empty strings are dropped.
            if (datas.length < 1) {
                LogUtils.debug("Data2ViewUtil", "forwardByURI()---the uri is null or empty");
                resultID = -1;
            } else {
                if (datas.length > 0) {
                    actionName = datas[0];
                }
                if (datas.length > 1) {
                    param = datas[1];
                }
                if (datas.length > 2) {
                    activityId = datas[2];
                }

                // A uri starting with ':', such as ":4", leaves actionName empty and returns -1.
                if (actionName == null || actionName.equals("")) {
                    LogUtils.debug("Data2ViewUtil", "the uri actionName is null or empty");
                    resultID = -1;
                } else {
                    try {
                        LogUtils.debug("Data2ViewUtil", "forwardByURI()---the uri detail is: " +
                                "actionName=" + actionName + ",param=" + param +
                                ",activityId=" + activityId);
                        // Restricting the package means only components of this app can receive
                        // the intent; param and activityId are put as extras even when null.
                        Intent mIntent = new Intent();
                        mIntent.setPackage(context.getPackageName());
                        mIntent.setAction(actionName);
                        mIntent.setPackage(context.getPackageName());
                        mIntent.putExtra("param", param);
                        mIntent.putExtra("activityId", activityId);
                        LogUtils.showLog("Data2ViewUtil", "forward uri,actionName=" + actionName);
                        // These four actions are opened as activities in a new task. The
                        // bean-upgrade action starts a service, and every other action is
                        // broadcast, so "x.y:4" is broadcast and returns 1.
                        if (actionName.equals("com.lanvezo.setting.netSetting") ||
                         actionName.equals("bestv.ott.action.launcher.offline") ||
                         actionName.equals("bestv.ott.action.beansupgrade") ||
                         actionName.equals("bestv.ott.action.setting.upgrade")) {

                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                             Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(mIntent);
                        } else if (actionName.equals("bestv.ott.action.beanupgrade.service.beanupgrade")) {
                            LogUtils.showLog("Data2ViewUtil", "forward uri,start service,actionName="
                                    + actionName);
                            context.startService(mIntent);
                        } else {
                            context.sendBroadcast(mIntent);
                        }
                        resultID = 1;
                    } catch (Exception e) {
                        LogUtils.debug("Data2ViewUtil", "forwardByURI()---"
                                + "start activity fail , actionName is ="
                                + actionName);
                        // Reached when dispatch throws, for example when no activity matches the
                        // action.
                        resultID = -1;
                    }
                }
            }
        }
        return resultID;
    }
}
