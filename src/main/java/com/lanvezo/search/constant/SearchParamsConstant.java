package com.lanvezo.search.constant;

/**
 * The SearchMethod masks of a search request: which fields of a programme the keyword is matched
 * against, one flag per field counted from the right (1: the initials of the title's words, 2: the
 * title, 3: the actors, 4: the directors).
 */
public class SearchParamsConstant {

    public enum SearchMethod {
        /** The title, or the initials of its words, which is what the keyboards type. */
        By_Title,
        /** An actor's or director's name, as the works page of a person searches. */
        By_Name
    }

    public static String getStringParamsBySearchMethod(SearchMethod method) {
        return method == SearchMethod.By_Name ? "000000001100" : "000000000011";
    }
}
