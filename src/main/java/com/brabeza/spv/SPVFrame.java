/*
 * Builds and runs the viewer's main window. main passes the licence check and then creates the
 * frame on the Swing event thread. The constructor assembles the filter and search bars, the date
 * range panel, a card-layout view area and the menus. Much state lives in static fields, so static
 * helpers such as showView, beginBusy and getSearchBar reach the one frame through instance and
 * need the constructor to have run first. Opening a file goes through setSelectedPath and then
 * loadSelectedFile, which reads the project with MPXJ, makes it current in ProjectManager and
 * pushes it to the views and listeners.
 */
package com.brabeza.spv;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import com.brabeza.FilterCondition;
import com.brabeza.MainWindow;
import com.brabeza.PlanView;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.reader.UniversalProjectReader;

/**
 * The main window of the viewer, and its start.
 */
public class SPVFrame extends JFrame implements FilterListener {
    /**
     * Product code handed to the licence check in main.
     */
    static final int PRODUCT_ID = 1;

    public static JFrame mainFrame = null;
    public static SPVFrame instance = null;
    public static MainWindow mainWindow = null;
    public static PreviewWindow previewWindow = null;
    public static int checkCounter;

    /**
     * Path to open; loadSelectedFile reads it, so setSelectedPath has to be called first.
     */
    private static String selectedPath = null;
    private static boolean saved = true;
    private static int searchContext = 0;
    private static boolean initialized = false;
    /**
     * A daemon timer: its thread does not keep the JVM running once the window has closed.
     */
    private static final Timer timer = new Timer(true);
    /**
     * Created once, when the class loads, and shared with every caller through getSearcher and
     * getItemStore.
     */
    private static final Searcher searcher = new Searcher();
    private static final ItemStore itemStore = new ItemStore();

    private final SearchBar searchBar;
    private final FilterToolBar filterToolBar;
    private final DateRangePanel dateRangePanel;
    private final AnnotationsView annotationsView;
    final SearchResultsView resultsView;
    /**
     * Cards are named by the decimal view number, so showView's Integer.toString(view) has to
     * match the names given in the constructor.
     */
    private final JPanel viewArea = new JPanel(new CardLayout());
    private final JLabel statusLine = new JLabel(" ");
    private final Printer printer = new Printer();
    private final PageSetupDialog pageSetupDialog = new PageSetupDialog();

    public static void main(String[] args) {
        AppPaths.initLookAndFeel();
        // A failed check returns before any window exists; the frame is then built on the event
        // dispatch thread, as Swing requires.
        if (!AppPaths.checkLicenseState(false, PRODUCT_ID, true)) {
            return;
        }
        SwingUtilities.invokeLater(() -> new SPVFrame().setVisible(true));
    }

    SPVFrame() {
        super(Messages.getString("app.title"));
        // The static references are set first, so static helpers such as setStatus and showView
        // find this frame from here on.
        instance = this;
        mainFrame = this;
        mainWindow = new MainWindow();
        previewWindow = new PreviewWindow();
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        searchBar = new SearchBar(this);
        filterToolBar = new FilterToolBar(Messages.getString("filter.title"), this, mainWindow);
        dateRangePanel = new DateRangePanel();
        // The panel listens to its own mouse events, and registering it with the ToolTipManager
        // lets its tooltips appear.
        dateRangePanel.addMouseListener(dateRangePanel);
        dateRangePanel.addMouseMotionListener(dateRangePanel);
        ToolTipManager.sharedInstance().registerComponent(dateRangePanel);
        // Hidden until a project is loaded; loadSelectedFile makes it visible.
        dateRangePanel.setVisible(false);
        annotationsView = new AnnotationsView();
        resultsView = new SearchResultsView();

        viewArea.add(mainWindow, "0");
        viewArea.add(annotationsView, "1");
        viewArea.add(resultsView, "7");

        JPanel bars = new JPanel();
        bars.setLayout(new BoxLayout(bars, BoxLayout.Y_AXIS));
        bars.add(filterToolBar);
        bars.add(searchBar);
        bars.add(dateRangePanel);
        getContentPane().add(bars, BorderLayout.NORTH);
        getContentPane().add(viewArea, BorderLayout.CENTER);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        setJMenuBar(createMenuBar());
        setSize(900, 650);
        setLocationRelativeTo(null);
        // Set last, so isInitialized turns true only after the whole window is built.
        initialized = true;
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu(Messages.getString("menu.file"));
        addItem(file, "menu.open", () -> new FileChooserHandler(this).showDialog());
        addItem(file, "menu.saveAs", AppPaths::promptSaveProject);
        file.addSeparator();
        addItem(file, "menu.pageSetup", () -> pageSetupDialog.showDialog(this));
        // The preview is reset to the first page and takes the current page setup before it
        // renders.
        addItem(file, "menu.preview", () -> {
            previewWindow.setPageIndex(0);
            previewWindow.applyPageSetup();
            previewWindow.refreshPreview();
            previewWindow.setVisible(true);
        });
        addItem(file, "menu.print", Printer::print);
        file.addSeparator();
        addItem(file, "menu.exit", () -> System.exit(0));
        JMenu view = new JMenu(Messages.getString("menu.view"));
        addItem(view, "menu.project", () -> showView(0, null));
        addItem(view, "menu.annotations", () -> showView(1, null));
        addItem(view, "menu.settings", () -> SettingsDialog.show(this));
        JMenu help = new JMenu(Messages.getString("menu.help"));
        JMenuItem launch = new JMenuItem(new LaunchAction(printer));
        launch.setText(Messages.getString("menu.web"));
        help.add(launch);
        JMenuItem details = new JMenuItem(new CopyDetailsAction(printer));
        details.setText(Messages.getString("menu.mail"));
        help.add(details);
        bar.add(file);
        bar.add(view);
        bar.add(help);
        return bar;
    }

    /**
     * Each menu item simply runs its Runnable when clicked, on the event thread.
     */
    private static void addItem(JMenu menu, String key, Runnable action) {
        JMenuItem item = new JMenuItem(Messages.getString(key));
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    /**
     * @return the path when it names a readable project file, else null
     */
    String validatePath(String path) {
        // Null, a directory, an unreadable file and a file the project filter rejects all yield
        // null; for example, a readable notes.txt fails the filter.
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() && new ProjectFileFilter().accept(file) ? path : null;
    }

    /**
     * Reads the selected project file and shows it.
     */
    void loadSelectedFile() {
        // The wait cursor and the loading flag are undone in finally, so a failed read never
        // leaves the window marked busy.
        beginBusy();
        LoadState.setLoading(true);
        try {
            File file = new File(getSelectedPath());
            ProjectFile projectFile = new UniversalProjectReader().read(file);
            // A null result is turned into an exception so that it takes the same warning path as
            // a read error.
            if (projectFile == null) {
                throw new IllegalArgumentException(file.getPath());
            }
            Project project = new Project(file, projectFile);
            // An exception thrown by any step from here on is caught below and shown as a warning
            // with its message; steps already done are not undone.
            ProjectManager.getInstance().setCurrentProject(project);
            AppEnvironment.getSettings().setLastDirectory(file.getParent());
            mainWindow.setProjectFile(projectFile);
            new AppPaths().loadPreferences(mainWindow);
            ShadowDataFileManager.getInstance().load(file);
            // The project's start and finish become the date range; toDate passes null through
            // when the project has no such date.
            DateRangeModel.getInstance().setDateRange(toDate(projectFile.getProjectProperties().getStartDate()),
                    toDate(projectFile.getProjectProperties().getFinishDate()), false);
            dateRangePanel.setVisible(true);
            filterToolBar.resetBoxes();
            ListenerRegistry.getInstance().fireViewChanged(mainWindow, Collections.<PlanView>singletonList(mainWindow));
            ListenerRegistry.getInstance().fireDataRefreshed(mainWindow.getResources());
            AnnotationsView.refreshAnnotations(annotationsView);
            showView(0, null);
            setTitle(Messages.getString("app.title") + " - " + file.getName());
            MessageLog.showStatus(Messages.getString("open.done") + " " + file.getPath());
        } catch (Exception e) {
            MessageLog.showWarning(Messages.getString("open.failed") + " " + e.getMessage());
        } finally {
            LoadState.setLoading(false);
            endBusy();
        }
    }

    /**
     * Reads the local date-time in the JVM's default time zone; for example, 08:00 in a zone one
     * hour ahead of UTC becomes the instant 07:00 UTC.
     */
    static Date toDate(LocalDateTime value) {
        return value == null ? null : Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
    }

    public void filterChanged(boolean reset, FilterToolBar toolBar) {
        List<FilterCondition> conditions = new ArrayList<FilterCondition>();
        // Each filter value is parsed on its own, and all of the resulting conditions are joined
        // into one list; no values give an empty list.
        for (String value : toolBar.getFilter().getValues()) {
            conditions.addAll(FilterCondition.parse(value, false, mainWindow));
        }
        mainWindow.setConditions(conditions);
    }

    public static String getBaseDirectory() {
        // The JVM's working directory with a trailing separator, so a caller can append a file
        // name directly.
        return System.getProperty("user.dir") + File.separator;
    }

    public static Project getCurrentProject() {
        return ProjectManager.getInstance().getCurrentProject();
    }

    public static MainWindow getMainWindow() {
        return mainWindow;
    }

    public static void prepareForSave() {
        // A cell that is still being edited is committed first, so the save sees its value.
        if (mainWindow.getTable().isEditing()) {
            mainWindow.getTable().getCellEditor().stopCellEditing();
        }
    }

    public static void setSaved(boolean value) {
        saved = value;
    }

    public static String getLookAndFeel() {
        return UIManager.getSystemLookAndFeelClassName();
    }

    public static SearchBar getSearchBar() {
        return instance.searchBar;
    }

    public static void setSearchContext(int projectId) {
        searchContext = projectId;
    }

    public static Searcher getSearcher() {
        return searcher;
    }

    public static ItemStore getItemStore() {
        return itemStore;
    }

    /**
     * Switches the view area: 0 the project view, 1 the annotations view, 7 the search results.
     */
    public static void showView(int view, Object data) {
        // Cards 7 and 1 are refreshed before they are shown, and for 7 data has to be a
        // SearchResults; any other number only flips the card, and CardLayout ignores a name it
        // does not know.
        if (view == 7) {
            instance.resultsView.load(mainWindow, (SearchResults) data);
        } else if (view == 1) {
            AnnotationsView.refreshAnnotations(instance.annotationsView);
        }
        ((CardLayout) instance.viewArea.getLayout()).show(instance.viewArea, Integer.toString(view));
    }

    public static void beginBusy() {
        instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void endBusy() {
        instance.setCursor(Cursor.getDefaultCursor());
    }

    public static void showLinkCursor() {
        instance.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public static void resetCursor(boolean value) {
        instance.setCursor(Cursor.getDefaultCursor());
    }

    public static void setSelectedPath(String path) {
        selectedPath = path;
    }

    public static String getSelectedPath() {
        return selectedPath;
    }

    public static Timer getTimer() {
        return timer;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Writes a filter event of the open project to the log.
     */
    public static void fireEvent(Object event) {
        logMessage(String.valueOf(event));
    }

    public static void logMessage(String message) {
        // Lines go to standard error, prefixed with the local time.
        System.err.println(LocalDateTime.now() + " " + message);
    }

    public static void setStatus(String text) {
        // Guarded so that it can be called before the frame exists; the text is then dropped.
        if (instance != null) {
            instance.statusLine.setText(text);
        }
    }
}
