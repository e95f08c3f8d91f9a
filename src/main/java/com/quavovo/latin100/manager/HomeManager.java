package com.quavovo.latin100.manager;

import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Topic actions shared by every screen that shows topics: praising (listeners hear the expected
 * state at once and the server's answer afterwards) and red packets paid to a topic's author
 * (listeners hear "paid" only when the server accepted the payment).
 */
public class HomeManager {

    private ITopicApplication mApp = null;

    private ArrayList<TopicPraiseCountChangeListener> onTopicPraiseCountChangeListenerList = null;

    private ArrayList<TopicPayedListener> onTopicPayedListenerList = null;

    public HomeManager(ITopicApplication app) {
        mApp = app;
        onTopicPraiseCountChangeListenerList = new ArrayList<TopicPraiseCountChangeListener>();
        onTopicPayedListenerList = new ArrayList<TopicPayedListener>();
    }

    /**
     * 点赞或取消点赞话题
     */
    public void startPraiseTopic(final TopicBean topicBean, String userid) {

        // The expected state goes out before the request, so the praise shows at once.
        final PraiseResponse preResponse = new PraiseResponse();
        preResponse.setSuccess(true);
        preResponse.setTopicid(topicBean.getTopicId());
        if (topicBean.isPraised()) {
            preResponse.setStillPraise(false);
            preResponse.setPraiseCnt(topicBean.getPraiseCount() - 1);
        } else {
            preResponse.setStillPraise(true);
            preResponse.setPraiseCnt(topicBean.getPraiseCount() + 1);
        }
        notifyPraiseChanged(preResponse);

        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("topicid", topicBean.getTopicId());
        OkHttpHelper.getInstance()
                .post("https://api.example/api/topic/praise", params, new CompleteCallback<StringResponse>(StringResponse.class) {

                    @Override
                    public void onComplete(Response response, StringResponse result) {
                        if (result.isSuccess()) {
                            // data is "true" when the topic is now praised. Listeners hear again
                            // only when that differs from the expected state.
                            boolean stillPraise = Boolean.parseBoolean(result.getData());
                            if (stillPraise != preResponse.isStillPraise()) {
                                PraiseResponse serverResponse = new PraiseResponse();
                                serverResponse.setSuccess(true);
                                serverResponse.setTopicid(preResponse.getTopicid());
                                serverResponse.setStillPraise(stillPraise);
                                serverResponse.setPraiseCnt(stillPraise ? preResponse.getPraiseCnt() + 1 : preResponse.getPraiseCnt() - 1);
                                notifyPraiseChanged(serverResponse);
                            }
                        } else {
                            // Rejected: the state before the tap is restored, with the server's
                            // message for the toast.
                            PraiseResponse rollback = new PraiseResponse();
                            rollback.setMessage(result.getMessage());
                            rollback.setTopicid(preResponse.getTopicid());
                            rollback.setStillPraise(!preResponse.isStillPraise());
                            rollback.setPraiseCnt(preResponse.isStillPraise() ? preResponse.getPraiseCnt() - 1 : preResponse.getPraiseCnt() + 1);
                            notifyPraiseChanged(rollback);
                        }
                    }
                });
    }

    private void notifyPraiseChanged(PraiseResponse praiseResponse) {
        // A copy is walked, so a listener may unregister itself while being called.
        for (TopicPraiseCountChangeListener listener : new ArrayList<>(onTopicPraiseCountChangeListenerList)) {
            listener.onTopicPraiseCountChanged(praiseResponse);
        }
    }

    /**
     * Pays a red packet to a topic's author from the member's balance. data holds userid, topicid,
     * price and to_memberid. requireListener always gets the server's reply; the paid listeners
     * hear onTopicPayedFinish only when the server reports success, onTopicPayedFail otherwise
     * (network failures included).
     */
    public void payByIdeal(Map<String, String> data, final TopicPayRequireListener requireListener) {
        final String topicId = data.get("topicid");
        OkHttpHelper.getInstance()
                .post("https://api.example/api/topic/redpacket", data, new CompleteCallback<StringResponse>(StringResponse.class) {

                    @Override
                    public void onComplete(Response response, StringResponse result) {
                        result.setTag(topicId);
                        if (requireListener != null) {
                            requireListener.onRequireFinish(result);
                        }
                        for (TopicPayedListener listener : new ArrayList<>(onTopicPayedListenerList)) {
                            if (result.isSuccess()) {
                                listener.onTopicPayedFinish(topicId);
                            } else {
                                listener.onTopicPayedFail(topicId);
                            }
                        }
                    }
                });
    }

    /**
     * Ignores a listener already registered, so each one is called once per change.
     */
    public void addOnTopicPraiseCountChangeListener(TopicPraiseCountChangeListener listener) {
        if (!onTopicPraiseCountChangeListenerList.contains(listener))
            onTopicPraiseCountChangeListenerList.add(listener);
    }

    public void removeOnTopicPraiseCountChangeListener(TopicPraiseCountChangeListener listener) {
        onTopicPraiseCountChangeListenerList.remove(listener);
    }

    public void addOnTopicPayedListener(TopicPayedListener listener) {
        if (!onTopicPayedListenerList.contains(listener))
            onTopicPayedListenerList.add(listener);
    }

    public void removeOnTopicPayedListener(TopicPayedListener listener) {
        onTopicPayedListenerList.remove(listener);
    }

    /**
     * 话题点赞监听
     */
    public interface TopicPraiseCountChangeListener {
        void onTopicPraiseCountChanged(PraiseResponse praiseResponse);
    }

    /**
     * 话题红包支付结果监听
     */
    public interface TopicPayedListener {
        void onTopicPayedFinish(String topicId);

        void onTopicPayedFail(String topicId);
    }

    /**
     * Receives the server's reply to one payByIdeal request.
     */
    public interface TopicPayRequireListener {
        void onRequireFinish(StringResponse response);
    }
}
