/*
 * Key pairing an item code with a category code. Its equals and hashCode both use the two codes,
 * so keys with the same codes match, for example in a hash map.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class QueryKey {

    String category;
    String item;

    public QueryKey() {}

    public QueryKey(String itemCode, String categoryCode) {
        item = itemCode;
        category = categoryCode;
    }

    @Override
    public boolean equals(Object o) {

        return o != null && category.equals(((QueryKey) o).category) && item.equals(((QueryKey) o).item);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 times the category hash plus the item hash, using 0 for a
        // null code.
        int result = category != null ? category.hashCode() : 0;
        return 31 * result + (item != null ? item.hashCode() : 0);
    }

}
