/*
 * Wraps fastjson parsing and serialization in static helpers that return null, 0 or an empty
 * collection for bad input instead of throwing. Failures are logged through logParseError with
 * only the input's length and a trimmed error message. Each keyed helper parses the whole text
 * into a JSONObject, looks up one key and converts its value; nothing is cached, so every call
 * parses again. getMassageList takes a separate route: fastjson splits an array, each element is
 * reparsed with org.json, and getJpushData builds the nested push payload, dropping any element
 * whose payload cannot be built.
 */
package com.quavovo.latin100.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quavovo.latin100.bean.ItemMassage;
import com.quavovo.latin100.bean.JpushBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastJsonUtil {

    private static final String TAG = "FastJsonUtil";

    /**
     * Logs the input length rather than the input itself. A null error means a value had the wrong
     * JSON kind; message then becomes "", so the log line ends in "error=unexpected type: ". Line
     * breaks become spaces and the message is cut to 160 characters, which keeps each entry on one
     * log line.
     */
    private static void logParseError(String method, String jsonString, Throwable error) {
        String errorType = error == null ? "unexpected type" : error.getClass().getSimpleName();
        String message = error == null ? "" : error.getMessage();
        if (message != null) {
            message = message.replace('\n', ' ').replace('\r', ' ');
            if (message.length() > 160) {
                message = message.substring(0, 160);
            }
        }
        Log.e(TAG, method + " failed, jsonLength=" + (jsonString == null ? 0 : jsonString.length())
                + ", error=" + errorType + (message == null ? "" : ": " + message));
    }

    /**
     * 把JSON文本parse成指定类型
     */
    public final static <T> T getObject(String jsonString, Type type) {
        try {
            // Every Exception is caught, not only JSONException, so a failed conversion to the
            // given type also returns null.
            return (T) JSON.parseObject(jsonString, type);
        } catch (Exception e) {
            logParseError("getObject(type)", jsonString, e);
            return null;
        }
    }

    /**
     * 把JSON文本parse成JavaBean
     */
    public final static <T> T getObject(String jsonString, Class<T> clazz) {
        try {
            // Only JSONException is caught here; any other runtime exception from the parse
            // reaches the caller, unlike in the Type overload.
            return (T) JSON.parseObject(jsonString, clazz);
        } catch (JSONException e) {
            logParseError("getObject(class)", jsonString, e);
            return null;
        }
    }

    /**
     * 获取指定的Json对象
     */
    public final static <T> T getObject(String jsonString, String string, Class<T> clazz) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (jsonObject == null) {
                return null;
            }

            Object objectJsonObject = jsonObject.get(string);
            if (objectJsonObject == null) {
                return null;
            }
            // Only nested objects and arrays are converted. For {"a":5} with key "a", both
            // branches are skipped and the value is logged as an unexpected type before null is
            // returned.
            if (objectJsonObject instanceof com.alibaba.fastjson.JSONObject) {
                return jsonObject.getObject(string, clazz);
            }
            if (objectJsonObject instanceof com.alibaba.fastjson.JSONArray) {
                return jsonObject.getObject(string, clazz);
            }
            logParseError("getObject(key)", jsonString, null);
        } catch (JSONException e) {
            logParseError("getObject(key)", jsonString, e);
        }

        return null;
    }

    /**
     * 通过key获取String
     */
    public final static String getString(String jsonString, String str) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (jsonObject == null) {
                return null;
            }
            // Any non-null value is returned through toString, so a number 5 yields "5"; a missing
            // key yields null.
            Object objectString = jsonObject.get(str);
            if (objectString == null) {
                return null;
            }
            return objectString.toString();
        } catch (JSONException e) {
            logParseError("getString", jsonString, e);
            return null;
        }
    }

    /**
     * Returns 0 for null or unparsable JSON, a missing key or a non-integer value, so a result of
     * 0 cannot be told apart from a stored 0.
     */
    public final static int getInt(String jsonString, String str) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (jsonObject == null) {
                return 0;
            }
            Object objectInt = jsonObject.get(str);
            if (objectInt == null) {
                return 0;
            }

            try {
                // The value is converted through its text: 12 or "12" gives 12, while 12.5 or
                // 3000000000 (beyond int range) fails Integer.valueOf and returns 0 without
                // logging.
                return Integer.valueOf(objectInt.toString());
            } catch (Exception e) {
            }

            return 0;
        } catch (JSONException e) {
            logParseError("getInt", jsonString, e);
            return 0;
        }
    }

    /**
     * 获取List数组
     */
    @SuppressWarnings("unchecked")
    public final static <T> List<T> getList(String jsonString, String arrStr, Class<T> clazz) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (jsonObject == null) {
                return null;
            }
            Object arrObject = jsonObject.get(arrStr);
            if (arrObject == null) {
                return null;
            }
            // A key holding anything but an array falls through to the final null without logging,
            // and an empty array yields an empty list. A JSONException from any one element
            // discards the whole list.
            if (arrObject instanceof com.alibaba.fastjson.JSONArray) {
                com.alibaba.fastjson.JSONArray jSONArray = (com.alibaba.fastjson.JSONArray) arrObject;

                List<T> list = new ArrayList<T>();
                for (int i = 0; i < jSONArray.size(); i++) {
                    list.add((T) jSONArray.getObject(i, clazz));
                }
                return list;
            }
        } catch (JSONException e) {
            logParseError("getList(key)", jsonString, e);
        }

        return null;

    }

    /**
     * 转String
     */
    public final static String toJSONString(Object object, boolean prettyFormat) {
        return JSON.toJSONString(object, prettyFormat);
    }

    /**
     * 对象转String
     */
    public final static String toJSONString(Object object) {
        // A String is returned as it is instead of being serialized, so abc comes back as abc and
        // not as the quoted "abc"; text that is already JSON is not encoded twice.
        if (object instanceof String) {
            return object.toString();
        }
        return JSON.toJSONString(object);
    }

    /**
     * If parseArray throws, the pre-built empty list is returned; a successful parse replaces it
     * with fastjson's list.
     */
    public static <T> List<T> getList(String jsonString, Class<T> class1) {
        List<T> list = new ArrayList<T>();
        try {
            list = JSON.parseArray(jsonString, class1);
        } catch (Exception e) {
            logParseError("getList", jsonString, e);
        }
        return list;
    }

    /**
     * 获取一个 List<Map<String,Objext>>
     *
     * @return 失败时 list 为空对象
     */
    public static List<Map<String, Object>> listKeyMaps(String jsonString) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            // The anonymous TypeReference subclass keeps the full generic type at runtime, so
            // fastjson builds a list of maps rather than a raw list.
            list = JSON.parseObject(jsonString, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            logParseError("listKeyMaps", jsonString, e);
        }
        return list;
    }

    /**
     * Returns an empty HashMap when parsing throws, whereas json2Map returns null in the same
     * case.
     */
    public static <T> Map<String, T> listKeyMap(String jsonString) {
        Map<String, T> map = new HashMap<String, T>();
        try {
            map = JSON.parseObject(jsonString, new TypeReference<Map<String, T>>() {
            });
        } catch (Exception e) {
            logParseError("listKeyMap", jsonString, e);
        }
        return map;
    }

    /**
     * 将json格式的字符串解析成Map对象<br>
     * 格式为：{"JAVA":"20","PHP":"30","C++":"40"}
     *
     * @return 失败时 Map 为NULL
     */

    public static Map<String, Object> json2Map(String jsonString) {
        try {
            // Map.class is raw, so values keep the types fastjson gives them: in the documented
            // example, "JAVA" maps to the string "20", not a number.
            return JSON.parseObject(jsonString, Map.class);
        } catch (Exception e) {
            logParseError("json2Map", jsonString, e);
            return null;

        }
    }

    /**
     * Turns an array of message records into ItemMassage objects and skips records it cannot
     * build. The top-level parse is outside any try, so text that is not a JSON array sends the
     * exception to the caller.
     */
    public static List<ItemMassage> getMassageList(String json) {
        List<ItemMassage> itemMassageList = new ArrayList<>();
        //先将 json 解析成 JSONArray
        JSONArray json_ = JSON.parseArray(json);
        //循环取出 JSONObject
        for (int i = 0; i < json_.size(); i++) {
            try {
                // Each fastjson element is turned back into text and parsed again with org.json,
                // so the reads below use org.json getters and exceptions.
                org.json.JSONObject json_Object = new org.json.JSONObject(json_.get(i).toString());
                // Every field except pushdata is optional: a missing or unreadable key keeps its
                // default, "" for text and 0 for readStatus.
                String createdAt = "";
                try {
                    createdAt = json_Object.getString("createdAt");
                } catch (Exception e) {
                }
                String id = "";
                try {
                    id = json_Object.getString("id");
                } catch (Exception e) {
                }
                String isDel = "";
                try {
                    isDel = json_Object.getString("isDel");
                } catch (Exception e) {
                }
                String param = "";
                try {
                    param = json_Object.getString("param");
                } catch (Exception e) {
                }
                String pushTime = "";
                try {
                    pushTime = json_Object.getString("pushTime");
                } catch (Exception e) {
                }
                String pushTimeType = "";
                try {
                    pushTimeType = json_Object.getString("pushTimeType");
                } catch (Exception e) {
                }
                String pushType = "";
                try {
                    pushType = json_Object.getString("pushType");
                } catch (Exception e) {
                }

                int readStatus_ = 0;
                try {
                    readStatus_ = json_Object.getInt("readStatus");
                } catch (Exception e) {

                }

                String status = "";
                try {
                    status = json_Object.getString("status");
                } catch (Exception e) {
                }
                String title = "";
                try {
                    title = json_Object.getString("title");
                } catch (Exception e) {
                }
                String type = "";
                try {
                    type = json_Object.getString("type");
                } catch (Exception e) {
                }
                // pushdata is required. If it is missing or its text is not a JSON object,
                // org.json throws JSONException, the outer catch prints it, and only this record
                // is skipped.
                String pushdata = json_Object.getString("pushdata");
                org.json.JSONObject object = new org.json.JSONObject(pushdata);
                JpushBean jpushBean = getJpushData(object);
                // A null from getJpushData also drops the record, so the returned list can be
                // shorter than the input array.
                if (jpushBean != null) {
                    ItemMassage itemMassage = new ItemMassage(createdAt, id, isDel, param, pushTime, pushTimeType, pushType, jpushBean, status, title, readStatus_, type);
                    itemMassageList.add(itemMassage);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return itemMassageList;
    }


    /**
     * Builds a JpushBean from a push payload and gives each absent field a default. Each numeric
     * field gets two tries: getInt or getLong first, then parsing the value's text. If the key is
     * missing, the fallback throws JSONException, which is printed and leaves 0; text that does
     * not parse as a number abandons the whole payload by returning null. For example,
     * {"categoryid":"abc"} returns null, while a payload without categoryid yields a bean whose
     * categoryid is 0.
     */
    private static JpushBean getJpushData(org.json.JSONObject jsonObject) {
        int categoryid = 0;
        int type = 0;
        long duration = 0;
        long fileSize = 0;
        String comments = "";
        String courseid = "";
        String createAt = "";
        String downloadUrl = "";
        String goodId = "";
        String id = "";
        String liveid = "";
        String mediaId = "";
        String musicId = "";
        // These two start at "0" rather than "", matching the optString fallbacks further down.
        String noticeId = "0";
        String musicsetid = "0";
        String photoId = "";
        String pictureurl = "";
        String songName = "";
        String status = "";
        String title = "";
        String topicid = "";
        String weburl = "";
        String uid = "";


        // 数值字段为非数字字符串时放弃整条数据
        try {
            categoryid = jsonObject.getInt("categoryid");
        } catch (Exception e) {
            try {
                categoryid = Integer.parseInt(jsonObject.getString("categoryid"));
            } catch (org.json.JSONException e1) {
                e1.printStackTrace();
            } catch (NumberFormatException e1) {
                return null;
            }
        }


        try {
            type = jsonObject.getInt("type");
        } catch (Exception e) {
            try {
                type = Integer.parseInt(jsonObject.getString("type"));
            } catch (org.json.JSONException e1) {
                e1.printStackTrace();
            } catch (NumberFormatException e1) {
                return null;
            }
        }

        try {
            duration = jsonObject.getLong("duration");
        } catch (Exception e) {
            try {
                duration = Long.parseLong(jsonObject.getString("duration"));
            } catch (org.json.JSONException e1) {
                e1.printStackTrace();
            } catch (NumberFormatException e1) {
                return null;
            }
        }

        try {
            fileSize = jsonObject.getLong("fileSize");
        } catch (Exception e) {
            try {
                fileSize = Long.parseLong(jsonObject.getString("fileSize"));
            } catch (org.json.JSONException e1) {
                e1.printStackTrace();
            } catch (NumberFormatException e1) {
                return null;
            }
        }

        try {
            comments = jsonObject.getString("comments");
        } catch (Exception e) {

        }
        try {
            courseid = jsonObject.getString("courseid");
        } catch (Exception e) {

        }
        try {
            // The JSON key is createdAt, while the local variable is createAt.
            createAt = jsonObject.getString("createdAt");
        } catch (Exception e) {

        }
        try {
            downloadUrl = jsonObject.getString("downloadUrl");
        } catch (Exception e) {

        }
        try {
            goodId = jsonObject.getString("goodId");
        } catch (Exception e) {

        }

        try {
            id = jsonObject.getString("id");
        } catch (Exception e) {

        }


        try {
            // The JSON key is liveId with a capital I.
            liveid = jsonObject.getString("liveId");
        } catch (Exception e) {

        }
        try {
            mediaId = jsonObject.getString("mediaId");
        } catch (Exception e) {

        }
        try {
            musicId = jsonObject.getString("musicId");
        } catch (Exception e) {

        }

        try {
            photoId = jsonObject.getString("photoId");
        } catch (Exception e) {

        }
        try {
            pictureurl = jsonObject.getString("pictureurl");
        } catch (Exception e) {

        }
        try {
            songName = jsonObject.getString("songName");
        } catch (Exception e) {

        }
        try {
            status = jsonObject.getString("status");
        } catch (Exception e) {

        }
        try {
            title = jsonObject.getString("title");
        } catch (Exception e) {

        }
        try {
            topicid = jsonObject.getString("topicid");
        } catch (Exception e) {

        }
        try {
            weburl = jsonObject.getString("weburl");
        } catch (Exception e) {

        }
        try {
            uid = jsonObject.getString("uid");
        } catch (Exception e) {

        }
        try {
            // optString returns "0" when the key is absent, so a missing key leaves these two at
            // "0".
            musicsetid = jsonObject.optString("musicsetid", "0");
            noticeId = jsonObject.optString("noticeId", "0");
        } catch (Exception e) {

        }
        try {
            // The two empty strings are fixed constructor arguments. An exception from the
            // constructor returns null, which drops the record in getMassageList.
            return new JpushBean(categoryid, topicid, comments, courseid, createAt, downloadUrl, duration, fileSize, goodId, id, liveid, "", "", mediaId, musicId, photoId, pictureurl, songName, status, title, type, uid, weburl, musicsetid, noticeId);
        } catch (Exception e) {
            return null;
        }
    }
}
