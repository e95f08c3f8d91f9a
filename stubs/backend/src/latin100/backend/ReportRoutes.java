// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The DingTalk group robot the app's crash handler posts its reports to
 * (https://oapi.dingtalk.com/robot/send?access_token=..., a JSON body {"msgtype":"text","text":{"content":...}}).
 * Each text message is kept in the list "crashReports" (accessToken, content, receivedAt) and
 * answered as the robot answers: {"errcode":0,"errmsg":"ok"}, outside the app's envelope.
 */
final class ReportRoutes {

    private static final String ROBOT_HOST = "oapi.dingtalk.com";

    private ReportRoutes() {
    }

    static void register() {
        Backend.route("robot/send", ReportRoutes::robotSend);
    }

    /** True for the robot's host, whose paths carry no /api/ prefix. */
    static boolean handles(String host) {
        return host.replaceFirst(":\\d+$", "").equalsIgnoreCase(ROBOT_HOST);
    }

    static Object robotSend(Req r, State s) {
        if (!handles(r.host)) throw new Backend.Fail("no such endpoint");
        Map<String, Object> reply = new LinkedHashMap<>();
        Object text = r.json instanceof Map ? ((Map<?, ?>) r.json).get("text") : null;
        Object content = text instanceof Map ? ((Map<?, ?>) text).get("content") : null;
        // Any msgtype but text gets the param error here, while the DingTalk robot also accepts
        // markdown, link and others.
        if (!"text".equals(r.str("msgtype")) || content == null || content.toString().isEmpty()) {
            reply.put("errcode", 300001);
            reply.put("errmsg", "param error");
            return Backend.Reply.json(reply);
        }
        Map<String, Object> report = new LinkedHashMap<>();
        // The token is stored unchecked, while DingTalk rejects unknown tokens.
        report.put("accessToken", r.str("access_token"));
        report.put("content", content.toString());
        report.put("receivedAt", System.currentTimeMillis() / 1000);
        s.list("crashReports").add(report);
        reply.put("errcode", 0);
        reply.put("errmsg", "ok");
        return Backend.Reply.json(reply);
    }
}
