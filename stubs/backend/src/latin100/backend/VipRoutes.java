// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;

/**
 * The VIP centre: the marquee tip, the plans (VipLimitBean) and paying for one. The state itself
 * (vip/checkvip) is AccountRoutes'. Lists of the data: "vipSpecs" (id, type 0 course / 1 music,
 * title, years, originalPrice, discountedPrice, renewOriginalPrice, renewalDiscount, recommend "1",
 * sort, createdAt), "vipOrders" (orderid, userid, specid, type, payType, price, status "unpaid" /
 * "paid", createdAt); the object "system" holds "vipTips" (type -> text). Orders stay unpaid: no
 * payment service answers here, so no VIP is ever granted by paying.
 */
public final class VipRoutes {

    private VipRoutes() {
    }

    static void register() {
        Backend.route("system/getTips", VipRoutes::tips);
        Backend.route("vip/getvipspec", VipRoutes::specs);
        Backend.route("vip/pay", VipRoutes::pay);
    }

    /** The marquee of the VIP centre of that type (OpenVipActivity's viewType: 0 music, 1 course). */
    static Object tips(Req r, State s) {
        Object tips = s.object("system").get("vipTips");
        Object text = tips instanceof Map ? ((Map<?, ?>) tips).get(r.str("type", "0")) : null;
        if (text == null) throw new Backend.Fail("暂无内容");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", text.toString());
        return data;
    }

    /** The plans of a type (0 course, 1 music), in their order. */
    static Object specs(Req r, State s) {
        String type = r.str("type", "0");
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Map<String, Object> v : s.list("vipSpecs")) {
            if (str(v, "type").equals(type)) specs.add(v);
        }
        specs.sort(Comparator.comparingLong(v -> num(v, "sort")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : specs) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"id", "type", "title", "years", "originalPrice", "discountedPrice",
                    "renewOriginalPrice", "renewalDiscount", "recommend", "createdAt"}) {
                item.put(key, str(v, key));
            }
            out.add(item);
        }
        return out;
    }

    /**
     * Creates an unpaid order of a plan at the plan's price (new or renewal, whichever the client
     * asks, must be one of the two) and answers the pay parameters (paytype 0 WeChat, 1 Alipay).
     */
    static Object pay(Req r, State s) {
        String userid = CourseRoutes.signedIn(r);
        Map<String, Object> spec = s.find("vipSpecs", "id", r.str("specid"));
        if (spec == null) throw new Backend.Fail("会员规格不存在");
        String payType = r.str("paytype", "0");
        if (!"0".equals(payType) && !"1".equals(payType)) throw new Backend.Fail("支付方式不正确");
        String price = r.str("price");
        if (!price.equals(str(spec, "discountedPrice")) && !price.equals(str(spec, "renewalDiscount"))) {
            throw new Backend.Fail("价格已变动，请刷新后重试");
        }
        Map<String, Object> order = CourseRoutes.newOrder(s, "vipOrders", "V");
        order.put("userid", userid);
        order.put("specid", str(spec, "id"));
        order.put("type", str(spec, "type"));
        order.put("payType", payType);
        order.put("price", price);
        s.list("vipOrders").add(order);
        return CourseRoutes.payParams(order, payType, str(spec, "title"));
    }
}
