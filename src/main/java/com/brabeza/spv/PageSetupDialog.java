/*
 * Provides a page-setup window for printing: a list of paper sizes read from an XML file under the
 * install path, three tabs (paper, margins, printing) and a row of four action buttons. Values
 * pass through the instance fields in both directions: loadSettings copies AppEnvironment settings
 * into the fields, populateFields writes the fields into the Swing controls, and collectFields
 * reads the controls back, storing them in AppEnvironment only when every number parsed. Sizes and
 * margins are kept in 1/72 inch and shown in inches. showDialog builds the frame once, reuses it
 * on later calls, and takes a fresh snapshot instance that Cancel restores from. The paper list is
 * static, so every instance shares it, and the last non-empty list is kept as a fallback for when
 * the file cannot be opened.
 */
package com.brabeza.spv;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class PageSetupDialog {
    // Static fields
    private static final  String    configPath =
          AppPaths.getInstallPath() + decodeString(decodeChars(""));
    /**
     * paperSizes is the list the paper combo indexes into and is replaced on every loadPaperSizes
     * call; cachedPaperSizes keeps the last non-empty list, which is returned when the file cannot
     * be opened.
     */
    private static ArrayList<PaperSize>
           paperSizes = null,
           cachedPaperSizes = null;

    // Instance fields
    private int pageType = 0;
    /**
     * Snapshot created at the end of each showDialog; its constructor reads the settings as they
     * are at that moment, and cancelAndClose copies every value back from it, so showDialog must
     * have run before a Cancel.
     */
    private PageSetupDialog lastInstance = null;

    /**
     * Margins, printable area and paper size are all in 1/72 inch. Only the left and top margins
     * are stored; right and bottom are derived, e.g. paperWidth 612, printableWidth 540 and
     * marginLeft 36 give a right margin of 612 - 540 - 36 = 36, shown as 0.5 inch.
     */
    private double marginLeft = 0.0;
    private double marginTop = 0.0;
    private double printableHeight = 0.0;
    private double printableWidth = 0.0;
    private double paperWidth = 0.0;
    private double paperHeight = 0.0;
    /**
     * Index into paperSizes, matching the combo position; populateFields selects it, while
     * collectFields saves the combo index straight to AppEnvironment and loadSettings reads it
     * back here.
     */
    private int    selectedPaperIndex = 0;

    /**
     * Compared with a message string to choose between percentage scaling and fit-to-pages;
     * populateFields treats any other value, including an empty one, as fit-to-pages.
     */
    private String scalingMode = "";
    /**
     * All three scaling values are kept and saved whichever mode is active, so switching modes
     * keeps the other values from earlier.
     */
    private int    scalePercent = 0;
    private int    pagesWide = 0;
    private int    pagesTall = 0;

    /**
     * One of the two localized items of printModeCombo, as returned by getSelectedItem.
     */
    private String printMode = "";
    private boolean printBorders = false;
    private boolean printBackground = false;

    /**
     * Created on the first showDialog and kept; hideAndRefresh only hides it, so later showings
     * reuse the same controls.
     */
    private JFrame frame = null;
    private JFrame parentFrame = null;   // Frame refreshed when the dialog hides

    // Content components
    JComboBox   paperSizeCombo;
    /**
     * The four margin fields hold inches with at most two decimals, using '.' as the separator.
     */
    JTextField  leftMarginField;
    JTextField  topMarginField;
    JTextField  rightMarginField;
    JTextField  bottomMarginField;
    /**
     * Orientation radio buttons, in their own ButtonGroup so that choosing one clears the other.
     */
    JRadioButton portraitButton;
    JRadioButton landscapeButton;
    /**
     * Scale and fit radio buttons, in a ButtonGroup separate from the orientation one.
     */
    JRadioButton scaleButton;
    JRadioButton fitButton;
    JTextField  scaleField;
    /**
     * One page count, applied to width or height according to fitModeCombo: index 0 is pages wide,
     * index 1 pages tall.
     */
    JTextField  fitField;
    JComboBox   fitModeCombo;
    JCheckBox   backgroundCheck;
    JComboBox   printModeCombo;
    JCheckBox   borderCheck;

    ///////////////////////////////////////////////////////////////////////////
    static private final String encodedStrings[] = new String[] {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    // First decoding step: single-character entries get their char XOR-ed
    static private char[] decodeChars(String encodedString) {
        // Strings of two or more chars are returned unchanged; a single-char string gets that char
        // XOR-ed with 0x59, and an empty string gives an empty array.
        int sl;
        char[] sc;
        sc = encodedString.toCharArray();
        sl = sc.length;
        if(sl >= 2)
            return sc;
        if(sl != 0)
            sc[0] ^= 0x59;
        return sc;
    }

    // Second decoding step: every char is XOR-ed with a rotating five-value key
    static private String decodeString(char[] chars) {
        // Positions 0, 5, 10 and so on use the first key, positions 1, 6, 11 the second, and so
        // on; since XOR undoes itself, running the same loop again restores the input.
        int i;
        char k;
        for(i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0: k = 71; break;
                case 1: k = 30; break;
                case 2: k = 28; break;
                case 3: k = 118; break;
                default: k = 89; break;
            }

            chars[i] = (char) (chars[i] ^ k);
        }
        // Interning makes equal results share one String instance; an empty array gives the empty
        // string.
        return new String(chars).intern();
    }


    ///////////////////////////////////////////////////////////////////////////
    static public ArrayList<PaperSize> loadPaperSizes() {
        // When BuildFlags.flag is nonzero, the loop below leaves its labeled block at the first
        // entry, before adding anything, so the returned list is empty and the cache is left as it
        // was.
        boolean alternateFlow = BuildFlags.flag != 0;
        FileReader file = null;
        InputSource is;
        int width;
        int height;
        Document document;
        Element element;
        String label;
        String source;
        String temp;
        PaperSize paper;
        List elementList;
        int itemcount;
        int i;
        Attribute attr;

        // A new list is made on each call and the static field is reassigned, so any code still
        // holding the previous list keeps the old contents.
        paperSizes = new ArrayList<PaperSize>();
        try {
            try {
                file = new FileReader(configPath);
            }
            catch(FileNotFoundException fnf) {
                // On a missing file, a non-empty cache is returned at once. Otherwise the error is
                // logged and the code goes on with a null reader; either build or the close call
                // then throws, so that path always ends in the outer catch with an empty list.
                if(cachedPaperSizes != null && cachedPaperSizes.size() > 0) {
                    paperSizes = cachedPaperSizes;
                    return paperSizes;
                }
                String message = configPath + encodedStrings[8];
                MessageLog.logError(message);
                showError(encodedStrings[7], message);
            }

            is = new InputSource(file);
            // Turning off external general and parameter entities stops the parser from loading
            // outside content that the XML file refers to.
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = builder.build(is);
            file.close();

            element = document.getRootElement();
            // Only direct children of the root with one element name are read, in document order;
            // that order becomes the combo order and the stored paper index.
            elementList = element.getChildren(encodedStrings[9]);
            itemcount = elementList.size();
            parse: {
                for(i = 0; i < itemcount; i++) {
                    element = (Element) elementList.get(i);
                    label = "";
                    // Label and source are optional and default to empty, but width and height
                    // pass through Integer.parseInt, so a missing or non-numeric value throws and
                    // ends the whole loop in the outer catch; entries added before that stay in
                    // the list.
                    attr = element.getAttribute(encodedStrings[1]);
                    if(alternateFlow)
                        break parse;

                    if(attr != null) {
                        label = attr.getValue();
                        if (alternateFlow)
                            label = "";
                    }

                    source = "";
                    attr = element.getAttribute(encodedStrings[0]);
                    if(attr != null) {
                        source = attr.getValue();
                        if (alternateFlow)
                            source = "";
                    }

                    temp = "";
                    attr = element.getAttribute(encodedStrings[3]);
                    if(attr != null) {
                        temp = attr.getValue();
                        if(alternateFlow)
                            temp = "";
                    }
                    // An empty temp here, from a missing attribute, throws NumberFormatException.
                    width = Integer.parseInt(temp);

                    temp = "";
                    attr = element.getAttribute(encodedStrings[5]);
                    if(attr != null) {
                        temp = attr.getValue();
                        if(alternateFlow)
                            temp = "";
                    }
                    height = Integer.parseInt(temp);

                    // Width and height are in the same 1/72 inch units as the margins, since
                    // collectFields subtracts inches × 72 from them.
                    paper = new PaperSize(label, source, width, height);
                    paperSizes.add(paper);
                    if(alternateFlow)
                        break;
                }
                // Reports the count read through showError, which only writes to the log; this is
                // reached on success, not only on failure.
                showError(encodedStrings[7], encodedStrings[4] + paperSizes.size());
            }
        }
        catch(Exception e) {
            MessageLog.logError(e.getMessage());
            // The log line joins the exception message and the exception class name.
            showError(encodedStrings[7], encodedStrings[6] + e.getMessage() + encodedStrings[2] + e.getClass().getName());
        }
        // The cache changes only for a non-empty result, so a later empty or failed read does not
        // wipe the fallback.
        if(paperSizes != null && paperSizes.size() > 0)
            cachedPaperSizes = paperSizes;
        return paperSizes;
    }

    ///////////////////////////////////////////////////////////////////////////
    public PageSetupDialog() {
        // Reads the paper file and all settings; showDialog builds one of these on every showing
        // to hold the values Cancel goes back to.
        loadSettings();
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getPageType() {
        return pageType;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setPageType(int type) {
        // Not saved on its own; the value reaches AppEnvironment only when collectFields writes
        // pageTypeSetting.
        pageType = type;
    }

    ///////////////////////////////////////////////////////////////////////////
    public double getMarginLeft() {
        return marginLeft;
    }

    ///////////////////////////////////////////////////////////////////////////
    public double getMarginTop() {
        return marginTop;
    }

    ///////////////////////////////////////////////////////////////////////////
    public double getPrintableHeight() {
        return printableHeight;
    }

    ///////////////////////////////////////////////////////////////////////////
    public double getPrintableWidth() {
        return printableWidth;
    }

    ///////////////////////////////////////////////////////////////////////////
    public double getPaperHeight() {
        return paperHeight;
    }

    ///////////////////////////////////////////////////////////////////////////
    public double getPaperWidth() {
        return paperWidth;
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getSelectedPaperIndex() {
        return selectedPaperIndex;
    }

    ///////////////////////////////////////////////////////////////////////////
    public String getScalingMode() {
        return scalingMode;
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getScalePercent() {
        return scalePercent;
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getPagesWide() {
        return pagesWide;
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getPagesTall() {
        return pagesTall;
    }

    ///////////////////////////////////////////////////////////////////////////
    public String getPrintMode() {
        return printMode;
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isPrintBorders() {
        return printBorders;
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isPrintBackground() {
        return printBackground;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void hideAndRefresh() {
        // Hiding rather than disposing keeps the built controls for the next showDialog, which
        // only refreshes their values.
        if(frame != null)
            frame.setVisible(false);   // Hide for now
        // parentFrame is set by showDialog, so before the first showing only the hide step can
        // run; the parent is revalidated and repainted so it redraws after the dialog is gone.
        if(parentFrame != null) {
            parentFrame.validate();
            parentFrame.repaint();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public int showDialog(JFrame parent) {
        JPanel content;
        double sf;
        int factor, tox, toy;

        // Replaced on each call, so the frame refreshed on hide is the one passed most recently.
        parentFrame = parent;
        // Everything inside this block runs only on the first call; later calls keep the size and
        // position set here.
        if(frame == null) {
            frame = new JFrame(Messages.getString(encodedStrings[56]));
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.setIconImage(AppPaths.loadAppIcon());
            // The listener gets this instance, so window-close handling works on the same fields
            // as the buttons.
            frame.addWindowListener(new WindowCloseListener(this));

            content = buildContentPanel();
            frame.setContentPane(content);

            // Position the dialog in relation to the top left corner of the main frame
            factor = 35;
            // Places the dialog 35 pixels right of and below the main window's top-left corner;
            // SPVFrame.mainWindow must already exist.
            Point p = SPVFrame.mainWindow.getLocation();
            tox = (int)(p.getX() + factor);
            toy = (int) (p.getY()+ factor);
            frame.setLocation(tox, toy);

            // Only the width gets the extra 20%: with a font scale of 1.0 and a supported locale
            // the frame is 350 × 1.0 × 1.2 = 420 wide and 290 tall, otherwise 350 × 290.
            if (AppPaths.isSupportedLocale())
                sf = 1.20;
            else
                sf = 1.00;

            tox = (int) (350.0F * AppPaths.getFontScale() * sf);
            toy = (int) (290.0F * AppPaths.getFontScale());
            frame.setSize(tox, toy);
        }
        // Settings are read again on every showing, so the controls show the current
        // AppEnvironment values, including changes made since the last showing.
        loadSettings();
        populateFields();
        frame.setVisible(true);
        frame.validate();

        // Made after the settings are read; its own constructor reads AppEnvironment again, so it
        // holds the values as they stand when the dialog opens. The return value is always 0.
        lastInstance = new PageSetupDialog();       // will be used on Cancel
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    private Vector<String> paperSizeNames() {
        // Labels are added in list order, so combo position i stands for paperSizes.get(i);
        // collectFields relies on that. When BuildFlags.flag is nonzero the loop stops before
        // adding, giving an empty combo.
        boolean alternateFlow = BuildFlags.flag != 0;
        Vector<String> list;
        PaperSize paper;
        int sz;
        int i;

        list = new Vector<String>();
        // Reads the static list, so loadPaperSizes must have run first; the constructor sees to
        // that.
        sz = paperSizes.size();
        for(i = 0; i < sz;i++) {
            paper = paperSizes.get(i);
            if (alternateFlow)
                break;
            list.add(paper.getLabel());
        }
        return list;
    }

    ///////////////////////////////////////////////////////////////////////////
    private JPanel buildContentPanel() {
        // Builds the three tabs and the button row with GridBagLayout, assigning every control
        // field along the way, and ends by calling populateFields, so the fields must already be
        // loaded. A single constraints object is reused per container because setConstraints
        // stores a copy, but any property left unset keeps its value from the previous control.
        GridBagConstraints gbc;
        GridBagLayout layout;
        GridBagConstraints panelGbc;
        GridBagLayout panelLayout;

        JPanel mainPanel = new JPanel();
        GridBagLayout mainLayout = new GridBagLayout();
        GridBagConstraints mainGbc = new GridBagConstraints();

        mainPanel.setLayout(mainLayout);
        // Create the JTabbedPane
        JTabbedPane tabbedPane = new JTabbedPane();

        // *** PAPER TAB *********************************************************
        JPanel pageTab = new JPanel();
        // This first group holds scale and fit; the variable is later pointed at a new group for
        // orientation, and each group stays reachable through its buttons' models.
        ButtonGroup bg;        // Button group for the scaling radio buttons
        bg = new ButtonGroup();
        JLabel lbl;

        layout = new GridBagLayout();
        gbc = new GridBagConstraints();
        pageTab.setLayout(layout);

        // First line of controls
        lbl = new JLabel(Messages.getString(encodedStrings[13]));
        // Page tab grid: column 1 holds the row labels and column 2 the controls, with row 1
        // paper, row 2 orientation, row 3 a label only, row 4 scale and row 5 fit; GridBagLayout
        // skips the empty column 0.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(15, 5, 0, 0);
        layout.setConstraints(lbl, gbc);
        pageTab.add(lbl);
        // Second line of controls
        lbl = new JLabel(Messages.getString(encodedStrings[37]));
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(lbl, gbc);
        pageTab.add(lbl);

        // Third line of controls
        lbl = new JLabel(Messages.getString(encodedStrings[11]));
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(lbl, gbc);
        pageTab.add(lbl);

        // Paper Size ComboBox
        paperSizeCombo = new JComboBox(paperSizeNames());
        // Items come from paperSizeNames once, here; later reloads of paperSizes do not change
        // them, so indexes match only while the file's list stays the same.
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(15, 0, 0, 0);
        layout.setConstraints(paperSizeCombo, gbc);
        pageTab.add(paperSizeCombo);

        // The trailing space pads the label away from the scale field next to it.
        scaleButton = new JRadioButton(Messages.getString(encodedStrings[16])+" ");
        bg.add(scaleButton);
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 15, 0, 0);
        layout.setConstraints(scaleButton, gbc);
        pageTab.add(scaleButton);

        fitButton = new JRadioButton(Messages.getString(encodedStrings[27]));
        // Fit is the default only until populateFields applies the stored scaling mode.
        fitButton.setSelected(true);
        bg.add(fitButton);
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 15, 20, 0);
        layout.setConstraints(fitButton, gbc);
        pageTab.add(fitButton);

        // Build the panel that contains the Portrait & Landscape radio buttons
        JPanel radioPanel = new JPanel();

        // A separate group, so that choosing an orientation does not clear the scale or fit
        // choice.
        bg = new ButtonGroup();        // Button Group for Paper Orientation controls
        panelLayout = new GridBagLayout();
        panelGbc = new GridBagConstraints();
        radioPanel.setLayout(panelLayout);
        portraitButton = new JRadioButton(Messages.getString(encodedStrings[14]));
        portraitButton.setSelected(true);
        bg.add(portraitButton);
        // Fresh constraints here, so the portrait button has zero insets and only the landscape
        // button is pushed 15 pixels right.
        panelGbc.gridx = 0;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 3;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.NONE;
        panelGbc.weightx = 1.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelLayout.setConstraints(portraitButton,panelGbc);
        radioPanel.add(portraitButton);

        landscapeButton = new JRadioButton(Messages.getString(encodedStrings[22]));
        bg.add(landscapeButton);
        panelGbc.gridx = 3;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 2;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.NONE;
        panelGbc.weightx = 1.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelGbc.insets = new Insets(0, 15, 0, 0);
        panelLayout.setConstraints(landscapeButton, panelGbc);
        radioPanel.add(landscapeButton);
        // The orientation panel goes in column 2 of row 2, beside the second label.
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 0, 0, 0);
        layout.setConstraints(radioPanel, gbc);
        pageTab.add(radioPanel);

        // Horizontal Panel for Scale % percentage
        JPanel scalePanel = new JPanel();
        panelLayout = new GridBagLayout();
        panelGbc = new GridBagConstraints();
        scalePanel.setLayout(panelLayout);

        // Scale Percentage field
        scaleField = new JTextField();
        panelGbc.gridx = 0;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        // Horizontal fill with weight 1 lets the field stretch inside its panel, since an empty
        // JTextField has almost no preferred width.
        panelGbc.fill = GridBagConstraints.HORIZONTAL;
        panelGbc.weightx = 1.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelGbc.insets = new Insets(0, 5, 0, 0);
        panelLayout.setConstraints(scaleField,panelGbc);
        scalePanel.add(scaleField);

        // Label next to the scale percentage field
        lbl = new JLabel(Messages.getString(encodedStrings[18]));
        panelGbc.gridx = 1;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.NONE;
        panelGbc.weightx = 0.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelGbc.insets = new Insets(0, 5, 0, 0);
        panelLayout.setConstraints(lbl, panelGbc);
        scalePanel.add(lbl);

        // Add the scaling panel to our scaling line
        gbc.gridx = 2;
        // Column 2 of row 4 puts the field beside the scale radio button.
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 0, 0, 0);
        layout.setConstraints(scalePanel, gbc);
        pageTab.add(scalePanel);

        // Panel for Fit to Pages Wide By N Pages Tall control
        JPanel fitPanel = new JPanel();
        panelLayout = new GridBagLayout();
        panelGbc = new GridBagConstraints();
        fitPanel.setLayout(panelLayout);
        // Like the scale field, this one gets its width from the horizontal fill, not from a
        // column count.
        fitField = new JTextField();
        panelGbc.gridx = 0;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.HORIZONTAL;
        panelGbc.weightx = 1.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelGbc.insets = new Insets(0, 5, 20, 0);
        panelLayout.setConstraints(fitField, panelGbc);
        fitPanel.add(fitField);

        // Fit mode Combo Box
        String fitOptions[] = new String[] {
                Messages.getString(encodedStrings[36]),
                Messages.getString(encodedStrings[24])
        };

        // Option order is part of the contract: populateFields and collectFields treat index 0 as
        // pages wide and index 1 as pages tall.
        fitModeCombo = new JComboBox(fitOptions);
        panelGbc.gridx = 1;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.HORIZONTAL;
        panelGbc.weightx = 1.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelGbc.insets = new Insets(0, 5, 20, 0);
        panelLayout.setConstraints(fitModeCombo, panelGbc);
        fitPanel.add(fitModeCombo);

        // Add the fit panel to our fit line
        gbc.gridx = 2;
        // Row 5 puts the fit controls beside the fit radio button.
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(3, 0, 0, 0);
        layout.setConstraints(fitPanel, gbc);
        pageTab.add(fitPanel);
        tabbedPane.addTab(Messages.getString(encodedStrings[33]), pageTab);

        // *** MARGINS TAB *******************************************************
        JPanel marginsTab = new JPanel();
        layout = new GridBagLayout();
        gbc = new GridBagConstraints();
        marginsTab.setLayout(layout);

        // Margins tab grid: a header across columns 2 to 6, left and top in columns 2 to 6, and
        // right and bottom in columns 7 to 10.
        lbl = new JLabel(Messages.getString(encodedStrings[34]));
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 5;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 10, 0);
        layout.setConstraints(lbl, gbc);
        marginsTab.add(lbl);

        // Line 1 of controls
        lbl = new JLabel(Messages.getString(encodedStrings[28]));
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(10, 15, 0, 0);
        layout.setConstraints(lbl, gbc);
        marginsTab.add(lbl);

        // Left Margin control
        leftMarginField = new JTextField();
        // Weight 1 on every margin field shares spare width among the fields, not the labels.
        gbc.gridx = 4;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(leftMarginField, gbc);
        marginsTab.add(leftMarginField);

        // Line 2 of controls
        lbl = new JLabel(Messages.getString(encodedStrings[26]));
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 15, 0, 0);
        layout.setConstraints(lbl, gbc);
        marginsTab.add(lbl);

        // Top Margin control
        topMarginField = new JTextField();
        gbc.gridx = 4;
        gbc.gridy = 3;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(topMarginField, gbc);
        marginsTab.add(topMarginField);

        // Line 1 of controls
        lbl = new JLabel(Messages.getString(encodedStrings[35]));
        gbc.gridx = 7;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 15, 0, 0);
        layout.setConstraints(lbl, gbc);
        marginsTab.add(lbl);

        // Right Margin control
        rightMarginField = new JTextField();
        gbc.gridx = 9;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(rightMarginField, gbc);
        marginsTab.add(rightMarginField);
        // Line 2 of controls
        lbl = new JLabel(Messages.getString(encodedStrings[25]));
        gbc.gridx = 7;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 15, 0, 0);
        layout.setConstraints(lbl, gbc);
        marginsTab.add(lbl);

        // Bottom Margin control
        bottomMarginField = new JTextField();
        gbc.gridx = 9;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(bottomMarginField, gbc);
        marginsTab.add(bottomMarginField);
        tabbedPane.addTab(Messages.getString(encodedStrings[12]), marginsTab);

        // *** PRINTING TAB ******************************************************
        JPanel printTab = new JPanel();  // Printing panel tab contents
        layout = new GridBagLayout();
        gbc = new GridBagConstraints();
        printTab.setLayout(layout);

        // The print background checkbox
        backgroundCheck = new JCheckBox(Messages.getString(encodedStrings[20]));
        // Checked only until populateFields applies the stored printBackground value.
        backgroundCheck.setSelected(true);
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 20, 0, 0);
        layout.setConstraints(backgroundCheck, gbc);
        printTab.add(backgroundCheck);

        // Panel holding the print mode combo box and its labels
        JPanel printModePanel = new JPanel();
        panelLayout = new GridBagLayout();
        panelGbc = new GridBagConstraints();
        printModePanel.setLayout(panelLayout);

        // Label for the print mode combo box
        lbl = new JLabel(Messages.getString(encodedStrings[17]));
        panelGbc.gridx = 0;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.NONE;
        panelGbc.weightx = 0.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelLayout.setConstraints(lbl, panelGbc);
        printModePanel.add(lbl);

        // Printing Mode ComboBox
        String printModes[] = new String[] {
                Messages.getString(encodedStrings[19]),
                Messages.getString(encodedStrings[29])
        };
        // Items are localized strings; populateFields selects by equality, and a stored printMode
        // that matches neither item leaves the combo's current selection unchanged.
        printModeCombo = new JComboBox(printModes);
        panelGbc.gridx = 1;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.NONE;
        panelGbc.weightx = 0.00;
        panelGbc.weighty = 0.00;
        panelGbc.anchor = GridBagConstraints.WEST;
        panelGbc.insets = new Insets(0, 10, 0, 0);
        panelLayout.setConstraints(printModeCombo, panelGbc);
        printModePanel.add(printModeCombo);

        // Label to the right of the print mode combo box
        lbl = new JLabel(Messages.getString(encodedStrings[23]));
        panelGbc.gridx = 2;
        panelGbc.gridy = 0;
        panelGbc.gridwidth = 1;
        panelGbc.gridheight = 1;
        panelGbc.fill = GridBagConstraints.HORIZONTAL;
        panelGbc.weightx = 1.00;
        panelGbc.weighty = 1.00;
        panelGbc.anchor = GridBagConstraints.NORTH;
        panelGbc.insets = new Insets(0, 10, 0, 0);
        panelLayout.setConstraints(lbl, panelGbc);
        printModePanel.add(lbl);

        // Add the entire printModePanel back to the printTab panel
        gbc = new GridBagConstraints();
        // Fresh constraints, so no values carry over from the background checkbox.
        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 22, 0, 0);
        layout.setConstraints(printModePanel, gbc);
        printTab.add(printModePanel);

        // Border printing checkbox
        borderCheck = new JCheckBox(Messages.getString(encodedStrings[21]));
        // Row 3 sits between the background checkbox in row 2 and the print-mode panel in row 4,
        // so the border checkbox appears above the panel even though it is added after it.
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(10, 20, 0, 0);
        layout.setConstraints(borderCheck, gbc);
        printTab.add(borderCheck);
        tabbedPane.addTab(Messages.getString(encodedStrings[15]), printTab);

        //Add the tabbed pane to this panel.
        mainGbc.gridx = 0;
        mainGbc.gridy = 0;
        mainGbc.gridwidth = 1;
        mainGbc.gridheight = 1;
        mainGbc.fill = GridBagConstraints.NONE;
        mainGbc.weightx = 0.00;
        mainGbc.weighty = 0.00;
        mainGbc.anchor = GridBagConstraints.WEST;
        mainLayout.setConstraints(tabbedPane,mainGbc);
        mainPanel.add(tabbedPane);

        // The bottom panel with the four action buttons
        JPanel bottomPanel = new JPanel();
        layout = new GridBagLayout();
        gbc = new GridBagConstraints();
        bottomPanel.setLayout(layout);

        JButton btn;
        // The four buttons are added in columns 0 to 3; add order matters because the listeners
        // below are attached by component index.
        btn = new JButton(Messages.getString(encodedStrings[30]));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(10, 7, 0, 7);
        layout.setConstraints(btn, gbc);
        bottomPanel.add(btn);

        btn = new JButton(Messages.getString(encodedStrings[10]));
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(10, 7, 0, 7);
        layout.setConstraints(btn, gbc);
        bottomPanel.add(btn);

        btn = new JButton(Messages.getString(encodedStrings[32]));
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(10, 7, 0, 7);
        layout.setConstraints(btn, gbc);
        bottomPanel.add(btn);

        btn = new JButton(Messages.getString(encodedStrings[31]));
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.00;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(10, 7, 0, 7);
        layout.setConstraints(btn, gbc);
        bottomPanel.add(btn);

        // Add the bottom buttons panel to our panel
        mainGbc.gridx = 0;
        mainGbc.gridy = 1;
        mainGbc.gridwidth = 1;
        mainGbc.gridheight = 1;
        mainGbc.fill = GridBagConstraints.HORIZONTAL;
        mainGbc.weightx = 0.00;
        mainGbc.weighty = 0.00;
        mainGbc.anchor = GridBagConstraints.NORTH;
        mainLayout.setConstraints(bottomPanel, mainGbc);
        mainPanel.add(bottomPanel);

        // Add action listeners to all the buttons in the bottom panel
        btn = (JButton) bottomPanel.getComponent(2);
        btn.addActionListener(new CancelAction(this));
        btn = (JButton) bottomPanel.getComponent(3);
        btn.addActionListener(new PreviewAction(this));
        btn = (JButton) bottomPanel.getComponent(1);
        btn.addActionListener(new OkAction(this));
        btn = (JButton) bottomPanel.getComponent(0);
        btn.addActionListener(new PrintAction(this));

        // Add input verifier to the scale field
        scaleField.setInputVerifier(new RangeVerifier(1, 100));

        // Populate fields with appropriate data
        populateFields();
        // Returned panel becomes the frame's content pane; every control field is set by now.
        return mainPanel;
    }

    ///////////////////////////////////////////////////////////////////////////
    private void populateFields() {
        // Writes the fields into the controls and needs buildContentPanel to have run.
        // selectedPaperIndex must be -1 or within the combo, as JComboBox rejects other indexes
        // with IllegalArgumentException, for example a stored index 0 with an empty paper list.
        boolean alternateFlow = BuildFlags.flag != 0;
        String  lefts, tops, rights, bottoms;
        DecimalFormat df;

        // Paper tab: Paper Combo
        paperSizeCombo.setSelectedIndex(selectedPaperIndex);

        // Create a formatter here to make sure
        // only 2 decimal points, and the '.' that collectFields reads, are used
        df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // The pattern uses HALF_EVEN rounding, the DecimalFormat default: 36 / 72 shows as "0.5",
        // 54 / 72 as "0.75", 72 / 72 as "1", and 24 / 72 as "0.33".
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(0);

        // Margins in inches (stored values are in 1/72 inch)
        lefts = df.format(marginLeft / 72.0);
        // Top works the same way: a marginTop of 18 shows as "0.25".
        tops = df.format(marginTop / 72.0);

        // With no paper width yet, the right margin shows 0 instead of a derived value; otherwise
        // 612, 468 and 72 give (612 - 468 - 72) / 72 = "1". The bottom margin has no such guard,
        // e.g. 792, 648 and 72 give "1".
        if(paperWidth == 0.0)
            rights = df.format(0.0);
        else
            rights = df.format((paperWidth - printableWidth - marginLeft) / 72.0);
        bottoms = df.format((paperHeight - printableHeight - marginTop) / 72.0);

        // Populate margins tab
        leftMarginField.setText(lefts);
        topMarginField.setText(tops);
        rightMarginField.setText(rights);
        bottomMarginField.setText(bottoms);

        // Orientation ButtonGroup
        if(paperWidth > paperHeight) {
            // Orientation is read from the stored size because collectFields stores swapped
            // dimensions for landscape; equal width and height count as portrait.
            landscapeButton.setSelected(true);
            portraitButton.setSelected(false);
            // When BuildFlags.flag is nonzero, portrait is selected even for a wider-than-tall
            // size.
            if (alternateFlow) {
                portraitButton.setSelected(true);
                landscapeButton.setSelected(false);
            }
        }
        else {
            portraitButton.setSelected(true);
            landscapeButton.setSelected(false);
        }

        // Scaling ButtonGroup with Scale Percentage & Fit To
        boolean scaleSelected = scalingMode.equals(Messages.getString(encodedStrings[39]));
        // Exactly one of the two buttons ends selected; only a mode equal to the scale message
        // string picks scaleButton.
        scaleButton.setSelected(scaleSelected);
        fitButton.setSelected(!scaleSelected);
        // The percentage is written even when fit is active, so both values stay visible in their
        // fields.
        scaleField.setText(Integer.toString(scalePercent));
        // This is the same value collectFields stores for pages tall; any other mode shows pages
        // wide with index 0.
        if(scalingMode.equals(encodedStrings[38])) {
            fitField.setText(Integer.toString(pagesTall));
            fitModeCombo.setSelectedIndex(1);
            if (alternateFlow) {
                fitField.setText(Integer.toString(pagesWide));
                fitModeCombo.setSelectedIndex(0);
            }
        }
        else {
            fitField.setText(Integer.toString(pagesWide));
            fitModeCombo.setSelectedIndex(0);
        }

        backgroundCheck.setSelected(printBackground);
        // Selection by equality with the combo's items, as described where the combo is built.
        printModeCombo.setSelectedItem(printMode);
        borderCheck.setSelected(printBorders);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Returns 0 if all is okay, -1 otherwise
    private int collectFields() {
        // Reads the controls back in order: paper, orientation, margins, scaling, printing. Each
        // section has its own try, so an unexpected exception is logged and the next section still
        // runs. Only number-parse failures set -1 and show a warning; the instance fields change
        // either way, but AppEnvironment is written only when the result is 0.
        boolean alternateFlow = BuildFlags.flag != 0;
        // paperIndex stays 0 if reading the combo fails, and that 0 is what gets saved.
        int res = 0, paperIndex = 0;
        double left = 0.0;
        double right = 0.0;
        double top = 0.0;
        double bottom = 0.0;
        String leftm, rightm, topm, bottomm;
        String scalem, widem;
        PaperSize paper;

        // Paper tab
        try {
            paperIndex = paperSizeCombo.getSelectedIndex();
            // With an empty paper list the size keeps its earlier value, which may be a stored
            // landscape size. A combo index of -1 makes get throw, which is logged, and the size
            // is left unchanged.
            if(paperSizes.size() > 0) {
                paper = paperSizes.get(paperIndex);
                paperWidth = paper.getWidth();
                paperHeight= paper.getHeight();
            }
        }
        catch(Exception e) {
            showError(encodedStrings[42], encodedStrings[47] +
                    e.getClass().getName() + encodedStrings[2] + e.getMessage());
        }

        // Orientation ButtonGroup
        try {
            // Afterwards width is never greater than height, so the landscape swap below gives the
            // same result either way: a stored 792 × 612 becomes 612 × 792 here and 792 × 612
            // again after the swap.
            if(paperWidth > paperHeight) {
                // A turned size, as an earlier landscape OK stored it when the paper list gave none: turn it upright first
                double tmp = paperWidth;
                paperWidth = paperHeight;
                paperHeight = tmp;
            }
            // With no paper width at all the page stays portrait even if landscape is selected.
            if(landscapeButton.isSelected() && paperWidth > 0.0) {
                // Swap paper width and height in this case
                double tmp = paperWidth;
                paperWidth = paperHeight;
                paperHeight = tmp;
                setPageType(PageFormat.LANDSCAPE);
                // When BuildFlags.flag is nonzero, the swapped size is kept but the page type is
                // set to portrait.
                if (alternateFlow)
                    setPageType(PageFormat.PORTRAIT);
            }
            else
                setPageType(PageFormat.PORTRAIT);
        }
        catch(Exception e) {
            showError(encodedStrings[42], encodedStrings[51] +
                    e.getClass().getName() + encodedStrings[2] + e.getMessage());
        }

        // Margins controls
        try {
            leftm = leftMarginField.getText();
            rightm = rightMarginField.getText();
            topm = topMarginField.getText();
            bottomm = bottomMarginField.getText();
            // Values reset before parsing; if one parse fails, the ones already parsed keep their
            // values and the rest stay 0, and these are still used below.
            left = 0.0;
            right = 0.0;
            top = 0.0;
            bottom = 0.0;

            try {
                left = Double.parseDouble(leftm);
                right = Double.parseDouble(rightm);
                top = Double.parseDouble(topm);
                bottom = Double.parseDouble(bottomm);
            }
            catch(NumberFormatException nfe) {
                // Show warning message
                MessageLog.showWarning(Messages.getString(encodedStrings[50]));
                res = -1;
            }
        }
        catch(Exception e) {
            showError(encodedStrings[42], encodedStrings[48] +
                    e.getClass().getName() + encodedStrings[2] + e.getMessage());
        }

        try {
            // Inches become 1/72 inch: left 0.5, right 0.75 on a 612-wide paper give marginLeft 36
            // and printableWidth 612 - 36 - 54 = 522. Printable width is forced to 0 when there is
            // no paper width; height has no such guard.
            marginLeft = left * 72.0;
            marginTop = top * 72.0;
            printableWidth = (paperWidth <= 0.0) ? 0.0 : paperWidth - left * 72.0 - right * 72.0;
            printableHeight = paperHeight - top * 72.0 - bottom * 72.0;
        }
        catch(Exception e) {
            showError(encodedStrings[42], encodedStrings[45] +
                    e.getClass().getName() + encodedStrings[2] + e.getMessage());
        }

        // Scaling radio buttons and value(s)
        scaling: {
            // The labeled block lets each branch leave with break once its mode is stored, so only
            // one of percentage, pages wide or pages tall is written. Scale is chosen first, then
            // fit index 0, and anything else falls to pages tall. When BuildFlags.flag is nonzero,
            // an unexpected exception in a branch falls through to the next branch.
            if (scaleButton.isSelected()) {
                try {
                    // The mode is stored before the number is parsed, so a bad number still
                    // changes scalingMode in the fields, though nothing is saved.
                    scalingMode = Messages.getString(encodedStrings[39]);
                    scalem = scaleField.getText();
                    try {
                        // Integer.parseInt accepts no spaces or decimals, so " 50" or "50.0" gives
                        // the warning and -1.
                        scalePercent = Integer.parseInt(scalem);
                        break scaling;
                    } catch (NumberFormatException nfe) {
                        // Show warning message
                        MessageLog.showWarning(Messages.getString(encodedStrings[54]));
                        res = -1;
                        break scaling;
                    }
                }
                catch(Exception e) {
                    showError(encodedStrings[42], encodedStrings[55] +
                            e.getClass().getName() + encodedStrings[2] + e.getMessage());
                    if (!alternateFlow)
                        break scaling;
                }
            }
            // One field serves both fit modes; the text goes into pagesWide or pagesTall, and the
            // other count keeps its previous value.
            widem = fitField.getText();
            if (fitModeCombo.getSelectedIndex() == 0) {
                // Pages wide
                try {
                    // The pages-wide mode is a raw entry of encodedStrings, while the scale mode
                    // goes through Messages.getString; populateFields compares in the same two
                    // ways.
                    scalingMode = encodedStrings[44];
                    try {
                        pagesWide = Integer.parseInt(widem);
                        break scaling;
                    } catch (NumberFormatException nfe) {
                        // Show warning message
                        MessageLog.showWarning(Messages.getString(encodedStrings[46]));
                        res = -1;
                        break scaling;
                    }
                }
                catch(Exception e) {
                    showError(encodedStrings[42], encodedStrings[52] +
                            e.getClass().getName() + encodedStrings[2] + e.getMessage());
                    if (!alternateFlow)
                        break scaling;
                }
            }
            // Pages tall
            try {
                // Reached only when fit is selected with combo index 1, or by fall-through when
                // BuildFlags.flag is nonzero.
                scalingMode = encodedStrings[38];
                try {
                    pagesTall = Integer.parseInt(widem);
                } catch (NumberFormatException nfe) {
                    // Show warning message
                    MessageLog.showWarning(Messages.getString(encodedStrings[49]));
                    res = -1;
                }
            }
            catch(Exception e) {
                showError(encodedStrings[42], encodedStrings[53] +
                        e.getClass().getName() + encodedStrings[2] + e.getMessage());
            }
        }

        // Printing Tab
        printBackground = backgroundCheck.isSelected();
        try {
            // The cast holds because every item in the combo is a String.
            printMode = (String)printModeCombo.getSelectedItem();
            printBorders = borderCheck.isSelected();
        }
        catch(Exception e) {
            showError(encodedStrings[42], encodedStrings[43] +
                    e.getClass().getName() + encodedStrings[2] + e.getMessage());
        }

        // Copy the appropriate settings to AppEnvironment
        if (res == 0) {
            // Scaling and printing settings
            AppEnvironment.scalingModeSetting().setValue(scalingMode);
            // All three scaling values are saved whatever the mode, so values for the inactive
            // modes carry over between sessions.
            AppEnvironment.scalePercentSetting().setValue(scalePercent);
            AppEnvironment.pagesWideSetting().setValue(pagesWide);
            AppEnvironment.pagesTallSetting().setValue(pagesTall);
            AppEnvironment.printBackgroundSetting().setValue(printBackground);
            AppEnvironment.printModeSetting().setValue(printMode);
            AppEnvironment.printBordersSetting().setValue(printBorders);

            // Paper size
            AppEnvironment.paperWidthSetting().setValue(paperWidth);
            // The saved size is already turned for landscape, which is how populateFields later
            // works out the orientation.
            AppEnvironment.paperHeightSetting().setValue(paperHeight);

            // Margins tab
            AppEnvironment.marginLeftSetting().setValue(marginLeft);
            AppEnvironment.marginTopSetting().setValue(marginTop);
            // Save our printable area
            AppEnvironment.printableWidthSetting().setValue(printableWidth);
            AppEnvironment.printableHeightSetting().setValue(printableHeight);
            // The combo position saved here is what loadSettings reads back as selectedPaperIndex
            // on the next showing.
            AppEnvironment.pageTypeSetting().setValue(pageType);
            AppEnvironment.paperIndexSetting().setValue(paperIndex);
        }
        return res;
    }

    ///////////////////////////////////////////////////////////////////////////
    private void commitAndClose() {
        // On a parse failure the warning has been shown and the dialog stays open, so the user can
        // correct the fields.
        if (collectFields() == 0) {
            hideAndRefresh();
            // A preview is updated only when it is visible: it goes back to its first page before
            // the new setup is applied and redrawn.
            if (SPVFrame.previewWindow != null && SPVFrame.previewWindow.isVisible()) {
                SPVFrame.previewWindow.setPageIndex(0);
                SPVFrame.previewWindow.applyPageSetup();
                SPVFrame.previewWindow.refreshPreview();
                SPVFrame.previewWindow.setVisible(true);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private void cancelAndClose() {
        // pageType is not copied from the snapshot; the collectFields call below sets it again
        // from the landscape button, which populateFields sets from the restored width and height.
        marginLeft = lastInstance.getMarginLeft();
        marginTop = lastInstance.getMarginTop();
        printableHeight = lastInstance.getPrintableHeight();
        printableWidth = lastInstance.getPrintableWidth();
        paperWidth = lastInstance.getPaperWidth();
        paperHeight = lastInstance.getPaperHeight();
        selectedPaperIndex = lastInstance.getSelectedPaperIndex();
        scalingMode = lastInstance.getScalingMode();
        scalePercent = lastInstance.getScalePercent();
        pagesWide = lastInstance.getPagesWide();
        pagesTall = lastInstance.getPagesTall();
        printMode = lastInstance.getPrintMode();
        printBorders = lastInstance.isPrintBorders();
        printBackground = lastInstance.isPrintBackground();
        // Put the restored values back into the fields and the settings, which a Preview has changed
        populateFields();
        // Its result is not checked; the values come from populateFields, which always writes
        // numbers that parse again.
        collectFields();

        hideAndRefresh();
    }

    ///////////////////////////////////////////////////////////////////////////
    private void commitAndRefresh() {
        // On valid input a visible preview is refreshed and the method returns; otherwise the main
        // window's view is refreshed. When BuildFlags.flag is nonzero, a visible preview and the
        // main view are both refreshed. The dialog stays open in every case.
        boolean alternateFlow = BuildFlags.flag != 0;

        if(collectFields() == 0) {
            if(SPVFrame.previewWindow != null && SPVFrame.previewWindow.isVisible()) {
                SPVFrame.previewWindow.setPageIndex(0);
                SPVFrame.previewWindow.applyPageSetup();
                SPVFrame.previewWindow.refreshPreview();
                SPVFrame.previewWindow.setVisible(true);        // To refresh the preview window
                if (!alternateFlow)
                    return;
            }
            SPVFrame.mainWindow.refreshView();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private void commitAndShow() {
        // Prints only when every field parsed; the dialog stays open while printing.
        if(collectFields() == 0)
            Printer.print();
    }

    ///////////////////////////////////////////////////////////////////////////
    private void loadSettings() {
        // Reads the paper file again on every call, replacing the static list shared by all
        // instances, before the settings are copied into the fields.
        paperSizes = loadPaperSizes();
        selectedPaperIndex = AppEnvironment.paperIndexSetting().getValue();
        paperWidth = AppEnvironment.paperWidthSetting().getValue();
        paperHeight = AppEnvironment.paperHeightSetting().getValue();
        marginLeft = AppEnvironment.marginLeftSetting().getValue();
        marginTop = AppEnvironment.marginTopSetting().getValue();
        printableWidth = AppEnvironment.printableWidthSetting().getValue();
        printableHeight = AppEnvironment.printableHeightSetting().getValue();

        scalingMode = AppEnvironment.scalingModeSetting().getValue();
        scalePercent = AppEnvironment.scalePercentSetting().getValue();
        pagesWide = AppEnvironment.pagesWideSetting().getValue();
        pagesTall = AppEnvironment.pagesTallSetting().getValue();
        printMode = AppEnvironment.printModeSetting().getValue();
        printBorders = AppEnvironment.printBordersSetting().getValue();
        printBackground = AppEnvironment.printBackgroundSetting().getValue();

        // pageType is read last; populateFields does not use it and works out orientation from
        // paperWidth and paperHeight.
        pageType = AppEnvironment.pageTypeSetting().getValue();
    }

    ///////////////////////////////////////////////////////////////////////////
    static private void showError(String source, String message) {
        // Only logs, through SPVFrame.logMessage, with the source placed between two fixed parts;
        // it is static so the static loadPaperSizes can call it.
        SPVFrame.logMessage(encodedStrings[40] + source +
                encodedStrings[41] + message);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Entry points used by the button listeners of the dialog

    static void commitAndCloseOf(PageSetupDialog setup) {
        // These package-level static methods let the listener classes, which receive the instance,
        // call the private actions.
        setup.commitAndClose();
    }

    static void cancelAndCloseOf(PageSetupDialog setup) {
        setup.cancelAndClose();
    }

    static void commitAndRefreshOf(PageSetupDialog setup) {
        setup.commitAndRefresh();
    }

    static void commitAndShowOf(PageSetupDialog setup) {
        setup.commitAndShow();
    }
}
