/*
 * Keeps history and favourites on the device through the data center from AdapterManager. It
 * overrides the cloud proxy's insert, query, delete and status methods, and inherits
 * queryItemDetail and the two delete-and-refresh methods, which still go to HisFavManager. Each
 * override builds an Observable whose body makes the data-center call on the RxJava io scheduler,
 * then observes on the Android main thread and turns the outcome into a Message with a fixed what
 * code for the caller's handler. The queries ignore paging, contentType and isOnResume and return
 * whole tables. A null handler does not stop the work; only the reply is skipped.
 */
package com.lanvezo.switcher.hisfav.proxy;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IDataCenter;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Parameters that the anonymous classes below capture are declared final, because Java only lets
 * inner classes read final or effectively final locals.
 */
public class LocalHisAndFavProxy extends CloudHisAndFavProxy{

    /**
     * Writes only the single bookmark; the items list is never read. The emitter completes without
     * calling onNext, so the observer's onNext never runs and the caller sees 11001 after the
     * insert or 11002 after any failure.
     */
    @Override
    public void addHistories(List<History> items, final Bookmark bookmark, final Handler handler) {

        // Creating the Observable does nothing by itself; the subscribe call at the end of the
        // chain starts the insert on an io thread and delivers the outcome on the main thread.
        Observable.create(new ObservableOnSubscribe<Bookmark>() {
            @Override
            public void subscribe(ObservableEmitter<Bookmark> e) {
                try
                {
                    // The data center is fetched inside the io-thread body, so a failure to obtain
                    // it is caught below in the same way as a failed insert.
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    dataCenter.insertBookmark(bookmark);
                    e.onComplete();
                } catch (Throwable t)
                {
                    // Catching Throwable sends every failure, runtime errors included, to onError
                    // instead of letting it escape the io thread.
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bookmark>() {
                    // The Disposable is not kept, so the caller has no way to cancel the insert
                    // once it has started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bookmark value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        // This runs on the main thread because of observeOn, so the handler gets
                        // its message from there. With a null handler the error is only logged.
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 11002;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 11001;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Inserts only the single proxy Favorite; the list of entity favourites is ignored. As in
     * addHistories, the emitter completes without an item, so the reply is 10001 on success or
     * 10002 on failure.
     */
    @Override
    public void addFavorites(List<com.lanvezo.ott.data.entity.hisfav.Favorite> items, final Favorite favorite, final Handler handler) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                try
                {
                    // Obtaining the data center here, inside the try, means an error from
                    // AdapterManager also becomes the 10002 reply.
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    dataCenter.insertFavorite(favorite);
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10002;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10001;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Only the one row matching itemCode and contentType is targeted; whether a row existed is not
     * reported, so a missing item still completes and gets the success code.
     */
    @Override
    public void deleteFavorites(final String itemCode, String categoryCode, String categoryName, final int contentType, final Handler handler) {

        // Deletion keys on itemCode and contentType only; categoryCode and categoryName are not used
        // locally. The result is 10007 on success and 10008 on failure.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                try
                {
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    // Unlike the cloud version, contentType 4 gets no special treatment here: the
                    // item code is passed through unchanged.
                    dataCenter.deleteFavorite(itemCode, contentType);
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10008;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10007;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Returns every stored bookmark in one reply whatever paging is asked for; for example, a
     * request for page 2 with size 10 still gets the full list from getAllBookmarks.
     */
    @Override
    public void queryHistories(int pageIndex, int pageSize, int contentType, int isOnResume, final Handler handler) {

        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) {
                try
                {
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    List<Bookmark> queryedBookmarks = dataCenter.getAllBookmarks();
                    // RxJava 2 rejects null items, so a null list from getAllBookmarks reaches the
                    // observer as an error and becomes 11005, not an empty result.
                    e.onNext(queryedBookmarks);
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Bookmark>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The list is put in message.obj as it is, so a handler reading what 11004
                    // should cast obj to List<Bookmark>.
                    @Override
                    public void onNext(List<Bookmark> value) {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.obj = value;
                            message.what = 11004;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 11005;
                            handler.sendMessage(message);
                        }
                    }

                    // Nothing is sent on completion, so a successful query yields exactly one
                    // message, the one from onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Mirrors queryHistories for the favourite table: all rows come back in one message, with
     * 10004 and the list on success or 10005 on failure.
     */
    @Override
    public void queryFavorites(int pageindex, int pageSize, int contentType, int isOnResume, final Handler handler) {

        Observable.create(new ObservableOnSubscribe<List<Favorite>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Favorite>> e) {
                try
                {
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    List<Favorite> favorites = dataCenter.getAllFavorites();
                    // A null list here would likewise be turned into an error by RxJava and
                    // answered with 10005.
                    e.onNext(favorites);
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Favorite>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Favorite> value) {
                        if (null != handler)
                        {
                            // obj holds a list of the proxy Favorite type, not the entity Favorite
                            // used by addFavorites.
                            Message message = handler.obtainMessage();
                            message.obj = value;
                            message.what = 10004;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10005;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Empties the whole favourite table. It replies with the same 10007 and 10008 codes as
     * deleteFavorites, so a handler cannot tell a single delete from a full clear by what alone.
     */
    @Override
    public void deleteAllFavorites(final Handler handler) {
        Observable.create(new ObservableOnSubscribe<StatusResult.Status>() {
            @Override
            public void subscribe(ObservableEmitter<StatusResult.Status> e) {
                try
                {
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    // The emitter completes with no item, so only onComplete or onError reach the
                    // observer.
                    dataCenter.clearFavorite();
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResult.Status>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StatusResult.Status value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10008;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 10007;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Empties the whole bookmark table. No argument reaches the data center, and the reply is
     * 11007 on success or 11008 on failure.
     */
    @Override
    public void deleteAllHistory(final Handler handler) {
        Observable.create(new ObservableOnSubscribe<StatusResult.Status>() {
            @Override
            public void subscribe(ObservableEmitter<StatusResult.Status> e) {
                try
                {
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    // Any throwable from clearBookmark, or from fetching the data center, ends in
                    // the 11008 reply after being logged.
                    dataCenter.clearBookmark();
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResult.Status>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StatusResult.Status value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 11008;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 11007;
                            handler.sendMessage(message);
                        }
                    }
                });
    }


    /**
     * Emits a Status whenever both lookups succeed, even when the item is in neither table; in
     * that case favorited is false and only the item code is filled in.
     */
    @Override
    public void queryStatus(final int tag, String categoryCode, final String itemCode, final int contentType, final Handler handler) {
        // tag and categoryCode are not used. The lookup checks both tables by itemCode and
        // contentType.
        Observable.create(new ObservableOnSubscribe<StatusResult.Status>() {
            @Override
            public void subscribe(ObservableEmitter<StatusResult.Status> e) {
                try
                {
                    IDataCenter dataCenter = AdapterManager.getInstance().getDataCenter();
                    Favorite favorite = dataCenter.queryFavorite(itemCode, contentType);
                    // Both lookups run one after the other on the same io thread; if either
                    // throws, no Status is sent and the handler gets 11102.
                    Bookmark bookmark = dataCenter.queryBookmark(itemCode, contentType);
                    StatusResult.Status status = new StatusResult.Status();
                    status.setItemCode(itemCode);
                    // favorited only reflects whether a favourite row exists for this item and
                    // contentType.
                    status.setFavorited(favorite != null);
                    // Without a bookmark, offset and itemIndex keep whatever the Status
                    // constructor gives them. With one, they are copied from it; for example, a
                    // bookmark with play time 120 and episode index 3 gives offset 120 and
                    // itemIndex 3.
                    if (bookmark != null)
                    {
                        status.setOffset(bookmark.getPlayTime());
                        status.setItemIndex(bookmark.getEpisodeIndex());
                    }
                    e.onNext(status);
                    e.onComplete();
                } catch (Throwable t)
                {
                    e.onError(t);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResult.Status>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The Status goes out in message.obj with what 11101. Since onComplete sends
                    // nothing, this is the only success reply.
                    @Override
                    public void onNext(StatusResult.Status value) {
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.obj = value;
                            message.what = 11101;
                            handler.sendMessage(message);
                        }
                    }

                    // A failure in either lookup or in building the Status arrives here, is logged
                    // and becomes 11102 with no obj.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (null != handler)
                        {
                            Message message = handler.obtainMessage();
                            message.what = 11102;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
