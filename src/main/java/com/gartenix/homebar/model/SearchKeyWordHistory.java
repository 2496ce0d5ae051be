/*
 * Serializable holder for one list of history search strings; SearchKeyWord creates a new one each
 * time its setHistoryWords runs.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;
import java.util.List;

public class SearchKeyWordHistory implements Serializable {
    private List<String> historyWords;

    public List<String> getHistoryWords() {
        return historyWords;
    }

    public void setHistoryWords(List<String> historyWords) {
        this.historyWords = historyWords;
    }
}
