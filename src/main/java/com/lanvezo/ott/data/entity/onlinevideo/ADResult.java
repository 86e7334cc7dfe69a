/*
 * Outer wrapper whose Items field holds an ADCollection, which getItems returns as is.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class ADResult {

    private ADCollection Items;

    public ADCollection getItems() {
        return Items;
    }

}
