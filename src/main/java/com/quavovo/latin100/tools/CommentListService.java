/*
 * Fetches one page of comments for a topic, music item, period or video with a GET request. The
 * query carries the user id, the page number and the resource id under a key chosen by Type, and
 * the parsed CommentListResponse or the failure goes to the given callback.
 */
package com.quavovo.latin100.tools;

import com.quavovo.latin100.bean.CommentListResponse;
import com.quavovo.latin100.util.Constant;

import java.util.HashMap;
import java.util.Map;

public final class CommentListService {
    private CommentListService() {
    }

    public static void load(Type type, String resourceId, int page, CompleteCallback<CommentListResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userid", Constant.getUserID());
        parameters.put("page", String.valueOf(page));
        // Each Type supplies both the key name and the endpoint path: MUSIC with id 42 adds
        // musicid=42 and calls music/commentlist.
        parameters.put(type.resourceKey, resourceId);
        OkHttpHelper.getInstance().get("https://www.app-backend.example/api/" + type.path, parameters, callback);
    }

    public enum Type {
        TOPIC("topic/commentlist", "topicid"),
        MUSIC("music/commentlist", "musicid"),
        PERIOD("period/commentlist", "periodid"),
        VIDEO("video/commentlist", "videoid");

        private final String path;
        private final String resourceKey;

        Type(String path, String resourceKey) {
            this.path = path;
            this.resourceKey = resourceKey;
        }
    }
}
