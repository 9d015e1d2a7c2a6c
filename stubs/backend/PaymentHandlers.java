package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Mall endpoints of the server stand-in (payment NetApis): products of an activity with their SKUs
 * ("products", "skus") and the sharers who helped the logged-in user ("shares", each a share
 * discount step), the buyer's receiver ("receivers", else the account's name and phone), orders
 * ("orders") with one electronic code per ticket ("orderItems") and the code's uses ("writeOffs"). Amounts are computed here from the SKU
 * price and the discount the user's sharers reach. WeChat payment is a billing service: it answers
 * the prepay parameters of an unpaid order and nothing here ever marks an order paid. An unpaid order
 * closes when its time is up, and a closed or cancelled order gives its stock back.
 */
public class PaymentHandlers {

    private static final String MALL = "/api/m/future/mall/portal";

    /**
     * Time an unpaid order stays open.
     */
    static final long CLOSE_AFTER = 30 * 60 * 1000L;

    public static void register(Backend backend) {
        Store store = backend.store;

        backend.get(MALL + "/user/info", request -> {
            Object user = request.requireUser();
            JSONObject receiver = receiver(store, user);
            JSONObject info = new JSONObject();
            info.put("id", user);
            info.put("realName", receiver.getString("realName"));
            info.put("receivePhone", receiver.getString("receivePhone"));
            return info;
        });

        backend.post(MALL + "/user/updateReceiveAddress", request -> {
            Object user = request.requireUser();
            JSONObject param = request.json();
            JSONObject receiver = store.first("receivers", r -> same(user, r.get("userId")));
            if (receiver == null) {
                receiver = new JSONObject();
                receiver.put("userId", user);
                store.put("receivers", receiver);
            }
            receiver.put("realName", param.getString("realName"));
            receiver.put("receivePhone", param.getString("phoneNo"));
            return user;
        });

        backend.get("/api/future/mall/portal/product/detail", request -> {
            long activityId = Long.parseLong(request.query.get("activityId"));
            JSONObject product = store.first("products", p -> p.getLongValue("activityId") == activityId);
            if (product == null) {
                // nothing on sale: a product without SKUs
                return new JSONObject();
            }
            Object user = request.userId();
            JSONArray shareList = new JSONArray();
            for (JSONObject share : shares(store, user, product.getLongValue("id"))) {
                JSONObject out = share.clone();
                out.put("clickWeixinProfile", backend.baseUrl() + share.getString("clickWeixinProfile"));
                shareList.add(out);
            }
            JSONObject productOut = product.clone();
            productOut.put("pic", backend.baseUrl() + product.getString("pic"));
            JSONObject result = new JSONObject();
            result.put("product", productOut);
            result.put("skuStockList", store.find("skus", s -> s.getLongValue("productId") == product.getLongValue("id")));
            result.put("shareList", shareList);
            return result;
        });

        backend.get(MALL + "/order/calculateOrderAmt", request -> {
            Object user = request.requireUser();
            return amounts(store, user, Long.parseLong(request.query.get("productId")),
                    Long.parseLong(request.query.get("productSkuId")), Integer.parseInt(request.query.get("productQuantity")));
        });

        backend.post(MALL + "/order/generateOrder", request -> {
            JSONObject param = request.json();
            return order(store, request.requireUser(), param.getLongValue("productId"), param.getLongValue("productSkuId"),
                    param.getIntValue("productQuantity"), param.getJSONArray("peopleInfoReq")).get("id");
        });

        backend.post(MALL + "/payment/payment", request -> {
            Object user = request.requireUser();
            JSONObject order = order(store, user, Long.parseLong(request.query.get("orderId")));
            if (order.getIntValue("status") != 10) {
                throw new Backend.Fail(400, "订单不是待付款状态");
            }
            // The prepay id is made here from a random UUID with a "wx" prefix, unlike WeChat Pay,
            // where WeChat's order-placing call issues it and it names a payment that WeChat can
            // later complete.
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            order.put("prepayId", prepayId);
            JSONObject pay = new JSONObject();
            pay.put("packageInfo", "prepay_id=" + prepayId);
            pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The paySign here is a plain SHA-256 hex of the package, nonce and time stamp, with
            // no merchant key. WeChat Pay instead signs fixed fields, the app id among them, with
            // a merchant key or certificate. This answer also carries no appId or signType field,
            // which WeChat Pay's payment parameters include.
            pay.put("paySign", sha256(pay.getString("packageInfo") + pay.getString("nonceStr") + pay.getString("timeStamp")));
            return pay;
        });

        backend.get(MALL + "/order/list", request -> {
            Object user = request.requireUser();
            int page = Math.max(1, Integer.parseInt(request.query.get("pageNum")));
            int size = Math.max(1, Integer.parseInt(request.query.get("pageSize")));
            List<JSONObject> orders = store.find("orders", o -> same(user, o.get("userId")));
            orders.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
            JSONArray content = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(orders.size(), page * size); i++) {
                JSONObject order = expire(store, orders.get(i));
                JSONObject row = new JSONObject();
                for (String key : new String[]{"id", "orderSn", "status", "activityTitle", "skuName", "productQuantity", "payAmount", "productId"}) {
                    row.put(key, order.get(key));
                }
                row.put("activityCoverUrl", backend.baseUrl() + order.getString("activityCoverUrl"));
                JSONArray codes = new JSONArray();
                for (JSONObject item : store.find("orderItems", it -> it.getLongValue("orderId") == order.getLongValue("id"))) {
                    JSONObject code = new JSONObject();
                    code.put("id", item.get("id"));
                    code.put("remainTimes", item.get("remainTimes"));
                    codes.add(code);
                }
                row.put("orderItemListRes", codes);
                content.add(row);
            }
            JSONObject result = new JSONObject();
            result.put("page", page);
            result.put("size", size);
            result.put("totalPages", (orders.size() + size - 1) / size);
            result.put("totalElements", orders.size());
            result.put("content", content);
            return result;
        });

        // The code of one ticket, with its QR picture as a base64 PNG.
        backend.get(MALL + "/order/codeInfo", request -> {
            Object user = request.requireUser();
            long itemId = Long.parseLong(request.query.get("itemId"));
            JSONObject item = store.first("orderItems", it -> it.getLongValue("id") == itemId);
            if (item == null) {
                throw new Backend.Fail(404, "电子码不存在");
            }
            order(store, user, item.getLongValue("orderId"));
            JSONObject code = new JSONObject();
            code.put("orderItemNo", item.getString("orderItemNo"));
            code.put("qrCode", item.getString("qrCode"));
            code.put("remainTimes", item.getIntValue("remainTimes"));
            code.put("base64", Base64.getEncoder().encodeToString(qrPng(item.getString("qrCode"))));
            return code;
        });

        backend.get(MALL + "/order/detail", request -> {
            Object user = request.requireUser();
            JSONObject order = expire(store, order(store, user, Long.parseLong(request.query.get("orderId"))));
            JSONObject detail = new JSONObject();
            for (String key : new String[]{"activityId", "activityTitle", "orderSn", "status", "payType", "skuName", "productQuantity",
                    "totalAmount", "deductionAmount", "payAmount", "receiverName", "receiverPhone", "productId"}) {
                detail.put(key, order.get(key));
            }
            // A paid order whose tickets are unused may ask for a refund.
            detail.put("allowReturn", order.getIntValue("status") == 11 || order.getIntValue("status") == 20);
            detail.put("activityCoverUrl", backend.baseUrl() + order.getString("activityCoverUrl"));
            detail.put("showCreateTime", order.getLongValue("createTime"));
            detail.put("showPaymentTime", order.getLongValue("paymentTime"));
            // The time left before an unpaid order closes.
            detail.put("closeOrderTime", Math.max(0, order.getLongValue("createTime") + CLOSE_AFTER - System.currentTimeMillis()));
            JSONArray records = new JSONArray();
            for (JSONObject item : store.find("orderItems", it -> it.getLongValue("orderId") == order.getLongValue("id"))) {
                for (JSONObject use : store.find("writeOffs", w -> w.getLongValue("orderItemId") == item.getLongValue("id"))) {
                    JSONObject record = new JSONObject();
                    record.put("showCreateTime", use.getLongValue("createTime"));
                    record.put("remainTimes", use.getIntValue("remainTimes"));
                    records.add(record);
                }
            }
            detail.put("writeOffRecord", records);
            return detail;
        });

        backend.post(MALL + "/order/cancelUserOrder", request -> {
            Object user = request.requireUser();
            long id = request.json().getLongValue("id");
            JSONObject order = expire(store, order(store, user, id));
            if (order.getIntValue("status") != 10) {
                throw new Backend.Fail(400, "订单无法取消");
            }
            close(store, order);
            return id;
        });
    }

    /**
     * The price of quantity tickets of the SKU, less the discount of the last step the user's
     * sharers have reached (steps in the order of their sharer counts).
     */
    private static JSONObject amounts(Store store, Object user, long productId, long skuId, int quantity) {
        JSONObject product = store.first("products", p -> p.getLongValue("id") == productId);
        JSONObject sku = store.first("skus", s -> s.getLongValue("id") == skuId && s.getLongValue("productId") == productId);
        if (product == null || sku == null) {
            throw new Backend.Fail(404, "商品不存在");
        }
        String saleEnd = sku.getString("saleEndTime");
        if (saleEnd != null && !saleEnd.isEmpty() && saleEnd.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())) < 0) {
            throw new Backend.Fail(400, "已停售");
        }
        int perLimit = sku.getIntValue("perLimit");
        if (quantity < 1 || quantity > sku.getIntValue("stock") || perLimit > 0 && quantity > perLimit) {
            throw new Backend.Fail(400, "库存不足或超出限购数量");
        }
        int shared = shares(store, user, productId).size();
        JSONArray steps = product.getJSONArray("shareDiscountInfo");
        int levelSize = steps == null ? 0 : steps.size();
        int level = 0;
        BigDecimal percent = BigDecimal.ONE;
        while (level < levelSize && steps.getJSONObject(level).getIntValue("sharePersonNum") <= shared) {
            percent = steps.getJSONObject(level).getBigDecimal("pricePercent");
            level++;
        }
        BigDecimal price = sku.getBigDecimal("price");
        BigDecimal total = price.multiply(BigDecimal.valueOf(quantity)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal realTotal = total.multiply(percent).setScale(2, RoundingMode.HALF_UP);
        JSONObject result = new JSONObject();
        result.put("productPrice", price.doubleValue());
        result.put("realAmount", price.multiply(percent).setScale(2, RoundingMode.HALF_UP).doubleValue());
        result.put("totalAmount", total.doubleValue());
        result.put("realTotalAmount", realTotal.doubleValue());
        result.put("deductionAmount", total.subtract(realTotal).doubleValue());
        result.put("levelSize", levelSize);
        result.put("currentLevel", level);
        result.put("doneFlag", level == levelSize);
        result.put("leftSize", level < levelSize ? steps.getJSONObject(level).getIntValue("sharePersonNum") - shared : 0);
        return result;
    }

    /**
     * An order of quantity tickets of the SKU for the user (a sign-up for an event with a price makes
     * one too). The amounts are computed again here, whatever the client sent; the tickets are taken
     * from the stock at once.
     */
    static JSONObject order(Store store, Object user, long productId, long skuId, int quantity, JSONArray peopleInfo) {
        JSONObject amount = amounts(store, user, productId, skuId, quantity);
        JSONObject product = store.first("products", p -> p.getLongValue("id") == productId);
        JSONObject sku = store.first("skus", s -> s.getLongValue("id") == skuId);
        JSONObject activity = store.first("activities", a -> a.getLongValue("id") == product.getLongValue("activityId"));
        JSONObject receiver = receiver(store, user);
        sku.put("stock", sku.getIntValue("stock") - quantity);
        long now = System.currentTimeMillis();
        boolean free = amount.getDoubleValue("realTotalAmount") == 0;
        JSONObject order = new JSONObject();
        order.put("userId", user);
        order.put("productId", productId);
        order.put("skuId", skuId);
        order.put("activityId", product.getLongValue("activityId"));
        order.put("activityTitle", activity == null ? product.getString("name") : activity.getString("title"));
        order.put("activityCoverUrl", product.getString("pic"));
        order.put("skuName", sku.getString("name"));
        order.put("productQuantity", quantity);
        order.put("totalAmount", amount.get("totalAmount"));
        order.put("deductionAmount", amount.get("deductionAmount"));
        order.put("payAmount", amount.get("realTotalAmount"));
        order.put("receiverName", receiver.getString("realName"));
        order.put("receiverPhone", receiver.getString("receivePhone"));
        order.put("peopleInfo", peopleInfo);
        order.put("createTime", now);
        // A free order needs no payment and is ready to use at once.
        order.put("status", free ? 20 : 10);
        order.put("payType", 0);
        if (free) {
            order.put("paymentTime", now);
        }
        store.put("orders", order);
        order.put("orderSn", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(now)) + order.getLongValue("id"));
        for (int i = 1; i <= quantity; i++) {
            JSONObject item = new JSONObject();
            item.put("orderId", order.get("id"));
            item.put("orderItemNo", order.getString("orderSn") + "-" + i);
            item.put("remainTimes", 1);
            item.put("qrCode", Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 10_000_000_000_000L));
            store.put("orderItems", item);
        }
        return order;
    }

    private static List<JSONObject> shares(Store store, Object user, long productId) {
        return store.find("shares", s -> user != null && same(user, s.get("userId")) && s.getLongValue("productId") == productId);
    }

    private static JSONObject order(Store store, Object user, long orderId) {
        JSONObject order = store.first("orders", o -> o.getLongValue("id") == orderId && same(user, o.get("userId")));
        if (order == null) {
            throw new Backend.Fail(404, "订单不存在");
        }
        return order;
    }

    /**
     * Closes an unpaid order whose time is up.
     */
    static JSONObject expire(Store store, JSONObject order) {
        if (order.getIntValue("status") == 10 && System.currentTimeMillis() >= order.getLongValue("createTime") + CLOSE_AFTER) {
            close(store, order);
        }
        return order;
    }

    static void close(Store store, JSONObject order) {
        order.put("status", 50);
        JSONObject sku = store.first("skus", s -> s.getLongValue("id") == order.getLongValue("skuId"));
        if (sku != null) {
            sku.put("stock", sku.getIntValue("stock") + order.getIntValue("productQuantity"));
        }
    }

    /**
     * The user's receiver; a user with none yet receives under the account's name and phone.
     */
    private static JSONObject receiver(Store store, Object user) {
        JSONObject receiver = store.first("receivers", r -> same(user, r.get("userId")));
        JSONObject account = store.first("users", u -> same(user, u.get("id")));
        if (receiver == null && account != null) {
            receiver = new JSONObject();
            receiver.put("realName", account.getString("name"));
            receiver.put("receivePhone", account.getString("phone"));
        }
        return receiver == null ? new JSONObject() : receiver;
    }

    private static boolean same(Object user, Object id) {
        return String.valueOf(user).equals(String.valueOf(id));
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
