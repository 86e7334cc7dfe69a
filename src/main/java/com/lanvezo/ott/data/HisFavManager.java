/*
 * Wraps a remote viewing-history and favorites service for the UI, reporting every outcome to the
 * caller's Handler as a Message whose `what` code names the operation and result. Each public
 * request first reads the user id and operator id from static fields in HisFavDataParamConstants,
 * derives an MD5 access token, and rejects the call with code 10000 when the service address, user
 * id or operator id is empty. The request then runs on the io scheduler and its callbacks run on
 * the main thread. List queries chain a second lookup through OttDataManager.queryCategoryProgram
 * to attach a DetailInfo to each entry before the final message is sent. The shared static fields
 * are filled by init(), which runs when the singleton is first built, and by
 * initFavoriteAndHistorySrvParams(), which must run before any request or every call ends in
 * 10000.
 */
package com.lanvezo.ott.data;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.hisfav.DetailInfo;
import com.lanvezo.ott.data.entity.hisfav.Favorite;
import com.lanvezo.ott.data.entity.hisfav.FavoriteResult;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.HistoryResult;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.hisfav.request.DealFavoriteRequest;
import com.lanvezo.ott.data.entity.hisfav.request.DealHistoryRequest;
import com.lanvezo.ott.data.entity.hisfav.response.BaseResponse;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryProgram;
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList;
import com.lanvezo.ott.data.entity.onlinevideo.QueryKey;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.data.network.HisAndFavApiProduct;
import com.lanvezo.ott.data.network.HisFavDataParamConstants;
import com.lanvezo.ott.data.utils.MessageDigestUtil;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisFavManager {

    /**
     * Lazily created singleton. Building it runs init(), so the first getInstance call is also
     * what copies the user profile into HisFavDataParamConstants.
     */
    private static HisFavManager ourInstance = null;

    public static HisFavManager getInstance(){
        if(ourInstance == null){
            ourInstance = new HisFavManager();
        }
        return ourInstance;
    }

    /**
     * Stores the service address and the MD5 key read from AuthenProxy's module services into the
     * shared constants. The address is what checkUrlAccess tests before every history/favorite
     * request, and the key is the secret mdAccessToken hashes, so this must run before requests
     * are made. If it is never called, or yields an empty address, every request method reports
     * 10000.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void initFavoriteAndHistorySrvParams(){
        //初始化地址
        String url = AuthenProxy.getInstance().getModuleService("HisAndFavSrvAddress");
        String md5 = AuthenProxy.getInstance().getModuleService("HisAndFasUdsMd5Key");
        HisFavDataParamConstants.FavoriteAndHistorySrvAddress = url;
        HisFavDataParamConstants.FavoriteAndHistorySrvMd5 = md5;
    }


    /**
     * init() runs only here, so the user id, groups and token in the shared constants reflect the
     * profile as it was when the singleton was first created.
     */
    private HisFavManager(){
        init();
    }



    /**
     * 账号绑定
     * */
    public void boundPhone(final String phoneNunber, final int status,final Handler handler){
        // Binds a phone number to the current user. The outcome codes are 11201 on success with
        // {phone, status}, 11202 on a server-side refusal with {message, phone, status}, and 11203
        // on a transport error with {throwable, phone, status}. A failed precondition gives 10000
        // with {Throwable, phone, status}. Every message carries the phone and status so the
        // handler can match it to the request.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        // The token is computed only for a non-empty user id. A null token therefore only occurs
        // together with an empty user id, which the precondition check below rejects.
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        // The operator id is the first '$'-separated segment of USER_GROUP2 (see getOperateId). It
        // is null when that group is empty, which also fails the check.
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            // A failed check sends its message synchronously on the caller's thread and makes no
            // network call.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                Object[] objects = {new Throwable("address init fail."), phoneNunber, status};
                msg.obj = objects;
                handler.sendMessage(msg);
            }
            return;
        }
        // subscribeOn(io) keeps the network call off the caller's thread, and
        // observeOn(mainThread) delivers onNext/onError on the main thread, so handler messages
        // are posted from there. The Disposable is not kept, so nothing here cancels the request
        // once started.
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).bounding(token,
                bestvid,operatorId,phoneNunber,status).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).  subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    // isResponseSuccess separates a server answer that reports failure (11202)
                    // from a request that never got an answer, which arrives in onError (11203).
                    if (response.isResponseSuccess()) {
                        msg.what = 11201;
                        Object[] objects = {phoneNunber,status};
                        msg.obj = objects;
                    }else {
                        msg.what = 11202;
                        Object[] objects = {response.getResponseMessage(), phoneNunber, status};
                        msg.obj = objects;
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 11203;
                    Object[] objects = {t, phoneNunber, status};
                    msg.obj = objects;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 重置账号绑定
     * */
    public void resetBoundPhone(final String phoneNumber,final int status,final Handler handler){
        // Resets the phone binding of the current user. Only the token, user id and operator id
        // are sent; phoneNumber and status are used only to label the reply messages. The codes
        // match boundPhone: 10000, 11201, 11202 and 11203.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                Object[] objects = {new Throwable("address init fail."), phoneNumber, status};
                msg.obj = objects;
                handler.sendMessage(msg);
            }
            return;
        }
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).resetBound(token,
                bestvid,operatorId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()). subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    if (response.isResponseSuccess()) {
                        msg.what = 11201;
                        Object[] objects = {phoneNumber,status};
                        msg.obj = objects;
                    }else {
                        msg.what = 11202;
                        // In this failure message the phone slot holds an empty string, while the
                        // success and error messages carry phoneNumber.
                        Object[] objects = {response.getResponseMessage(), "", status};
                        msg.obj = objects;
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 11203;
                    Object[] objects = {t, phoneNumber, status};
                    msg.obj = objects;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * 添加收藏
     *
     * */
    public void addFavorites(final List<Favorite> list,final Handler handler){
        // Uploads a list of favorites in one request body. The outcome codes are 10001 on success
        // with a summary of the first favorite, 10002 with the server message, and 10003 with the
        // throwable. A failed precondition gives 10000 with no obj.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        String operatorId = getOperateId();
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        // The request object is built before the precondition check, so it is simply discarded
        // when the check fails.
        DealFavoriteRequest request = new DealFavoriteRequest();
        request.setBestvUserId(bestvid);
        request.setAccessToken(token);
        request.setFavorites(list);
        request.setBusinessId(operatorId);
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).
                addFavorites(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    if (response.isResponseSuccess()) {
                        msg.what = 10001;
                        // Only the first favorite of the list is reported back; see parseReport.
                        msg.obj = parseReport(list);
                    }else {
                        msg.what = 10002;
                        msg.obj = response.getResponseMessage();
                    }
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 10003;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns {itemCode, categoryCode, title} of the first favorite, or null for a null or empty
     * list. For example, with two favorites A and B the handler receives only A's three fields.
     */
    private Object parseReport(List<Favorite> list) {
        String [] params = null;
        if (list != null && list.size() > 0) {
            Favorite favorite = list.get(0);
            params = new String[]{favorite.getItemCode(),favorite.getCategoryCode(),favorite.getTitle()};
        }
        return params;
    }

    /**
     * 查询收藏列表
     *
     * */
    public void queryFavorites(int startPage, int pageSize,final boolean isForceRefresh,final Handler handler){
        // Uses 10004 as the code for the final, detail-filled result.
        queryFavorites(startPage,pageSize,isForceRefresh,handler,10004);
    }

    /**
     * complateCommand is the `what` of the final success message, which lets
     * deleteFavoriteAndRefreshPage reuse this query with code 11011. A successful server reply is
     * not reported here: it is handed to queryFavoriteDetailInfo, which sends the final message
     * only after the EPG detail lookup. Failures report 10005 with the header message or 10006
     * with the throwable.
     */
    public void queryFavorites(int startPage, int pageSize,final boolean isForceRefresh,final Handler handler ,
                               final int complateCommand){
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).queryFavorites(token,bestvid,operatorId,startPage, pageSize).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EpgResult<FavoriteResult>>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }

                   @Override
                   public void onNext(EpgResult<FavoriteResult> bodyResponse) {
                       if (handler != null) {
                           Message msg = handler.obtainMessage();
                           // The Message obtained above is sent only on the failure branch. On
                           // success the message comes from queryFavoriteDetailInfo.
                           if (isSuccess(bodyResponse)) {
                               queryFavoriteDetailInfo(bodyResponse.getResponse().getBody(),
                                       handler, complateCommand);
                           }else {
                               msg.what = 10005;
                               msg.obj = getResponseMsg(bodyResponse);
                               handler.sendMessage(msg);
                           }
                       }

                   }

                   @Override
                   public void onError(Throwable e) {
                       if (handler != null) {
                           Message msg = handler.obtainMessage();
                           msg.what = 10006;
                           msg.obj = e;
                           handler.sendMessage(msg);
                       }
                   }

                   @Override
                   public void onComplete() {

                   }
               });
    }

    /**
     * 删除收藏
     * */
    public void deleteFavorite(final String itemCode, final String categoryCode, final String categoryName, final Handler handler){
        // Deletes one favorite, stamped with the server time formatted by TimeUtils. The outcome
        // codes are 10007 on success with {itemCode, categoryCode, categoryName}, 10008 with the
        // server message, and 10009 with the throwable. categoryName is not sent to the server; it
        // only labels the success message.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).deleteFavorite(
                token, bestvid, operatorId, itemCode, categoryCode, TimeUtils.formatTime(getServerTime()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<BaseResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseResponse response) {
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    if (response.isResponseSuccess()) {
                                        msg.what = 10007;
                                        msg.obj = new String[]{itemCode,categoryCode,categoryName};
                                    }else {
                                        msg.what = 10008;
                                        msg.obj = response.getResponseMessage();
                                    }
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 10009;
                                    msg.obj = e;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


    }

    /**
     * 删除收藏并刷新收藏列表
     * */
    public void deleteFavoriteAndRefreshPage(final int startPag,final int pageSize,final String itemCode,
                                     final String categoryCode,final Handler handler){
        // Deletes one favorite and, if the server accepts, re-queries the given page. The
        // refreshed list then arrives later, with details attached, under code 11011. A refused
        // delete reports 10008 and a transport error 10009.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).deleteFavorite(
                token, bestvid, operatorId, itemCode, categoryCode, TimeUtils.formatTime(getServerTime()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            if (response.isResponseSuccess()) {
                                // The refresh runs the full queryFavorites chain, including its
                                // own precondition check and EPG detail lookup, with the
                                // force-refresh flag off.
                                queryFavorites(startPag,pageSize,false,handler,11011);
                            }else {
                                msg.what = 10008;
                                msg.obj = response.getResponseMessage();
                            }
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 10009;
                            msg.obj = e;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * 添加观看历史
     * */
    public void addBookmarks(List<History> list,final Handler handler){
        // Uploads watch-history entries (bookmarks) in one request body. The outcome codes are
        // 11001 on success with no obj, 11002 with the server message, and 11003 with no obj,
        // since the throwable is not passed on. A failed precondition gives 10000.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        String operatorId = getOperateId();
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        DealHistoryRequest request = new DealHistoryRequest();
        request.setAccessToken(token);
        request.setBestvUserId(bestvid);
        request.setBookmarks(list);
        request.setBusinessId(operatorId);

        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).
                addBookmarks(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            if (response.isResponseSuccess()) {
                                msg.what = 11001;
                            }else {
                                msg.what = 11002;
                                msg.obj = response.getResponseMessage();
                            }
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            // Unlike most error paths in this class, the throwable is not attached
                            // to the message.
                            msg.what = 11003;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * Uses 11004 as the code for the final, detail-filled history result.
     */
    public void queryBookmarks(int startPage, int pageSize,final boolean isForceRefresh,final Handler handler){
        queryBookmarks(startPage,pageSize,isForceRefresh,handler,11004);
    }

    /**
     * 查询观看历史列表
     *
     * */
    public void queryBookmarks(int startPage, int pageSize,final boolean isForceRefresh,final Handler handler,final int complateCommand){
        // Mirrors the favorites query. A successful reply goes to queryHistoryDetailInfo, which
        // sends complateCommand with the enriched body. Failures report 11005 with the header
        // message or 11006 with the throwable. deleteBookmarkAndRefreshPage uses this with code
        // 11010.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).queryBookmarks(token,bestvid,operatorId,startPage, pageSize).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<EpgResult<HistoryResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EpgResult<HistoryResult> bodyResponse) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            if (isSuccess(bodyResponse)) {
                                queryHistoryDetailInfo(bodyResponse.getResponse().getBody(),
                                        handler, complateCommand);
                            }else {
                                msg.what = 11005;
                                msg.obj = getResponseMsg(bodyResponse);
                                handler.sendMessage(msg);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 11006;
                            msg.obj = e;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除历史
     * */
    public void deleteBookmark(final String itemCode, final Handler handler){
        // Deletes one history entry identified by item code alone, stamped with the formatted
        // server time. The outcome codes are 11007 on success, 11008 with the server message, and
        // 11009 with no obj.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).deleteBookmark(
                token, bestvid, operatorId, itemCode,TimeUtils.formatTime(getServerTime())).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            if (response.isResponseSuccess()) {
                                msg.what = 11007;
                            }else {
                                msg.what = 11008;
                                msg.obj = response.getResponseMessage();
                            }
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 11009;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes one history entry and, on a server success, re-queries the page so that the
     * refreshed list arrives under 11010. A refusal reports 11008 and a transport error 11009.
     */
    public void deleteBookmarkAndRefreshPage(final int startPage,final int nPageSize,final String itemCode,final Handler handler){
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).deleteBookmark(
                token, bestvid, operatorId, itemCode,TimeUtils.formatTime(getServerTime())).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            if (response.isResponseSuccess()) {
                                queryBookmarks(startPage,nPageSize,false,handler,11010);
                            }else {
                                msg.what = 11008;
                                msg.obj = response.getResponseMessage();
                            }
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 11009;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 查询收藏/收看接口
     * */
    public void queryStatus(final String categoryCode, final String itemCode, final Handler handler){
        // Asks the service for the favorite/watch status of one item. The outcome codes are 11101
        // with the body's status value, 11102 with the header message, and 11103 with the
        // throwable.
        String bestvid = HisFavDataParamConstants.USER_ID;
        String token = null;
        if(!TextUtils.isEmpty(bestvid)) {
            token = mdAccessToken(bestvid);
        }
        String operatorId = getOperateId();
        //check params
        if (!checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress, bestvid, operatorId)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }

        //do request
        HisAndFavApiProduct.getInstance().getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress).queryStatus(token,bestvid,operatorId,itemCode,categoryCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<EpgResult<StatusResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EpgResult<StatusResult> statusResponseEpgResult) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            if (isSuccess(statusResponseEpgResult)) {
                                msg.what = 11101;
                                msg.obj = statusResponseEpgResult.getResponse().getBody().getStatus();
                            }else {
                                msg.what = 11102;
                                msg.obj = getResponseMsg(statusResponseEpgResult);
                            }
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 11103;
                            msg.obj = e;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the main thread from the query's onNext, where the handler is already known to be
     * non-null. A page reporting total 0 is sent back immediately under complateCommand with no
     * EPG lookup. A null page info does not take this shortcut. Otherwise one QueryKey per
     * favorite is sent to the EPG service, and each favorite gets the matching DetailInfo, or null
     * if nothing matched.
     */
    private void queryFavoriteDetailInfo(final FavoriteResult body,final Handler handler,
                                         final int complateCommand){
        // Only an explicit total of 0 skips the lookup, and then getData is never read.
        if (body.getPage() != null && body.getPage().getTotal() == 0) {
            Message msg = handler.obtainMessage();
            msg.what = complateCommand;
            msg.obj = body;
            handler.sendMessage(msg);
            return;
        }
        List<Favorite> items = body.getData();
        List<QueryKey> queryKeys = new ArrayList<>();
        for (Favorite favorite : items) {
            QueryKey key = new QueryKey(favorite.getItemCode(), favorite.getCategoryCode());
            queryKeys.add(key);
        }
        // The "1","1" arguments only satisfy the non-empty checks, so this tests just that the EPG
        // address is set.
        if (!checkUrlAccess(EpgDataParamConstants.EpgSrvAddress,"1","1" )) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        // If the EPG lookup fails, or returns no result, the handler gets 11302 with the result
        // message or a null obj, and the favorite list is not delivered.
        OttDataManager.INSTANCE.queryCategoryProgram(queryKeys, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (handler != null) {
                    if (result != null && result.isSuccessed()) {
                        Message msg = handler.obtainMessage();
                        msg.what = complateCommand;
                        // The cast assumes a successful result carries a CategroyProgramList.
                        CategroyProgramList categroyProgramList = (CategroyProgramList) result.getResultObj();
                        if (categroyProgramList != null && categroyProgramList.items != null &&
                                !categroyProgramList.items.isEmpty()) {
                            //将详情信息与收藏匹配
                            Map<String, CategoryProgram> contentMap = new HashMap<>();
                            // Each EPG entry is keyed as "categoryPath<<<programCode", for example
                            // "c1<<<p9". Two entries with the same key keep only the later one.
                            for (CategoryProgram categoryProgram : categroyProgramList.items) {
                                String itemCode = null;
                                String categoryCode = null;
                                if (categoryProgram.getProgram() != null) {
                                    itemCode = categoryProgram.getProgram().getCode();
                                }
                                if (categoryProgram.getCategory() != null) {
                                    categoryCode = categoryProgram.getCategory().getPath();
                                }
                                contentMap.put(getSafeQueryKey(itemCode, categoryCode), categoryProgram);
                            }
                            // Each favorite is looked up with the same key form built from its own
                            // category and item codes. A favorite without an item code is treated
                            // as category-level, so its icon prefers the category's.
                            for (Favorite favorite : body.getData()) {
                                CategoryProgram categoryProgram = contentMap.get(getSafeQueryKey(favorite.getItemCode(),
                                        favorite.getCategoryCode()));
                                DetailInfo detailInfo = getDetailInfoFromContent(categoryProgram, TextUtils.isEmpty(favorite.getItemCode()));
                                favorite.setDetailInfo(detailInfo);
                            }

                        }
                        // The body is sent even when the EPG list was empty; in that case no
                        // favorite has a DetailInfo set.
                        msg.obj = body;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 11302;
                        msg.obj = result == null ? null : result.getResultMsg();
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }


    /**
     * A response counts as successful only when its header RC is 0. The header is assumed present
     * whenever the response is.
     */
    private boolean isSuccess(EpgResult epgResult) {
        return epgResult != null && epgResult.getResponse() != null
                && epgResult.getResponse().getHeader().getRC() == 0;
    }

    /**
     * Falls back to an empty string when there is no result or response to read a message from.
     */
    private String getResponseMsg(EpgResult epgResult) {
        return epgResult != null && epgResult.getResponse() != null
                ? epgResult.getResponse().getHeader().getRM() : "";
    }

    /**
     * Same flow as queryFavoriteDetailInfo, including the total-0 shortcut, the EPG address check
     * and the 11302 failure, but for history entries. Type 1 entries also fall back to a
     * category-only match.
     */
    private void queryHistoryDetailInfo(final HistoryResult body,final Handler handler,
                                        final int complateCommand){
        if (body.getPage() != null && body.getPage().getTotal() == 0) {
            Message msg = handler.obtainMessage();
            msg.what = complateCommand;
            msg.obj = body;
            handler.sendMessage(msg);
            return;
        }
        List<History> items = body.getData();
        List<QueryKey> queryKeys = new ArrayList<>();
        for (History history : items) {
            QueryKey key = new QueryKey(history.getItemCode(), history.getCategoryCode());
            queryKeys.add(key);
        }
        if (!checkUrlAccess(EpgDataParamConstants.EpgSrvAddress,"1","1" )) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        OttDataManager.INSTANCE.queryCategoryProgram(queryKeys, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (handler != null) {
                    if (result != null && result.isSuccessed()) {
                        Message msg = handler.obtainMessage();
                        msg.what = complateCommand;
                        CategroyProgramList categroyProgramList = (CategroyProgramList) result.getResultObj();
                        if (categroyProgramList != null && categroyProgramList.items != null &&
                                !categroyProgramList.items.isEmpty()) {
                            //将详情信息与观看历史匹配
                            Map<String, CategoryProgram> contentMap = new HashMap<>();
                            for (CategoryProgram categoryProgram : categroyProgramList.items) {
                                String itemCode = null;
                                String categoryCode = null;
                                if (categoryProgram.getProgram() != null) {
                                    itemCode = categoryProgram.getProgram().getCode();
                                }
                                if (categoryProgram.getCategory() != null) {
                                    categoryCode = categoryProgram.getCategory().getPath();
                                }
                                contentMap.put(getSafeQueryKey(itemCode, categoryCode), categoryProgram);
                            }
                            for (History history : body.getData()) {
                                CategoryProgram categoryProgram = contentMap.get(getSafeQueryKey(history.getItemCode(),
                                        history.getCategoryCode()));
                                // For a type 1 entry with no exact match, the key becomes
                                // "category<<<". That key only hits an EPG entry whose program was
                                // null or had an empty code. For example, history (item "p1",
                                // category "c1") misses "c1<<<p1" but can match a category-only
                                // entry stored under "c1<<<".
                                if(categoryProgram == null && history.getType() == 1) {
                                    // 如果获取不到，当为娱乐类的时候，按category去匹配
                                    categoryProgram = contentMap.get(getSafeQueryKey("", history.getCategoryCode()));
                                }
                                // Type 1 also decides the icon preference: category icon first for
                                // type 1, program icon first otherwise.
                                DetailInfo detailInfo = getDetailInfoFromContent(categoryProgram, history.getType() == 1);
                                history.setDetailInfo(detailInfo);
                            }

                        }
                        msg.obj = body;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 11302;
                        msg.obj = result == null ? null : result.getResultMsg();
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Builds the map key with the category first, then "<<<", then the item. null and empty codes
     * both become "", so (null, "c1") and ("", "c1") give the same key "c1<<<". That equality is
     * what lets the category-only fallback for history match.
     */
    private String getSafeQueryKey(String itemCode,String categoryCode){
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextUtils.isEmpty(categoryCode) ? "":categoryCode).append("<<<").
                append(TextUtils.isEmpty(itemCode)? "":itemCode);
        return buffer.toString();
    }

    /**
     * Converts one EPG entry into a DetailInfo, returning null for a null entry so unmatched items
     * carry no details. Category fields come from the category's path and name, and item fields
     * from the program. The single/multi type is 0 when there is no program. The icon is taken
     * from the preferred side and falls back to the other side only when the preferred side is
     * null.
     */
    private DetailInfo getDetailInfoFromContent(CategoryProgram program,boolean isEntertainmentType){
        if (program == null) {
            return null;
        }
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setPlayStatus(program.getPlayStatus());
        if (program.getCategory() != null) {
            detailInfo.setCategoryCode(program.getCategory().getPath());
            detailInfo.setCategoryTitle(program.getCategory().getName());
        }
        if (program.getProgram() != null) {
            detailInfo.setItemCode(program.getProgram().getCode());
            detailInfo.setItemTitle(program.getProgram().getName());
            detailInfo.setTotalTime(program.getProgram().getLength());
            detailInfo.setTypeSingleOrMulti(program.getProgram().getType());
        }else {
            detailInfo.setTypeSingleOrMulti(0);
        }
        // 娱乐类型优先使用栏目图标，其他类型优先使用节目图标
        if (isEntertainmentType) {
            // 没有栏目时使用节目图标
            if (program.getCategory() != null) {
                detailInfo.setIcon(program.getCategory().getIcon2());
            } else if (program.getProgram() != null) {
                detailInfo.setIcon(program.getProgram().getIcon2());
            }
        } else {
            if (program.getProgram() != null) {
                detailInfo.setIcon(program.getProgram().getIcon2());
            } else if (program.getCategory() != null) {
                detailInfo.setIcon(program.getCategory().getIcon2());
            }
        }

        return detailInfo;
    }



    /**
     * Only checks that the three strings are non-empty; it does not contact the address.
     */
    private boolean checkUrlAccess(String url,String userId, String operatorId){
        return !TextUtils.isEmpty(url)&&!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(operatorId);
    }

    /**
     * 查询内容详情
     * */
    public void queryItemContent(List<QueryKey> list,final Handler handler){
        // Looks up EPG details for the given keys but reports only the first returned entry. The
        // codes are 11301 with its DetailInfo, or with a null obj when nothing came back, 11302 on
        // failure, and 10000 when the EPG address is empty. The icon uses the non-entertainment
        // preference, program icon first.
        if (!checkUrlAccess(EpgDataParamConstants.EpgSrvAddress, "1", "1")) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10000;
                handler.sendMessage(msg);
            }
            return;
        }
        OttDataManager.INSTANCE.queryCategoryProgram(list, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (handler != null) {
                    if (result != null && result.isSuccessed()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 11301;
                        CategroyProgramList categroyProgramList = (CategroyProgramList) result.getResultObj();
                        if (categroyProgramList != null && categroyProgramList.items != null && !categroyProgramList.items.isEmpty()) {
                            CategoryProgram program = categroyProgramList.items.get(0);
                            DetailInfo detailInfo = getDetailInfoFromContent(program, false);
                            msg.obj = detailInfo;
                        }
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage();
                        msg.what = 11302;
                        msg.obj = result == null ? null : result.getResultMsg();
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * The token is the MD5 of the MD5 key from the shared constants, then "_", then the user id;
     * for example, key "k" and user "u1" hash the string "k_u1". A null key is replaced by "" so
     * the concatenation never contains the text "null".
     */
    private static String mdAccessToken(String bestvUserId) {

        String secret = HisFavDataParamConstants.FavoriteAndHistorySrvMd5;
        if (secret == null) {
            secret = "";
        }
        String src = secret + "_" + bestvUserId;
        return MessageDigestUtil.getMD5(src);
    }

    /**
     * Copies the user id, groups, token and set-top box id into the shared constants, turning
     * nulls into "". Any exception, such as a null profile or config, is printed and leaves the
     * remaining fields as they were, so later requests may fail the precondition check with 10000.
     */
    private void init() {

        try {
            LogUtils.showLog("HisFavManager", "initConstants");
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();

            HisFavDataParamConstants.USER_ID = safeString(userProfile.getUserID());
            HisFavDataParamConstants.USER_GROUP = safeString(userProfile.getUserGroup());
            HisFavDataParamConstants.USER_TOKEN = safeString(userProfile.getUserToken());
            HisFavDataParamConstants.STBID = safeString(ConfigProxy.getInstance().getSysConfig().getStbID());
            HisFavDataParamConstants.USER_GROUP2 = safeString(userProfile.getUserGroup2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the part of USER_GROUP2 before the first '$'. The regex escapes '$' because it is a
     * regex metacharacter. For example, "op1$grpA" gives "op1" and "op1" gives "op1", while
     * "$grpA" gives "", which fails checkUrlAccess. A null or empty group returns null.
     */
    private String getOperateId() {
        String operatorId = null;
        String userGroup2 = HisFavDataParamConstants.USER_GROUP2;
        if (!TextUtils.isEmpty(userGroup2)) {
            String[] values = userGroup2.split("\\$");
            if (values != null && values.length >= 1) {
                operatorId = values[0];
            }else {
                operatorId = userGroup2;
            }
        }
        return operatorId;
    }

    /**
     * Used by init() so the shared constants hold "" rather than null.
     */
    private static String safeString(String source) {
        return source == null ? "" : source;
    }

    /**
     * Prefers the server time from AuthenProxy and falls back to the device clock if that call
     * throws. Delete requests use it as their timestamp.
     */
    private static long getServerTime() {

        long serverTime = System.currentTimeMillis();
        try {
            serverTime = AuthenProxy.getInstance().getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverTime;
    }

}
