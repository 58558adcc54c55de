/* Part of the mall API stand-in: the channel screens' endpoints, computed from channel-catalog.txt. */
package mallapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Part of the mall API stand-in: the channel endpoints that the init answer's tabs (section [tab] of
 * mall-catalog.txt) and the goods screens name (goods to pay, team buying, xiaoka, daily picks,
 * brands, goods lists), answered from stubs/server/resources/channel-catalog.txt. Pages are
 * computed from each request's page and page-size parameters.
 */
final class ChannelEndpoints {

    private static final String CATALOG = "/channel-catalog.txt";

    private final Catalog catalog;

    ChannelEndpoints() throws IOException {
        catalog = Catalog.load(CATALOG);
    }

    /** Hands each route to the server. */
    void register(BiConsumer<String, MallApiServer.Endpoint> route) {
        route.accept("/channel/goodstopay", this::goodsToPay);
        route.accept("/channel/teambuying", this::teamBuying);
        route.accept("/channel/xiaoka", this::xiaoka);
        route.accept("/service/servlet", this::goodChoice);
        route.accept("/api/brand", this::brand);
        route.accept("/channel/youpin", this::youpin);
        route.accept("/channel/goodlist", this::goodlist);
    }

    /** The goods-to-pay floors: rows grouped by their _group column, each floor holding its tags. */
    private MallApiServer.Reply goodsToPay(MallApiServer.Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", true);
        out.put("payment", MallApiServer.floors(catalog.table("goodstopay")));
        return MallApiServer.Reply.json(out);
    }

    /** teambuying?page=N (from 0), 4 shops a page, each with its goods and their number. */
    private MallApiServer.Reply teamBuying(MallApiServer.Request r) {
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> row : page(catalog.table("teambuying"), r.intParam("page", 0), 4, 0)) {
            List<Map<String, Object>> goods = goodsOf((String) row.get("_shop"));
            Map<String, Object> shop = Catalog.visible(row);
            shop.put("number", String.valueOf(goods.size()));
            shop.put("goods", goods);
            shops.add(shop);
        }
        Map<String, Object> out = status("200");
        out.put("data", shops);
        return MallApiServer.Reply.json(out);
    }

    /** xiaoka?page=N (from 1): 3 themes a page. */
    private MallApiServer.Reply xiaoka(MallApiServer.Request r) {
        Map<String, Object> out = status("200");
        out.put("data", page(rows("xiaoka"), r.intParam("page", 1), 3, 1));
        return MallApiServer.Reply.json(out);
    }

    /** service/servlet?app=init&method=goodChoice&page=N&pageNum=M: the title cards and a page of goods. */
    private MallApiServer.Reply goodChoice(MallApiServer.Request r) {
        if (!"goodChoice".equals(r.params.get("method"))) {
            return MallApiServer.Reply.json(status("404"));
        }
        Map<String, Object> out = status("200");
        out.put("title", rows("dailypicks_title"));
        out.put("data", page(rows("dailypicks"), r.intParam("page", 1), r.intParam("pageNum", 20), 1));
        return MallApiServer.Reply.json(out);
    }

    /** api/brand: every brand, with their count. */
    private MallApiServer.Reply brand(MallApiServer.Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", true);
        out.put("count", catalog.table("brand").size());
        out.put("brand", rows("brand"));
        return MallApiServer.Reply.json(out);
    }

    /** youpin?page=N (from 1): 10 goods a page. */
    private MallApiServer.Reply youpin(MallApiServer.Request r) {
        Map<String, Object> out = status("200");
        out.put("data", page(goodsOf(null), r.intParam("page", 1), 10, 1));
        return MallApiServer.Reply.json(out);
    }

    /** goodlist?[shop=S&]page=N (from 0): 8 goods a page, of one shop or of all. */
    private MallApiServer.Reply goodlist(MallApiServer.Request r) {
        Map<String, Object> out = status("200");
        out.put("data", page(goodsOf(r.params.get("shop")), r.intParam("page", 0), 8, 0));
        return MallApiServer.Reply.json(out);
    }

    // ---- helpers --------------------------------------------------------------------------

    private static Map<String, Object> status(String status) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        return out;
    }

    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : catalog.table(table)) {
            out.add(Catalog.visible(row));
        }
        return out;
    }

    /** The goods of a shop, or all goods for null. */
    private List<Map<String, Object>> goodsOf(String shop) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : catalog.table("goods")) {
            if (shop == null || shop.equals(row.get("_shop"))) {
                out.add(Catalog.visible(row));
            }
        }
        return out;
    }

    /** Page number page of size rows, where the first page is numbered first (0 or 1). */
    static <T> List<T> page(List<T> rows, int page, int size, int first) {
        List<T> out = new ArrayList<>();
        int from = Math.max(page - first, 0) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
