package com.brabeza.spv;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * The search bar: the text to find, where to look (text or dates) and the button that searches.
 */
public class SearchBar extends JToolBar {
    final JTextField queryField = new JTextField(20);
    final JComboBox<String> modeBox = new JComboBox<String>(new String[]{
            Messages.getString("search.text"), Messages.getString("search.dates")});

    SearchBar(SPVFrame frame) {
        setFloatable(false);
        SearchAction action = new SearchAction(frame, Messages.getString("search.button"), null);
        add(new JLabel(Messages.getString("search.label") + " "));
        add(queryField);
        add(modeBox);
        add(new JButton(action));
        queryField.addActionListener(action);
    }
}
