/*
 * Serializable pair of hot and history keyword wrappers. The setters take raw string lists and
 * wrap them, while the getters return the wrapper objects rather than the lists.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

public class SearchKeyWord  implements Serializable {

    private SearchKeyWordHot hotWords;
    private SearchKeyWordHistory historyWords;

    public SearchKeyWordHot getHotWords() {
        return hotWords;
    }

    /**
     * Makes a new SearchKeyWordHot on every call, replacing any earlier one instead of merging
     * into it.
     */
    public void setHotWords(List<String> result) {
        hotWords = new SearchKeyWordHot();
        hotWords.setHotWords(result);
    }

    public SearchKeyWordHistory getHistoryWords() {
        return historyWords;
    }

    /**
     * Likewise replaces historyWords with a fresh SearchKeyWordHistory around the given list.
     */
    public void setHistoryWords(List<String> result) {
        historyWords = new SearchKeyWordHistory();
        historyWords.setHistoryWords(result);
    }
}
