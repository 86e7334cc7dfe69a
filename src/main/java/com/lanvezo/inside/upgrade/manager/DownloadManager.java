/*
 * Downloads an upgrade file to a local path and checks it before it is used. downloadPatch works
 * on a temporary file beside the target name and calls downloadFile to fetch with retries. It then
 * checks the temporary file's MD5 against the hash in the Upgrade record, renames the file to its
 * final name, sets permissions, and returns timing data in a DownloadResult. Failures come back as
 * BesTVResult codes looked up through ErrCodeDef, not as exceptions.
 */
package com.lanvezo.inside.upgrade.manager;

import android.content.Context;

import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;

public class DownloadManager {
    private static DownloadManager mInstance = null;

    /**
     * 下载是否运行中
     */
    private boolean mIsDownLoading = false;

    private DownloadManager() {
    }


    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }

        return mInstance;
    }

    /**
     * 功能描述:下载Patch文件并校验MD5
     *
     * @return BesTVResult 下载结果
     */
    public BesTVResult downloadPatch(Context context, String filePath, Upgrade upgrade, int timeout) {
        BesTVResult ret = new BesTVResult();
        // The result starts as failure code 120200, so an early return or a caught exception
        // returns this default.
        ret.setResultCode(120200);
        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));

        if (upgrade == null) {
            LogUtils.error("DownloadManager", "downloadPatch upgrade == null ");
            return ret;
        }

        String descFile = filePath;
        //如果传递进来的为null则默认生成一个filePath
        if (StringUtils.isNull(descFile)) {
            LogUtils.error("DownloadManager", "downloadPatch filePath is invalid!! ");
            descFile = getLocalUpgradeFile(upgrade);
        }
        LogUtils.debug("DownloadManager", "downloadPatch descFile = " + descFile);


        // The flag is set before the download and cleared after the catch block, so it also goes
        // back to false when an exception is caught.
        mIsDownLoading = true;

        String url = upgrade.getFileURL();

        try {

            //临时文件名称
            String tempDescFile = FileUtils.getTempName(descFile);
            File tempFile = new File(tempDescFile);
            // Parent folders and an empty temporary file are created before downloading. If that
            // file is missing after the download, the result is 120206.
            if (!tempFile.isFile()) {
                FileUtils.createDirIfNotExist(tempDescFile);    //目录不存在时创建出目录结构
                tempFile.createNewFile();
            }
            long beginTime = AuthenProxy.getInstance().getServerTime();
            //下载补丁文件
            BesTVResult result = downloadFile(context, descFile, url, timeout);
            //失败
            if (result.getRetCode() != 0) {
                ret = result;
            } else if (!tempFile.isFile()) { //下载完成，判断临时文件，如果临时文件不存在，说明下载失败了
                ret.setResultCode(120206);
                ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                LogUtils.error("DownloadManager", "The download is complete, but the file does not exist. ");
            } else {
                //计算MD5值
                String md5 = HashUtil.getFileMD5(tempDescFile);
                if (!md5.equalsIgnoreCase(upgrade.getFileHash())) {
                    LogUtils.error("DownloadManager", "upgrade os md5 does not match! " + "Calculate=" + md5 + "  get md5=" + upgrade.getFileHash());
                    ret.setResultCode(120203);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                } else {
                    File originFile = new File(tempDescFile);
                    if (originFile.renameTo(new File(descFile))) {
                        //设置文件权限
                        File installFile = new File(descFile);
                        // Write access is first removed for everyone and then given back to the
                        // owner only, while read access is given to everyone. Other processes can
                        // read the file, but only this app can change it.
                        installFile.setWritable(false, false);
                        installFile.setWritable(true, true);
                        installFile.setReadable(true, false);

                        // Adding 1 keeps the divisor at least 1 when both server-time readings are
                        // equal. Example: 2,048,000 bytes is 2000 KB; begin 100 and end reading
                        // 109 give endTime 110, so avg is 2000 / 10 = 200, and integer division
                        // drops any remainder.
                        long endTime = AuthenProxy.getInstance().getServerTime() + 1;
                        int avg = (int) ((new File(descFile).length() / 1024) / (endTime - beginTime));
                        DownloadResult downloadResult = new DownloadResult();
                        downloadResult.descFile = descFile;
                        downloadResult.beginTime = beginTime;
                        downloadResult.endTime = endTime;
                        downloadResult.avgSpeed = avg;

                        ret.setSuccessReturn();
                        ret.setResultObj(downloadResult);
                    } else {
                        LogUtils.error("DownloadManager", "file change to normal file fail. tempFile=" + tempDescFile + "   file=" + descFile);
                        ret.setResultCode(120206);
                        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        mIsDownLoading = false;

        return ret;
    }

    /**
     * <p>功能描述:文件下载</p>
     * <p>使用说明:失败时最多尝试3次，总时长受timeout限制</p>
     *
     * @param desc 下载文件名称
     * @param src  下载文件地址
     * @return BesTVResult 下载结果
     */
    @SuppressWarnings("SameParameterValue")
    private BesTVResult downloadFile(Context context, String desc, String src, int timeout) {
        // Makes up to three attempts, 5000 ms apart, and a negative timeout means 30000. Codes 0
        // and 1 count as success, and -32 stops at once. Every other code uses up one attempt and
        // records its own error code.
        LogUtils.debug("DownloadManager", "enter downloadFile( desc = " + desc + ", src = " + src + " )");
        int ret;
        BesTVResult besTVResult = new BesTVResult();
        besTVResult.setResultCode(120200);
        besTVResult.setResultMsg(ErrCodeDef.getErrMsg(besTVResult.getResultCode()));

        //最多尝试3次
        int tryTime = 3;
        int doTime = timeout;
        int sleepTime = 5000;
        if (doTime < 0) {
            doTime = 30000;
        }

        do {
            LogUtils.debug("DownloadManager", "downloadFile, call breakpointDownLoad= ");
            ret = FileDownload.getInstance().breakpointDownLoad(context, desc, src);
            LogUtils.debug("DownloadManager", "downloadFile, dlRet= " + ret);
            switch (ret) {
                case -32: {
                    besTVResult.setResultCode(120204);
                    besTVResult.setResultMsg(ErrCodeDef.getErrMsg(besTVResult.getResultCode()));
                    //不再重试
                    tryTime = 0;
                    break;
                }
                case -16:
                case -6:
                case -4:
                case -2: {
                    besTVResult.setResultCode(120206);
                    besTVResult.setResultMsg(ErrCodeDef.getErrMsg(besTVResult.getResultCode()));
                    tryTime--;
                    break;
                }
                case -5:
                case -3:
                case -1: {
                    LogUtils.debug("DownloadManager", "downloadFile, FILE_ERROR_READ_IO_EXCEPTION,break ");
                    besTVResult.setResultCode(120205);
                    besTVResult.setResultMsg(ErrCodeDef.getErrMsg(besTVResult.getResultCode()));
                    tryTime--;
                    break;
                }
                case 0:
                case 1: {
                    // Success sets only retCode, and downloadPatch checks retCode, not resultCode,
                    // to decide whether the download worked.
                    besTVResult.setRetCode(0);
                    tryTime = 0;
                    break;
                }
                default: {
                    tryTime--;
                    besTVResult.setResultCode(120210);
                    besTVResult.setResultMsg(ErrCodeDef.getErrMsg(besTVResult.getResultCode()));
                    break;
                }
            }
            LogUtils.debug("DownloadManager", "downloadFile, tryTime= " + tryTime);
            if (tryTime <= 0) {
                break;
            }
            try {
                LogUtils.debug("DownloadManager", "downloadFile, sleep,sleepTime= " + sleepTime);
                Thread.sleep(sleepTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The loop ends when the attempts run out or the remaining time reaches 0 or below,
            // whichever comes first. With timeout 7000 and repeated -2: attempt, sleep, 2000 left;
            // attempt, sleep, -3000 left, so two attempts. A timeout of 0 still gets one attempt,
            // and a failure there still sleeps once before leaving.
            doTime -= sleepTime;
            LogUtils.debug("DownloadManager", "downloadFile, doTime= " + doTime);
        } while (doTime > 0);

        LogUtils.debug("DownloadManager", "leave downloadFile, return " + besTVResult);
        return besTVResult;
    }


    /**
     * 获取升级文件保存在本地的路径
     */
    public String getLocalUpgradeFile(Upgrade upgrade) {
        // getName keeps only the text after the last slash, so a URL ending in /dir/app.apk gives
        // app.apk under the upgrade folder.
        return Constants.getInstance().getInsideUpgradePath() + "/" + new File(upgrade.getFileURL()).getName();
    }


    /**
     * 获取下载的应用市场Apk文件名称
     */
    public String getAppStoreApkFile(Upgrade upgrade) {
        // Uses the same naming rule as getLocalUpgradeFile, but under the app store APK folder.
        return Constants.getInstance().getAppStoreApkPath() + "/" + new File(upgrade.getFileURL()).getName();
    }
}
