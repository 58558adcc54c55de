/* Part of the mall API stand-in: reads its catalog files into rows and writes JSON. */
package mallapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the mall API stand-in: the catalog it answers from (stubs/server/resources/mall-catalog.txt,
 * whose head tells the format), read into one list of rows per section, and the JSON writer for
 * its answers.
 */
final class Catalog {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    static Catalog load(String resource) throws IOException {
        InputStream in = Catalog.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("no " + resource + " on the class path");
        }
        Catalog catalog = new Catalog();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String[] columns = null;
            List<Map<String, Object>> rows = null;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t");
                if (cells[0].startsWith("[")) {
                    columns = cells;
                    rows = new ArrayList<>();
                    catalog.tables.put(cells[0].substring(1, cells[0].length() - 1), rows);
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i < columns.length; i++) {
                    String name = columns[i];
                    String value = i - 1 < cells.length ? cells[i - 1] : "";
                    if (name.endsWith(":int")) {
                        row.put(name.substring(0, name.length() - 4), Integer.valueOf(value));
                    } else {
                        row.put(name, value);
                    }
                }
                rows.add(row);
            }
        }
        return catalog;
    }

    /** The rows of a section, in file order. */
    List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        return rows == null ? Collections.<Map<String, Object>>emptyList() : rows;
    }

    /** Every row of every section, for look-ups by identity. */
    Iterable<List<Map<String, Object>>> tables() {
        return tables.values();
    }

    /** A row without the columns only the server reads (names starting with "_"). */
    static Map<String, Object> visible(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** JSON text of maps, lists, strings, numbers and booleans. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                write(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                out.append(sep);
                write(out, item);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
