package com.lanvezo.search.epgproxy;

/**
 * Builds the search proxy a new search runs through.
 */
public enum SearchEpgDataBuilder {
    INSTANCE;

    public SearchEpgDataProxy BuildEpgData() {
        return new SearchEpgDataProxy();
    }
}
