/*
 * Applies praise and favourite toggles on a period optimistically. Each start method predicts the
 * new flag and count from the bean's current state and pushes that prediction to every registered
 * listener at once. It then posts the toggle to the server. If the reply reports failure, the
 * callback reverses the prediction and notifies the listeners again, so a failed toggle produces
 * two events and a successful one produces only one. Praise and favourite events share one
 * listener list, which the add method keeps free of duplicates.
 */
package com.quavovo.latin100.manager;

import com.quavovo.latin100.bean.FavResponse;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class PeriodManager {

    private ITopicApplication mApp = null;

    /**
     * Holds every listener for both praise and favourite changes; it is iterated both on the
     * caller's thread and inside the network callbacks.
     */
    private ArrayList<PeriodPraiseCountChangeListener> onPeriodPraiseCountChangeListenerList = null;

    public PeriodManager(ITopicApplication app) {
        mApp = app;
        onPeriodPraiseCountChangeListenerList = new ArrayList<PeriodPraiseCountChangeListener>();
    }


    /**
     * 点赞期刊
     */
    public void startPraisePeriod(final PeriodBean periodBean, String userid) {

        // Builds the predicted result before any request goes out. For example, a praised bean
        // with count 5 gives stillPraise false and count 4, while an unpraised bean with count 5
        // gives true and 6.
        final PraiseResponse preResponse = new PraiseResponse();
        preResponse.setCode(1);
        preResponse.setPeriodid(periodBean.getPeriodid());
        if (periodBean.isPraised()) {
            preResponse.setStillPraise(false);
            preResponse.setPraiseCnt(periodBean.getPraiseCount() - 1);
        } else {
            preResponse.setStillPraise(true);
            preResponse.setPraiseCnt(periodBean.getPraiseCount() + 1);
        }

        // Listeners receive the prediction immediately, before the server has replied.
        for (PeriodPraiseCountChangeListener listener : onPeriodPraiseCountChangeListenerList) {
            listener.onPeriodPraiseCountChanged(preResponse);
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("periodid", periodBean.getPeriodid());
        OkHttpHelper.getInstance()
                .post("https://www.app-server.example/api/period/praise", params, new CompleteCallback<PraiseResponse>(PraiseResponse.class) {

                    @Override
                    public void onComplete(Response response, PraiseResponse result) {
                        // Only a failed reply notifies anyone; on success the listeners keep the
                        // optimistic value and the server's own response is not forwarded.
                        if (!result.isSuccess()) {
                            result.setPeriodid(preResponse.getPeriodid());
                            // Either branch evaluates to the negated prediction, so the flag goes
                            // back to the bean's original state.
                            result.setStillPraise(preResponse.isStillPraise() ? !preResponse.isStillPraise() : !preResponse.isStillPraise());
                            // Walks the count back: a prediction of 6 with stillPraise true
                            // becomes 5, and a prediction of 4 with false also becomes 5.
                            result.setPraiseCnt(preResponse.isStillPraise() ? preResponse.getPraiseCnt() - 1 : preResponse.getPraiseCnt() + 1);

                            for (PeriodPraiseCountChangeListener listener : onPeriodPraiseCountChangeListenerList) {
                                listener.onPeriodPraiseCountChanged(result);
                            }
                        }
                    }
                });
    }

    /**
     * 收藏期刊
     */
    public void startFavPeriod(final PeriodBean periodBean, String userid) {

        // Uses the same prediction scheme as praising, based on the favourite flag and count.
        final FavResponse preResponse = new FavResponse();
        preResponse.setCode(1);
        preResponse.setPeriodid(periodBean.getPeriodid());
        if (periodBean.isFaved()) {
            preResponse.setStillFav(false);
            preResponse.setFavCnt(periodBean.getFavCount() - 1);
        } else {
            preResponse.setStillFav(true);
            preResponse.setFavCnt(periodBean.getFavCount() + 1);
        }
        // Favourite changes go through onPeriodFavCountChanged on the same shared list that praise
        // events use.
        for (PeriodPraiseCountChangeListener listener : onPeriodPraiseCountChangeListenerList) {
            listener.onPeriodFavCountChanged(preResponse);

        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("periodid", periodBean.getPeriodid());
        OkHttpHelper.getInstance().post("https://www.app-server.example/api/period/fav", params, new CompleteCallback<FavResponse>(FavResponse.class) {

            @Override
            public void onComplete(Response response, FavResponse result) {
                // A failed favourite request reverts the flag and count exactly as the praise
                // callback does.
                if (!result.isSuccess()) {
                    result.setPeriodid(preResponse.getPeriodid());
                    result.setStillFav(preResponse.isStillFav() ? !preResponse.isStillFav() : !preResponse.isStillFav());
                    result.setFavCnt(preResponse.isStillFav() ? preResponse.getFavCnt() - 1 : preResponse.getFavCnt() + 1);

                    for (PeriodPraiseCountChangeListener listener : onPeriodPraiseCountChangeListenerList) {
                        listener.onPeriodFavCountChanged(result);
                    }
                }
            }
        });
    }

    public void addOnPeriodPraiseCountChangeListener(PeriodPraiseCountChangeListener listener) {
        // The contains check keeps each listener in the list at most once, so no listener is
        // notified twice for one event.
        if (!onPeriodPraiseCountChangeListenerList.contains(listener))
            onPeriodPraiseCountChangeListenerList.add(listener);

    }

    public void removeOnPeriodPraiseCountChangeListener(PeriodPraiseCountChangeListener listener) {
        // A null listener, or one that is not registered, is ignored.
        if (listener != null && onPeriodPraiseCountChangeListenerList.contains(listener)) {
            onPeriodPraiseCountChangeListenerList.remove(listener);
        }
    }

    /**
     * 期刊点赞监听
     */
    public interface PeriodPraiseCountChangeListener {
        /**
         * Called with the optimistic prediction and, when the request fails, called again with the
         * reverted state.
         */
        public void onPeriodPraiseCountChanged(PraiseResponse praiseResponse);

        /**
         * Receives favourite changes under the same two-step pattern: once with the prediction,
         * and again with the reverted state on failure.
         */
        public void onPeriodFavCountChanged(FavResponse favResponse);
    }

}
