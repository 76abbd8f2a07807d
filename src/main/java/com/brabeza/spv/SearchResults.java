package com.brabeza.spv;

import java.util.Vector;

/**
 * What the search hands the results view: the ids of the sources with hits, the row to show first
 * and the row to select (-1 for the first hit).
 */
public class SearchResults {
    final Vector results;
    final int firstRow;
    final int selectedRow;

    public SearchResults(Vector results, int firstRow, int selectedRow) {
        this.results = results;
        this.firstRow = firstRow;
        this.selectedRow = selectedRow;
    }
}
