/*
 * Serves publishing, sign-up, my-events and events-shop routes over the shared Store, computing
 * every reply from stored records. Saving an event writes an "activities" record; a priced event
 * also gets a product and one SKU whose stock is the event's limit. A sign-up is refused if a
 * required field is not done, or if signed minus the places it already holds plus the new people
 * passes limit. A priced sign-up opens an unpaid order through PaymentHandlers.order, and
 * registeredOnlineOfSecret is raised by the people added and lowered again by cancel. The detail
 * route syncs an unpaid sign-up with its order's status via PaymentHandlers.expire. The my-events
 * routes page their lists from the last stored record backward and wrap each one with
 * EventFeedHandlers.event.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Events endpoints of the server stand-in for publishing, signing up and the events shop: the event
 * types of the publish page ("eventTypes") and the themes to pick from (the scripts, "scripts"),
 * publishing an event into "activities" (the events the feeds and detail pages read; its save
 * parameters kept for republishing),
 * the creator's changes to it (group made, offline sign-ups, state), the sign-up forms
 * ("registrationForms") and the users' sign-ups ("registrations"), which count towards the event's
 * limit, the caller's own events (marked "wanna go", published, signed up for), and the events shop's
 * calls beside the mall's (an order's event, its codes, a refund
 * request). Every answer is computed from the stored records.
 */
public class EventPublishHandlers {

    private static final String EVENT = "/api/m/future/event";
    private static final String REGISTRY = "/api/m/future/registry/user/v1/y";

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.post("/api/m/future/eventType/list", request -> all(store.all("eventTypes")));

        backend.get("/api/m/future/theme/listAll", request -> {
            String type = request.query.get("themeType");
            String title = request.query.getOrDefault("title", "");
            return all(store.find("scripts", t -> t.getString("themeType").equals(type) && t.getString("title").contains(title)));
        });

        // A published event joins the events the feeds and detail pages read ("activities"), with its
        // type's name and the default sign-up form; one with a price gets a product whose one SKU
        // holds a ticket for each place.
        backend.post(EVENT + "/v1/y/save", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            if (param.getString("title") == null || param.getString("eventType") == null || param.getLongValue("eventStartTime") <= 0) {
                throw new Backend.Fail(400, "请填写完整的活动信息");
            }
            JSONObject type = store.first("eventTypes", t -> t.getString("typeCode").equals(param.getString("eventType")));
            JSONObject event = new JSONObject();
            for (String key : new String[]{"title", "eventType", "sourceId", "themeId", "summary", "address", "addressName", "cityAreaId",
                    "siteId", "minOfPeople", "maxOfMen", "maxOfWomen", "maxOfSecret", "registeredOfflineOfMen", "registeredOfflineOfWomen",
                    "medias", "price"}) {
                event.put(key, param.get(key));
            }
            event.put("sourceType", param.getString("sourceType") == null ? "USER" : param.getString("sourceType"));
            event.put("eventTypeName", type == null ? null : type.getString("showName"));
            event.put("cover", param.getString("coverUrl"));
            event.put("online", param.getBooleanValue("onlineFlag"));
            JSONObject geo = param.getJSONObject("geo");
            if (geo != null) {
                event.put("gps", geo.getDoubleValue("lon") + "," + geo.getDoubleValue("lat"));
            }
            JSONObject activityTime = new JSONObject();
            activityTime.put("accuracy", "MINUTE");
            activityTime.put("startTime", time(param.getLongValue("eventStartTime")));
            activityTime.put("endTime", time(Math.max(param.getLongValue("eventEndTime"), param.getLongValue("eventStartTime"))));
            event.put("activityTime", activityTime);
            event.put("registrationStartTime", time(param.getLongValue("registrationStartTime")));
            event.put("registrationEndTime", time(param.getLongValue("registrationEndTime")));
            JSONArray tagIds = param.getJSONArray("tagIds");
            event.put("commonTagIds", tagIds == null ? new JSONArray() : tagIds);
            event.put("publisherId", user);
            event.put("createTime", time(System.currentTimeMillis()));
            event.put("activeStatus", "NORMAL");
            event.put("groupStatus", "GROUP_ING");
            event.put("registrationStatus", "CAN_REGISTER");
            event.put("registrationFormId", store.all("registrationForms").get(0).get("id"));
            event.put("publishParam", param);
            store.put("activities", event);
            event.put("action", "/activityDetail?id=" + event.get("id"));
            if (param.getDoubleValue("price") > 0) {
                JSONObject product = new JSONObject();
                product.put("activityId", event.get("id"));
                product.put("name", event.getString("title"));
                product.put("pic", event.getString("cover"));
                store.put("products", product);
                event.put("productId", product.get("id"));
                JSONObject sku = new JSONObject();
                sku.put("productId", product.get("id"));
                sku.put("name", event.getString("title"));
                sku.put("price", param.getDoubleValue("price"));
                sku.put("originalPrice", param.getDoubleValue("price"));
                sku.put("stock", Math.max(0, limit(event)));
                store.put("skus", sku);
            }
            return event.get("id");
        });

        backend.get(EVENT + "/getPublishParam", request -> {
            Object user = request.requireUser();
            return own(store, user, Long.parseLong(request.query.get("activityId"))).get("publishParam");
        });

        backend.post(EVENT + "/v1/n/manualGroupSuccess", request -> change(store, request, "groupStatus"));
        backend.post(EVENT + "/v1/n/changeStates", request -> change(store, request, "activeStatus"));
        backend.post(EVENT + "/v1/n/modifyJoinNum", request -> {
            JSONObject param = request.json();
            JSONObject event = own(store, request.requireUser(), param.getLongValue("id"));
            int men = param.getIntValue("registeredOfflineOfMen");
            int women = param.getIntValue("registeredOfflineOfWomen");
            if (limit(event) > 0 && signed(event) - event.getIntValue("registeredOfflineOfMen") - event.getIntValue("registeredOfflineOfWomen") + men + women > limit(event)) {
                throw new Backend.Fail(400, "报名人数超过活动人数上限");
            }
            event.put("registeredOfflineOfMen", men);
            event.put("registeredOfflineOfWomen", women);
            return 1;
        });

        backend.get(REGISTRY + "/form", request -> {
            long formId = Long.parseLong(request.query.get("registrationFormId"));
            JSONObject form = store.first("registrationForms", f -> f.getLongValue("id") == formId);
            if (form == null) {
                throw new Backend.Fail(404, "报名表不存在");
            }
            JSONObject result = new JSONObject();
            result.put("registrationFormId", formId);
            result.put("registrationFormTitle", form.getString("title"));
            result.put("registrationContent", form.getJSONArray("fields"));
            return result;
        });

        // Each inner list of the content is one person; a required field left empty is refused and
        // the people signed up may not pass the event's limit.
        backend.post(REGISTRY + "/save", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            JSONObject event = store.first("activities", e -> e.getLongValue("id") == param.getLongValue("linkId"));
            if (event == null) {
                throw new Backend.Fail(404, "活动不存在");
            }
            JSONArray people = param.getJSONArray("registrationContent");
            for (int i = 0; i < people.size(); i++) {
                for (Object item : people.getJSONArray(i)) {
                    JSONObject field = (JSONObject) item;
                    if (field.getBooleanValue("required") && !field.getBooleanValue("done")) {
                        throw new Backend.Fail(400, "请填写" + field.getString("title"));
                    }
                }
            }
            // A sign-up changed again keeps its record and the places it holds.
            JSONObject registration = param.get("userRegistrationId") == null ? new JSONObject()
                    : registration(store, user, param.getLongValue("userRegistrationId"));
            int held = "CANCEL".equals(registration.getString("userRegisterStatus")) ? 0 : registration.getIntValue("productQuantity");
            if (limit(event) > 0 && signed(event) - held + people.size() > limit(event)) {
                throw new Backend.Fail(400, "报名人数已满");
            }
            // A sign-up for an event with a price makes an unpaid order of its tickets in the mall and waits
            // for its payment; a free one is ready to use.
            JSONObject sku = event.getDoubleValue("price") > 0 ? store.first("skus", s -> s.getLongValue("productId") == event.getLongValue("productId")) : null;
            if (sku == null) {
                registration.put("userRegisterStatus", "WAIT_USE");
            } else if (held == 0) {
                registration.put("omsOrderId", PaymentHandlers.order(store, user, sku.getLongValue("productId"), sku.getLongValue("id"), people.size(), null).get("id"));
                registration.put("userRegisterStatus", "INIT");
            }
            event.put("registeredOnlineOfSecret", event.getIntValue("registeredOnlineOfSecret") - held + people.size());
            registration.put("userId", user);
            registration.put("linkId", event.get("id"));
            registration.put("linkType", "EVENT");
            registration.put("registrationFormId", param.get("registrationFormId"));
            registration.put("registrationContent", people);
            registration.put("productQuantity", people.size());
            if (registration.get("id") == null) {
                store.put("registrations", registration);
            }
            return registration.get("id");
        });

        backend.get(REGISTRY + "/form/detail", request -> {
            JSONObject registration = registration(store, request.requireUser(), Long.parseLong(request.query.get("userRegistrationId")));
            JSONObject event = store.first("activities", e -> e.getLongValue("id") == registration.getLongValue("linkId"));
            JSONObject form = store.first("registrationForms", f -> f.getLongValue("id") == registration.getLongValue("registrationFormId"));
            // An unpaid sign-up follows its order: cancelled when the order closes, ready to use once paid.
            JSONObject order = store.first("orders", o -> o.getLongValue("id") == registration.getLongValue("omsOrderId"));
            if (order != null && "INIT".equals(registration.getString("userRegisterStatus"))) {
                int status = PaymentHandlers.expire(store, order).getIntValue("status");
                if (status == 50) {
                    cancel(store, registration);
                } else if (status != 10) {
                    registration.put("userRegisterStatus", "WAIT_USE");
                }
            }
            JSONObject detail = registration.clone();
            if (order != null) {
                detail.put("payAmount", order.get("payAmount"));
                detail.put("closeOrderTime", Math.max(0, order.getLongValue("createTime") + PaymentHandlers.CLOSE_AFTER - System.currentTimeMillis()));
            }
            detail.put("userRegistrationId", registration.get("id"));
            detail.put("registrationFormTitle", form == null ? null : form.getString("title"));
            detail.put("linkName", event.getString("title"));
            detail.put("linkCover", event.getString("cover"));
            detail.put("linkEventStartTime", event.getJSONObject("activityTime").getString("startTime"));
            return detail;
        });

        // A cancelled sign-up gives its places back.
        backend.post(REGISTRY + "/registration/cancel", request -> {
            JSONObject param = request.json();
            JSONObject registration = registration(store, request.requireUser(), param.getLongValue("userRegistrationId"));
            if (!"CANCEL".equals(registration.getString("userRegisterStatus"))) {
                // An unpaid order of the sign-up is cancelled with it and gives its tickets back.
                JSONObject order = store.first("orders", o -> o.getLongValue("id") == registration.getLongValue("omsOrderId") && o.getIntValue("status") == 10);
                if (order != null) {
                    PaymentHandlers.close(store, order);
                }
                cancel(store, registration);
            }
            return registration.get("id");
        });

        backend.delete(REGISTRY + "/registration/delete", request -> {
            JSONObject registration = registration(store, request.requireUser(), Long.parseLong(request.query.get("id")));
            // Only a sign-up that holds no place any more (cancelled, or its group failed) is deleted.
            if (!"CANCEL".equals(registration.getString("userRegisterStatus")) && !"GROUP_FAIL".equals(registration.getString("userRegisterStatus"))) {
                throw new Backend.Fail(400, "请先取消报名");
            }
            store.remove("registrations", r -> r == registration);
            return registration.get("id");
        });

        // The caller's events: those marked "wanna go" (still open for sign-up, or all), published
        // (all, those shown, or those taken down: "OFF_LINE") and signed up for (by the sign-up's
        // status), each as the events feeds answer it, newest first, by page.
        backend.get("/api/future/myEvent/w1/myInterested", request -> {
            Object user = request.requireUser();
            boolean open = "REGISTED".equals(request.query.get("queryType"));
            List<JSONObject> events = new ArrayList<>();
            for (JSONObject interest : store.find("interests", i -> same(user, i.get("userId")))) {
                JSONObject event = store.first("activities", e -> e.getLongValue("id") == interest.getLongValue("eventId"));
                if (event != null && (!open || "CAN_REGISTER".equals(event.getString("registrationStatus")))) {
                    events.add(event);
                }
            }
            return page(request, events, null);
        });

        backend.get("/api/future/myEvent/w1/myPublish", request -> {
            Object user = request.requireUser();
            String state = request.query.get("queryType");
            return page(request, store.find("activities", e -> same(user, e.get("publisherId"))
                    && ("ALL".equals(state) || ("OFF_LINE".equals(state) == "HIDDEN".equals(e.getString("activeStatus"))))), null);
        });

        backend.post("/api/future/myEvent/w1/mySignUp", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            String status = param.getString("registerStatus");
            List<JSONObject> signUps = store.find("registrations", r -> same(user, r.get("userId"))
                    && (status == null || status.isEmpty() || status.equals(r.getString("userRegisterStatus"))));
            List<JSONObject> events = new ArrayList<>();
            for (JSONObject signUp : signUps) {
                events.add(store.first("activities", e -> e.getLongValue("id") == signUp.getLongValue("linkId")));
            }
            return page(request, events, signUps);
        });

        backend.get(EVENT + "/v1/getInfoByProductId", request -> {
            long productId = Long.parseLong(request.query.get("productId"));
            JSONObject product = store.first("products", p -> p.getLongValue("id") == productId);
            JSONObject event = product == null ? null : store.first("activities", e -> e.getLongValue("id") == product.getLongValue("activityId"));
            if (event == null) {
                throw new Backend.Fail(404, "活动不存在");
            }
            return EventFeedHandlers.event(request, event);
        });

        backend.get("/api/m/future/mall/portal/order/queryCodeByOrderId", request -> {
            Object user = request.requireUser();
            long orderId = Long.parseLong(request.query.get("orderId"));
            order(store, user, orderId);
            JSONArray codes = new JSONArray();
            for (JSONObject item : store.find("orderItems", it -> it.getLongValue("orderId") == orderId)) {
                JSONObject code = new JSONObject();
                code.put("orderItemNo", item.getString("orderItemNo"));
                code.put("qrCode", item.getString("qrCode"));
                code.put("remainTimes", item.getIntValue("remainTimes"));
                code.put("base64", java.util.Base64.getEncoder().encodeToString(PaymentHandlers.qrPng(item.getString("qrCode"))));
                codes.add(code);
            }
            return codes;
        });

        // A refund is asked for a paid order (the app names it by its id in "itemIds"); the order waits for it.
        backend.post("/api/m/future/mall/portal/larp/applyRefund", request -> {
            Object user = request.requireUser();
            JSONArray itemIds = request.json().getJSONArray("itemIds");
            if (itemIds == null || itemIds.isEmpty()) {
                throw new Backend.Fail(400, "请选择退款的订单");
            }
            JSONObject order = order(store, user, itemIds.getLongValue(0));
            if (order.getIntValue("status") != 11 && order.getIntValue("status") != 20) {
                throw new Backend.Fail(400, "订单无法退款");
            }
            order.put("status", 25);
            return order.get("id");
        });
    }

    private static JSONObject all(List<JSONObject> records) {
        JSONObject page = new JSONObject();
        page.put("list", records);
        page.put("content", records);
        page.put("page", 1);
        page.put("size", records.size());
        page.put("totalElements", records.size());
        page.put("totalPages", 1);
        return page;
    }

    /**
     * A page of the events (newest first; page and size from the query, or from the body of a POST),
     * each as the events feeds answer it, with the caller's sign-up where one is given.
     */
    private static JSONObject page(Backend.Request request, List<JSONObject> events, List<JSONObject> signUps) {
        JSONObject param = "POST".equals(request.method) ? request.json() : new JSONObject(new HashMap<>(request.query));
        int page = Math.max(1, param.getIntValue("page"));
        int size = Math.max(1, param.getIntValue("size"));
        JSONArray content = new JSONArray();
        for (int i = events.size() - 1 - (page - 1) * size; i >= Math.max(0, events.size() - page * size); i--) {
            JSONObject event = EventFeedHandlers.event(request, events.get(i));
            if (signUps != null) {
                event.put("userRegistrationId", signUps.get(i).get("id"));
                event.put("userRegisterStatus", signUps.get(i).getString("userRegisterStatus"));
            }
            content.add(event);
        }
        JSONObject result = new JSONObject();
        result.put("page", page);
        result.put("size", size);
        result.put("totalElements", events.size());
        result.put("totalPages", (events.size() + size - 1) / size);
        result.put("content", content);
        return result;
    }

    private static boolean same(Object user, Object id) {
        return String.valueOf(user).equals(String.valueOf(id));
    }

    private static Object change(Store store, Backend.Request request, String key) {
        JSONObject param = request.json();
        own(store, request.requireUser(), param.getLongValue("id")).put(key, param.getString(key));
        return 1;
    }

    /**
     * An event of the caller's own; only its creator changes it.
     */
    private static JSONObject own(Store store, Object user, long id) {
        JSONObject event = store.first("activities", e -> e.getLongValue("id") == id && String.valueOf(user).equals(String.valueOf(e.get("publisherId"))));
        if (event == null) {
            throw new Backend.Fail(404, "活动不存在");
        }
        return event;
    }

    private static JSONObject registration(Store store, Object user, long id) {
        JSONObject registration = store.first("registrations", r -> r.getLongValue("id") == id && String.valueOf(user).equals(String.valueOf(r.get("userId"))));
        if (registration == null) {
            throw new Backend.Fail(404, "报名记录不存在");
        }
        return registration;
    }

    private static void cancel(Store store, JSONObject registration) {
        registration.put("userRegisterStatus", "CANCEL");
        JSONObject event = store.first("activities", e -> e.getLongValue("id") == registration.getLongValue("linkId"));
        event.put("registeredOnlineOfSecret", event.getIntValue("registeredOnlineOfSecret") - registration.getIntValue("productQuantity"));
    }

    private static JSONObject order(Store store, Object user, long id) {
        JSONObject order = store.first("orders", o -> o.getLongValue("id") == id && String.valueOf(user).equals(String.valueOf(o.get("userId"))));
        if (order == null) {
            throw new Backend.Fail(404, "订单不存在");
        }
        return order;
    }

    /**
     * The event's places (0 or less: no limit) and the people signed up online and offline.
     */
    static int limit(JSONObject event) {
        return event.getIntValue("maxOfMen") + event.getIntValue("maxOfWomen") + event.getIntValue("maxOfSecret");
    }

    static int signed(JSONObject event) {
        int sum = 0;
        for (String key : new String[]{"registeredOnlineOfMen", "registeredOnlineOfWomen", "registeredOnlineOfSecret", "registeredOfflineOfMen", "registeredOfflineOfWomen"}) {
            sum += event.getIntValue(key);
        }
        return sum;
    }

    private static String time(long millis) {
        return millis <= 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
