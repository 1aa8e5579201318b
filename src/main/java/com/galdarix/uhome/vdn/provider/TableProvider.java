/*
 * Base for turning a raw key-to-string map into a map of typed table items. Subclasses supply
 * parseTableItem; parseTableRawMap calls it for each entry and also registers every http or https
 * key under its other scheme, sharing the same item. An entry whose parsing throws is left out
 * while the rest continue. parseAsDefaultItem is a ready parser for values written as
 * "value|parameter".
 */
package com.galdarix.uhome.vdn.provider;

import com.galdarix.uhome.vdn.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This is the base class of table provider.
 *
 * @param <T> The type of table item.
 */
public abstract class TableProvider<T> {

    private static final String HTTPS_SCHEME = "https://";

    private static final String HTTP_SCHEME = "http://";

    public static final String TABLE_FILE_CHARSET = "UTF-8";

    public static final String TABLE_ITEM_SEPARATOR_IN_REGEX = "\\|";

    public static final String JSON_STRING_EMPTY_OBJECT = "{}";

    protected abstract T parseTableItem(String key, String value) throws Exception;

    /**
     * rawMap must not be null; a null from RawTableReader.readRawTable would throw here.
     */
    protected Map<String, T> parseTableRawMap(Map<String, String> rawMap) {
        Map<String, T> tableMap = new HashMap<>();
        Set<Entry<String, String>> entrySet = rawMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            generateTableItem(tableMap, entry);
        }
        return tableMap;
    }

    private void generateTableItem(Map<String, T> tableMap, Entry<String, String> entry) {
        try {
            String key = entry.getKey();
            String value = entry.getValue();
            // If this throws, the catch below skips the entry, so nothing is stored for it.
            T item = parseTableItem(key, value);
            tableMap.put(key, item);
            // build a new item use the new scheme.
            if (key == null) {
                return;
            }
            if (key.startsWith(HTTPS_SCHEME)) {
                String newKey = key.replaceFirst(HTTPS_SCHEME, HTTP_SCHEME);
                tableMap.put(newKey, item);
            } else if (key.startsWith(HTTP_SCHEME)) {
                String newKey = key.replaceFirst(HTTP_SCHEME, HTTPS_SCHEME);
                tableMap.put(newKey, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Item parseAsDefaultItem(String key, String value) {
        Item item = new Item();
        item.setKey(key);
        // Splits on a literal '|'. "page|{\"a\":1}" gives value "page" and parameter "{\"a\":1}";
        // parts after the second are dropped. Trailing empty parts are removed, so "page|" and
        // "page" both get "{}".
        String[] valueArray = value.split(TABLE_ITEM_SEPARATOR_IN_REGEX);
        item.setValue(valueArray[0]);
        if (valueArray.length == 1) {
            item.setParameter(TableProvider.JSON_STRING_EMPTY_OBJECT);
        } else {
            item.setParameter(valueArray[1]);
        }
        return item;
    }

    public static Map<String, String> parseStringAsMap(String parameter) {
        return Utils.convertJsonStringToMap(parameter);
    }

    /**
     * Holds the key, the text before the first '|' and the JSON parameter text.
     */
    public static class Item {

        private String key;

        private String value;

        private String parameter;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        @Override
        public String toString() {
            return "Item{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", parameter='" + parameter + '\'' +
                '}';
        }
    }
}
