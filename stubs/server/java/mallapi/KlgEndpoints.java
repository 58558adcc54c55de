/* Part of the mall API stand-in: the klg servlet (init, search, categories, collections, feedback, statistics), hot words and the search page. */
package mallapi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Part of the mall API stand-in: the klg servlet (/klg/klgservlet?app=..&method=..) of the app's
 * config, search, categories, collections, feedback and statistics, /api/hotword and the search
 * page /api/search. It answers from the sections [config], [tab], [goods], [hotword], [category],
 * [childcategory], [ebusiness] and [feedback] of mall-catalog.txt: search filters the goods by keyword (Base64, as the app sends it) or category
 * and sorts and pages them; each user's (uid, else client id) collection is kept while the server
 * runs; the statistics it is posted are kept (see {@link #statistics()}).
 */
public final class KlgEndpoints {

    static final String SERVLET = "http://api.example/klg/klgservlet?";
    private static final int PAGE_SIZE = 10;
    private static final int WORDS = 8;

    private static volatile KlgEndpoints current;

    private final Catalog catalog;
    private final Map<String, Set<String>> collections = new HashMap<>();
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());

    KlgEndpoints(Catalog catalog) {
        this.catalog = catalog;
        current = this;
    }

    /** Hands each path and its endpoint to the server. */
    void register(BiConsumer<String, MallApiServer.Endpoint> route) {
        route.accept("/klg/klgservlet", this::servlet);
        route.accept("/api/hotword", r -> hotwords());
        route.accept("/api/search", this::searchPage);
    }

    /** The "content" of each statistics post the last started server received, oldest first. */
    public static List<String> statistics() {
        KlgEndpoints endpoints = current;
        synchronized (endpoints.statistics) {
            return new ArrayList<>(endpoints.statistics);
        }
    }

    private MallApiServer.Reply servlet(MallApiServer.Request r) {
        String call = r.params.get("app") + "." + r.params.get("method");
        switch (call) {
            case "init.init":
                return init();
            case "init.getcatetype":
                return parentCategories();
            case "init.getchildtype":
                return childCategories(r.params.get("parent"));
            case "search.search":
                return search(r);
            case "search.searchword":
                return words(keyword(r));
            case "favorite.isfavorite":
            case "favorite.add":
            case "favorite.cancel":
            case "favorite.list":
                return favorite(r.params.get("method"), r);
            case "my.info":
                return feedback(r.params.get("uid"));
            case "stats.submit":
                statistics.add(r.params.get("content"));
                return answer("200");
            default:
                return new MallApiServer.Reply(404, "text/plain", ("no " + call).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The tabs and the URLs of the app's other calls. */
    private MallApiServer.Reply init() {
        Map<String, Object> out = answer();
        List<Object> tabs = new ArrayList<>();
        for (Map<String, Object> tab : catalog.table("tab")) {
            tabs.add(Catalog.visible(tab));
        }
        out.put("bottommenu", tabs);
        List<Object> domains = new ArrayList<>();
        for (Map<String, Object> row : catalog.table("config")) {
            if ("domain".equals(row.get("key"))) {
                domains.add(row.get("url"));
            } else {
                out.put((String) row.get("key"), row.get("url"));
            }
        }
        out.put("domain", domains);
        return MallApiServer.Reply.json(out);
    }

    private MallApiServer.Reply parentCategories() {
        List<Object> parents = new ArrayList<>();
        for (Map<String, Object> row : catalog.table("category")) {
            Map<String, Object> parent = new LinkedHashMap<>(row);
            parent.put("url", SERVLET + "app=init&method=getchildtype&parent=" + row.get("identity"));
            parents.add(parent);
        }
        Map<String, Object> out = answer();
        out.put("data", parents);
        out.put("ebusiness", catalog.table("ebusiness"));
        return MallApiServer.Reply.json(out);
    }

    /** The children of one parent, grouped by their tag; each opens the search of its category. */
    private MallApiServer.Reply childCategories(String parent) {
        Map<String, List<Object>> tags = new LinkedHashMap<>();
        for (Map<String, Object> row : catalog.table("childcategory")) {
            if (row.get("_parent").equals(parent)) {
                Map<String, Object> child = Catalog.visible(row);
                child.put("url", config("search") + "&cid=" + row.get("cid"));
                tags.computeIfAbsent((String) row.get("_tag"), t -> new ArrayList<>()).add(child);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> tag : tags.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("tagname", tag.getKey());
            group.put("tagdata", tag.getValue());
            data.add(group);
        }
        Map<String, Object> out = answer();
        out.put("data", data);
        return MallApiServer.Reply.json(out);
    }

    /**
     * One page (counted from 0) of the goods matching keyword or cid, sorted by sales, time or
     * price (1: most sold, newest, cheapest first; 2: the other way). A keyword nothing matches
     * gets the best sellers as "recommend" on its first page.
     */
    private MallApiServer.Reply search(MallApiServer.Request r) {
        String word = keyword(r);
        String cid = r.params.get("cid");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> goods : catalog.table("goods")) {
            if ((cid == null || cid.equals(goods.get("_cid"))) && (word == null || matches(goods, word))) {
                found.add(goods);
            }
        }
        sort(found, "sales", r.params.get("sales"), true);
        sort(found, "_time", r.params.get("time"), true);
        sort(found, "discount_price", r.params.get("price"), false);
        int page = r.intParam("page", 0);
        Map<String, Object> out = answer();
        out.put("data", page(found, page));
        if (found.isEmpty() && word != null && page == 0) {
            List<Map<String, Object>> best = new ArrayList<>(catalog.table("goods"));
            sort(best, "sales", "1", true);
            out.put("recommend", page(best, 0));
        }
        return MallApiServer.Reply.json(out);
    }

    /** /api/search?keyword=: the page of the goods whose title holds the keyword (plain text), each linking to its item page. */
    private MallApiServer.Reply searchPage(MallApiServer.Request r) {
        String word = r.params.getOrDefault("keyword", "");
        StringBuilder page = new StringBuilder("<html><head><title>" + word + "</title></head><body><ul>");
        int found = 0;
        for (Map<String, Object> goods : catalog.table("goods")) {
            if (matches(goods, word)) {
                page.append("<li><a href=\"").append(goods.get("url")).append("\">").append(goods.get("title")).append("</a></li>");
                found++;
            }
        }
        page.append("</ul>").append(found == 0 ? "<p>No goods match " + word + ".</p>" : "").append("</body></html>");
        return new MallApiServer.Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Hot words and goods titles holding the typed word. */
    private MallApiServer.Reply words(String word) {
        Set<String> words = new LinkedHashSet<>();
        for (Map<String, Object> row : catalog.table("hotword")) {
            addIfMatches(words, (String) row.get("name"), word);
        }
        for (Map<String, Object> row : catalog.table("goods")) {
            addIfMatches(words, (String) row.get("title"), word);
        }
        List<Object> data = new ArrayList<>();
        for (String w : words) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("word", w);
            data.add(item);
        }
        Map<String, Object> out = answer();
        out.put("data", data.subList(0, Math.min(WORDS, data.size())));
        return MallApiServer.Reply.json(out);
    }

    /** Check ("data" "0": collected), add, cancel, or one page of a user's collection, newest first. */
    private MallApiServer.Reply favorite(String method, MallApiServer.Request r) {
        String uid = r.params.get("uid");
        String user = uid != null && !uid.isEmpty() ? "uid:" + uid : "client:" + r.params.get("clientid");
        String tid = r.params.get("tid");
        synchronized (collections) {
            Set<String> tids = collections.computeIfAbsent(user, u -> new LinkedHashSet<>());
            switch (method) {
                case "isfavorite": {
                    Map<String, Object> out = answer();
                    out.put("data", tids.contains(tid) ? "0" : "1");
                    return MallApiServer.Reply.json(out);
                }
                case "add":
                    return answer(goods(tid) != null && tids.add(tid) ? "200" : "400");
                case "cancel":
                    return answer(tids.remove(tid) ? "200" : "400");
                default: {
                    List<Map<String, Object>> collected = new ArrayList<>();
                    for (String t : tids) {
                        collected.add(0, goods(t));
                    }
                    Map<String, Object> out = answer();
                    out.put("data", page(collected, r.intParam("page", 0)));
                    return MallApiServer.Reply.json(out);
                }
            }
        }
    }

    /** Whether the user has a reply to a question of theirs not yet read: "newfeedback" "1", else "2". */
    private MallApiServer.Reply feedback(String uid) {
        Map<String, Object> out = answer();
        out.put("newfeedback", "2");
        for (Map<String, Object> row : catalog.table("feedback")) {
            if (row.get("_uid").equals(uid) && !row.get("_reply").toString().isEmpty() && "0".equals(row.get("_read"))) {
                out.put("newfeedback", "1");
            }
        }
        return MallApiServer.Reply.json(out);
    }

    private MallApiServer.Reply hotwords() {
        List<Object> words = new ArrayList<>();
        for (Map<String, Object> row : catalog.table("hotword")) {
            words.add(Catalog.visible(row));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", true);
        out.put("count", words.size());
        out.put("hotword", words);
        return MallApiServer.Reply.json(out);
    }

    // ---- helpers --------------------------------------------------------------------------

    private static Map<String, Object> answer() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "200");
        return out;
    }

    private static MallApiServer.Reply answer(String status) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        return MallApiServer.Reply.json(out);
    }

    private String config(String key) {
        for (Map<String, Object> row : catalog.table("config")) {
            if (key.equals(row.get("key"))) {
                return (String) row.get("url");
            }
        }
        return null;
    }

    private Map<String, Object> goods(String tid) {
        for (Map<String, Object> goods : catalog.table("goods")) {
            if (goods.get("tid").equals(tid)) {
                return goods;
            }
        }
        return null;
    }

    /** The keyword parameter, which the app sends in URL-safe Base64; null when absent. */
    private static String keyword(MallApiServer.Request r) {
        String value = r.params.get("keyword");
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static boolean matches(Map<String, Object> goods, String word) {
        return ((String) goods.get("title")).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT).trim());
    }

    private static void addIfMatches(Set<String> words, String candidate, String word) {
        if (word != null && candidate.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT).trim())) {
            words.add(candidate);
        }
    }

    /** Sorts by a numeric column when order is "1" or "2"; "1" is descending when highFirst. */
    private static void sort(List<Map<String, Object>> rows, String column, String order, boolean highFirst) {
        if (!"1".equals(order) && !"2".equals(order)) {
            return;
        }
        Comparator<Map<String, Object>> byColumn =
                Comparator.comparingDouble(row -> Double.parseDouble(String.valueOf(row.get(column))));
        rows.sort("1".equals(order) == highFirst ? byColumn.reversed() : byColumn);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
            out.add(Catalog.visible(rows.get(i)));
        }
        return out;
    }
}
