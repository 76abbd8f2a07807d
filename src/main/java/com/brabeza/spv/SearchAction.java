/*
 * Swing action that searches the current project using the search bar's text and mode, then shows
 * the results in a view, or shows a message when there are none. Busy state is begun before the
 * search and ended after it.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SearchAction extends AbstractAction {
    final SPVFrame frame;

    private final static String errorText;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with a repeating five-value key
        while (i < chars.length) {
            chars[i] ^= ((i % 5) == 0 ? 32 : ((i % 5) == 1 ? 81 : ((i % 5) == 2 ? 50 : ((i % 5) == 3 ? 82 : 108))));
            i++;
        }
        errorText = new String(chars).intern();
    }

    SearchAction(SPVFrame frame, String s, Icon icon) {
        super(s, icon);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Checked before beginBusy, so this early return needs no matching endBusy.
        if (null == SPVFrame.getCurrentProject()) {
            MessageLog.showMessage(errorText);
            return;
        }
        SPVFrame.beginBusy();
        String searchString = SPVFrame.getSearchBar().queryField.getText();
        // An empty field skips the search, but the busy state is still ended below.
        if (searchString.length() > 0) {
            // Commas and double quotes become spaces before trimming, so "a",b is searched as a
            // b.
            searchString = searchString.replace(',', ' ');
            searchString = searchString.replace('"', ' ');
            searchString = searchString.trim();
            int searchMode = SPVFrame.getSearchBar().modeBox.getSelectedIndex();
            // The project id is recorded as the search context before the search runs.
            SPVFrame.setSearchContext(SPVFrame.getCurrentProject().getId());
            // The environment's date format pattern is looked up into a format object for the
            // searcher.
            String dateFormatPattern = AppEnvironment.getInstance().getDateFormat();
            Vector results = SPVFrame.getSearcher().search(searchString, searchMode, DateFormats.lookup(dateFormatPattern), SPVFrame.getCurrentProject());
            if (results.size() != 0) {
                SearchResults eventData = new SearchResults(results, 0, -1);
                SPVFrame.showView(7, eventData);
                // Even when there are results, the same message is shown if the Messages counter
                // is nonzero.
                if (Messages.counter != 0)
                    MessageLog.showMessage(errorText);
            } else {
                MessageLog.showMessage(errorText);
            }
        }
        SPVFrame.endBusy();
    }
}
