/*
 * Builds the main window of a desktop front end. The window edits a model of a main solution,
 * solids, reactions and sorption, saves it as a script, and runs an external executable on that
 * script. Most state lives in static fields: one shared data object, one database, and one panel
 * per tab, all created in the constructor and used by the static refresh, save and database-update
 * methods. main must create the progress bar before the constructor runs, because construction
 * reports progress through it; main then handles the command-line arguments. The file actions go
 * through clear, loadScript, writeScript and the save methods, and each of them reads and resets
 * the data's changed flag. runChess writes a script when one is needed, waits for the process to
 * end, and passes the results to the output, plot and piper panels.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import jplot.PrintTextPainter;
import jplot.SimpleEditor;

public class JChess extends JPanel {
	static final boolean debug = false;
	static final boolean demo = false;
	static final GregorianCalendar finalDate = new GregorianCalendar(2002, 11, 5);
	/**
	 * Computed once when the class loads, by getInstallationPath; it is empty when the intro image
	 * resource cannot be found.
	 */
	static String installationPath = getInstallationPath();
	static String introImage = "jchess-2.0.jpg";
	public static final String AppName = "JCHESS";
	/**
	 * A relative path, so the temporary script is written in the working directory. The
	 * constructor marks it for deletion at exit, and runChess writes to it whenever the data has
	 * no up-to-date saved script.
	 */
	private static final File temporaryFile = new File("#script#");
	public static JFrame frame;
	public static final String JCHESSversionNr = "1.1";
	public static final String JCHESSrevisionNr = "0";
	/**
	 * Used only to centre the frame on screen in main; the frame's actual size comes from pack.
	 */
	public static int WIDTH = 650;
	public static int HEIGHT = 560;
	/**
	 * A static handle to the single panel, so that static methods can reach instance state such as
	 * the shared file choosers.
	 */
	public static JChess chess;
	private JTabbedPane tabbedPane;
	private int toolTipIndex;
	private static ChInput input;
	private static ChDatabase dbs;
	static ChData data;
	public static ChUnits units;
	private ChStream stream;
	private Process process;
	static ChMainSol mainsol;
	static ChSolids solids;
	static ChSorption sorption;
	static ChOutput output;
	static ChReaction react;
	static ChDbOptions dbsOptions;
	static ChPlot plot;
	static ChDiagram diagram;
	static ChPiper piper;
	static ChNumParams numParams;
	static ChPreferences prefs;
	static ChDiagSettings diagSettings;
	/**
	 * The script on disk that the current data belongs to, or null for an unsaved scratch model;
	 * setTitle, saveScript and runChess all branch on it.
	 */
	static File scriptFile;
	static String shortName;
	static Dimension screenSize;
	static final Dimension preferredPanelSize = new Dimension(600, 450);
	public static JMenuBar menubar;
	public static StatusBar statusBar;
	public static final String FS = System.getProperty("file.separator");
	public static JDialog about;
	public static JFrame intro;
	/**
	 * Shared by the intro screen and by database parsing. main must create it before anything
	 * calls updateProgress, or construction fails.
	 */
	private static JProgressBar pb;
	private static int pbVar = 0;
	static JButton runButton;
	private JMenuItem mi_speciation;
	private JMenuItem mi_diagram;
	private SimpleEditor viewer;
	public static final String mac = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
	public static final String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
	public static final String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	public static final String windows = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	/**
	 * Class name of the active look and feel. updateLookAndFeel compares it by reference to skip
	 * repeated requests.
	 */
	public static String currentLookAndFeel;
	/**
	 * Each chooser is created on first use and then kept, so it remembers its last directory
	 * between uses.
	 */
	private JFileChooser execChooser;
	private JFileChooser scriptChooser;
	private JFileChooser dbsChooser;

	/**
	 * Builds the shared model objects first, then the menu, toolbar, status bar and tabs,
	 * reporting progress from 15 to 61 along the way. switchTo relies on the tab order set here: 0
	 * Main solution, 1 Solids, 2 Reactions, 3 Sorption, 4 Database, 5 Output, 6 Piper, 7 JPlot.
	 */
	public JChess(String name) {
		super(true);
		updateProgress(15);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		temporaryFile.deleteOnExit();
		setName(name);
		// data must come first because input and dbs are built on it.
		data = new ChData(frame);
		input = new ChInput(data);
		dbs = new ChDatabase(data);
		units = new ChUnits();
		// Set before any panel is built, because dbsOptions below is given chess and the dialogs
		// use it as their parent.
		chess = this;
		setLayout(new BorderLayout());
		updateProgress(20);
		menubar = makeMenuBar();
		add(menubar, BorderLayout.NORTH);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(), BorderLayout.NORTH);
		statusBar = new StatusBar();
		add(statusBar, BorderLayout.SOUTH);
		statusBar.setRight("Speciation Mode");
		stream = new ChStream("CHESS console output");
		updateProgress(34);
		tabbedPane = new JTabbedPane();
		panel.add(tabbedPane, BorderLayout.CENTER);
		mainsol = new ChMainSol(data, dbs, units);
		tabbedPane.addTab("Main solution", null, mainsol, "Composition of the main solution");
		updateProgress(42);
		solids = new ChSolids(data, dbs, units);
		tabbedPane.addTab("Solids", null, solids, "Settings of solid behaviour");
		react = new ChReaction(data, dbs, units, statusBar);
		tabbedPane.addTab("Reactions", null, react, "Reaction paths");
		updateProgress(52);
		sorption = new ChSorption(data, dbs, units, statusBar);
		tabbedPane.addTab("Sorption", null, sorption, "Surface complexation and exchange reactions");
		dbsOptions = new ChDbOptions(chess, data, dbs, statusBar);
		tabbedPane.addTab("Database", null, dbsOptions, "Database analyses and settings");
		output = new ChOutput(data);
		tabbedPane.addTab("Output", null, output, "Ouput files, settings and options");
		updateProgress(55);
		piper = new ChPiper(data, statusBar);
		tabbedPane.addTab("Piper", null, piper, "Piper diagrams");
		plot = new ChPlot(frame);
		tabbedPane.addTab("JPlot", null, plot, "JPlot, graphical settings");
		updateProgress(61);
		// The tabs must exist before this first load, because loadDatabase(true) passes the new
		// database to them through updateDatabaseEditors. If the load fails, a notice is shown and
		// the window still opens.
		if (!loadDatabase(true)) {
			JOptionPane.showMessageDialog(chess,
					"The default database couldn't be loaded, please load a database via the 'Database' tab.\n Use 'Settings' to set the path to your favorit default database.\nDatabases are typically installed in JChess 2.0/tdb.",
					"Notification", JOptionPane.INFORMATION_MESSAGE);
		}
		tabbedPane.setSelectedIndex(0);
		add(panel, BorderLayout.CENTER);
	}

	public JChess() {
		this("JCHESS");
	}

	/**
	 * pb is static and is created in main. introPanel sets its range to 0 through 100, so every
	 * value passed here is a percentage.
	 */
	private static void updateProgress(int value) {
		pb.setValue(value);
	}

	/**
	 * The menu items call the same methods as the toolbar buttons built in getToolbar, so both
	 * paths behave the same way.
	 */
	JMenuBar makeMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu fileMenu = bar.add(new JMenu("File"));
		fileMenu.setMnemonic('F');
		JMenuItem newItem = fileMenu.add(new JMenuItem("New", getImageIcon("New16.gif")));
		newItem.setMnemonic('N');
		newItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				clear();
			}
		});
		JMenuItem openItem = fileMenu.add(new JMenuItem("Open", getImageIcon("Open16.gif")));
		openItem.setMnemonic('O');
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				openScript();
			}
		});
		fileMenu.addSeparator();
		JMenuItem saveItem = fileMenu.add(new JMenuItem("Save", getImageIcon("Save16.gif")));
		saveItem.setMnemonic('S');
		saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				saveScript();
			}
		});
		JMenuItem saveAsItem = fileMenu.add(new JMenuItem("Save As", getImageIcon("SaveAs16.gif")));
		saveAsItem.setMnemonic('A');
		saveAsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				saveAsScript();
			}
		});
		fileMenu.addSeparator();
		JMenuItem viewItem = fileMenu.add(new JMenuItem("View settings ", getImageIcon("PrintPreview16.gif")));
		viewItem.setMnemonic('V');
		viewItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The viewer is built once and reused. It shows data.toString(), which is the same
				// text writeScript puts at the head of a saved script.
				if (viewer == null) {
					viewer = new SimpleEditor(chess, "Current Script", false, 540, 400);
				}
				viewer.show(200, 50, data.toString());
				setCursor(Cursor.getDefaultCursor());
			}
		});
		JMenuItem printItem = fileMenu.add(new JMenuItem("Print settings", getImageIcon("Print16.gif")));
		printItem.setMnemonic('P');
		printItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				printSettings();
			}
		});
		fileMenu.addSeparator();
		JMenuItem quitItem = fileMenu.add(new JMenuItem("Quit"));
		quitItem.setMnemonic('Q');
		quitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				quitDialog();
			}
		});
		fileMenu.addSeparator();

		// The group keeps only one of the two model items checked. If a switch is cancelled,
		// switchTo puts the check mark back afterwards.
		ButtonGroup group = new ButtonGroup();
		JMenu modelsMenu = bar.add(new JMenu("Models"));
		modelsMenu.setMnemonic('M');
		mi_speciation = new JCheckBoxMenuItem("Speciation");
		modelsMenu.add(mi_speciation);
		mi_speciation.setMnemonic('e');
		mi_speciation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				switchTo(ChData.SPECIATION);
			}
		});
		mi_speciation.setSelected(true);
		group.add(mi_speciation);
		mi_diagram = new JCheckBoxMenuItem("Diagrams");
		modelsMenu.add(mi_diagram);
		mi_diagram.setMnemonic('D');
		mi_diagram.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				switchTo(ChData.DIAGRAM);
			}
		});
		group.add(mi_diagram);

		JMenu actionsMenu = bar.add(new JMenu("Actions"));
		actionsMenu.setMnemonic('A');
		JMenuItem runItem = actionsMenu.add(new JMenuItem("Run CHESS"));
		runItem.setMnemonic('R');
		runItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runChess();
			}
		});
		actionsMenu.add(new JMenuItem("Show report")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				output.showReport();
			}
		});

		JMenu settingsMenu = bar.add(new JMenu("Settings"));
		settingsMenu.setMnemonic('S');
		JMenuItem execItem = settingsMenu.add(new JMenuItem("CHESS executable"));
		execItem.setMnemonic('C');
		execItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				getChessExec();
			}
		});
		JMenuItem defaultDbsItem = settingsMenu.add(new JMenuItem("Default database"));
		defaultDbsItem.setMnemonic('D');
		defaultDbsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				changeDefault();
			}
		});
		JMenuItem numItem = settingsMenu.add(new JMenuItem("Numerical control", getImageIcon("Properties16.gif")));
		numItem.setMnemonic('N');
		numItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// These settings dialogs are created only on first use, which is why refresh
				// checks each of them for null. Each one opens 100 pixels left of and 50 pixels
				// above the screen centre.
				if (numParams == null) {
					numParams = new ChNumParams(data);
				}
				numParams.show(frame, screenSize.width / 2 - 100, screenSize.height / 2 - 50);
			}
		});
		JMenuItem prefsItem = settingsMenu.add(new JMenuItem("Preferences", getImageIcon("Properties16.gif")));
		prefsItem.setMnemonic('P');
		prefsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (prefs == null) {
					prefs = new ChPreferences(data);
				}
				prefs.show(frame, screenSize.width / 2 - 100, screenSize.height / 2 - 50);
			}
		});
		JMenuItem consoleItem = settingsMenu.add(new JMenuItem("View console ", getImageIcon("Host16.gif")));
		consoleItem.setMnemonic('C');
		consoleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				stream.show(200, 200);
			}
		});
		settingsMenu.addSeparator();
		JMenuItem diagItem = settingsMenu.add(new JMenuItem("Diagram settings", getImageIcon("Properties16.gif")));
		diagItem.setMnemonic('a');
		diagItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (diagSettings == null) {
					diagSettings = new ChDiagSettings(data);
				}
				diagSettings.show(frame, screenSize.width / 2 - 100, screenSize.height / 2 - 50);
			}
		});

		JMenu aboutMenu = bar.add(new JMenu("About"));
		aboutMenu.setMnemonic('A');
		JMenuItem aboutItem = aboutMenu.add(new JMenuItem("about JCHESS", getImageIcon("About16.gif")));
		aboutItem.setMnemonic('J');
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The about dialog is static and shared with the toolbar's About button. Whichever
				// is clicked first builds it, and both reuse it afterwards.
				if (about == null) {
					about = getAbout("AboutJChess.html");
				}
				about.show();
			}
		});
		JMenuItem webItem = aboutMenu.add(new JMenuItem("CHESS web site", getImageIcon("WebComponent16.gif")));
		webItem.setMnemonic('w');
		webItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The URL is fixed. If a browser cannot be started, the error goes to ChText.Oops
				// and the application keeps running.
				String url = "http://chess.example";
				statusBar.setStatus("Trying to open URL " + url, 10);
				try {
					BrowserLauncher.openURL(url);
				} catch (IOException e) {
					ChText.Oops("Impossible to connect to http://chess.example\n" + e);
				}
			}
		});
		return bar;
	}

	/**
	 * Builds a dialog with no owner that shows an HTML page from the class path in a scrolled,
	 * read-only pane, with a Dismiss button that disposes the dialog. If the page cannot be
	 * loaded, the error is reported and the dialog is still returned with an empty pane.
	 */
	static JDialog getAbout(String fileName, int width, int height, boolean modal) {
		final JDialog about = new JDialog((Frame) null, "Notice", modal);
		JEditorPane pane = new JEditorPane();
		JScrollPane scrollPane = new JScrollPane(pane);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(width, height));
		try {
			pane.setPage(getHTMLUrl(fileName));
		} catch (IOException e) {
			ChText.Oops("Installation error, can't load " + getHTMLUrl(fileName));
		}
		pane.setEditable(false);
		about.getContentPane().add(scrollPane);
		JButton button = new JButton("Dismiss");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				about.dispose();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(button);
		about.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		about.pack();
		return about;
	}

	static JDialog getAbout(String fileName) {
		// The default dialog is 580 by 650 pixels and not modal.
		return getAbout(fileName, 580, 650, false);
	}

	private void addButton(JToolBar bar, Action action, String toolTip) {
		SmallButton button = new SmallButton(action, toolTip);
		bar.add(button);
		button.resetBorder();
	}

	/**
	 * The toolbar actions mirror entries in the File, Actions and About menus. Some labels differ
	 * from the menu, but the methods called are the same.
	 */
	JToolBar getToolbar() {
		JToolBar bar = new JToolBar();
		addButton(bar, new AbstractAction("New", getImageIcon("New24.gif")) {
			public void actionPerformed(ActionEvent event) {
				clear();
			}
		}, "Clear and start from scratch");
		addButton(bar, new AbstractAction("Load", getImageIcon("Open24.gif")) {
			public void actionPerformed(ActionEvent event) {
				openScript();
			}
		}, "Load a script file");
		addButton(bar, new AbstractAction("Save", getImageIcon("Save24.gif")) {
			public void actionPerformed(ActionEvent event) {
				saveScript();
			}
		}, "Save the current system");
		addButton(bar, new AbstractAction("Print", getImageIcon("Print24.gif")) {
			public void actionPerformed(ActionEvent event) {
				printSettings();
			}
		}, "Print the script");
		bar.addSeparator();
		addButton(bar, new AbstractAction("Run", getImageIcon("runchess.jpg")) {
			public void actionPerformed(ActionEvent event) {
				runChess();
			}
		}, "Run CHESS");
		bar.addSeparator();
		addButton(bar, new AbstractAction("Report", getImageIcon("History24.gif")) {
			public void actionPerformed(ActionEvent event) {
				output.showReport();
			}
		}, "Show the calculation results");
		bar.addSeparator();
		addButton(bar, new AbstractAction("About", getImageIcon("About24.gif")) {
			public void actionPerformed(ActionEvent event) {
				if (about == null) {
					about = getAbout("AboutJChess.html");
				}
				about.show();
			}
		}, "Read this software");
		return bar;
	}

	// Keeps only the last 40 characters of long paths
	private static String fileToShortName(String fileName) {
		int length = fileName.length();
		// Example: a 55-character path becomes "..." followed by its last 40 characters, 43
		// characters in all. Paths of 40 characters or fewer are returned unchanged.
		if (length > 40) {
			return "..." + fileName.substring(length - 40, length);
		}
		return fileName;
	}

	/**
	 * A trailing '*' marks unsaved changes. When there is no script file, the title names the
	 * model scratch. The file name is shortened by fileToShortName first.
	 */
	public static void setTitle(boolean modified) {
		if (modified) {
			if (scriptFile != null) {
				frame.setTitle("JCHESS - " + fileToShortName(scriptFile.toString()) + '*');
			} else {
				frame.setTitle("JCHESS - scratch*");
			}
		} else if (scriptFile != null) {
			frame.setTitle("JCHESS - " + fileToShortName(scriptFile.toString()));
		} else {
			frame.setTitle("JCHESS");
		}
	}

	/**
	 * Every panel reloads its view from data. In speciation mode the speciation panels and piper
	 * are refreshed; otherwise only diagram is, and it must already exist. The solution type is
	 * read before the refreshes and written back after them, so any value the refreshes leave in
	 * it does not persist.
	 */
	public static void refresh() {
		int solutionType = data.getSolutionType();
		if (data.isModel(ChData.SPECIATION)) {
			mainsol.refresh();
			sorption.refresh();
			react.refresh();
			piper.refresh();
		} else {
			diagram.refresh();
		}
		solids.refresh();
		dbsOptions.refresh();
		output.refresh();
		if (numParams != null) {
			numParams.refresh();
		}
		if (prefs != null) {
			prefs.refresh();
		}
		if (diagSettings != null) {
			diagSettings.refresh();
		}
		data.setSolutionType(solutionType);
	}

	/**
	 * Returns false and changes nothing when the user cancels the save prompt or the save fails.
	 * Closing the prompt window returns neither YES nor CANCEL, so it clears as NO does. switchTo
	 * passes false for refreshPanels because it refreshes after rebuilding the tabs.
	 */
	public boolean clear(boolean refreshPanels) {
		if (data.dataChanged()) {
			int answer = JOptionPane.showConfirmDialog(chess, "Data could have been modified, save first?");
			if (answer == JOptionPane.YES_OPTION) {
				if (!saveScript()) {
					return false;
				}
			} else if (answer == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		// Read before data.clear(), so the check below can tell whether clearing changed the
		// database path; the database is parsed again only in that case.
		String databaseFile = data.getDatabaseFile();
		data.clear();
		plot.clear();
		piper.clear();
		// The output is cleared and the console stream disposed only in speciation mode.
		if (data.isModel(ChData.SPECIATION)) {
			output.clear();
			stream.dispose();
		}
		if (refreshPanels) {
			refresh();
		}
		scriptFile = null;
		if (!databaseFile.equals(data.getDatabaseFile())) {
			loadDatabase();
		}
		// Reset last, so the cleared model counts as unmodified whatever the steps above did to
		// the flag.
		data.setDataChanged(false);
		return true;
	}

	public void clear() {
		clear(true);
	}

	public static void enableRun(boolean enabled) {
		runButton.setEnabled(enabled);
	}

	/**
	 * Used by the Models menu. It does nothing if the model is already active, and it clears the
	 * data before switching.
	 */
	private void switchTo(int model) {
		switchTo(model, true, true);
	}

	/**
	 * Passing false for skipIfCurrent is valid only when the new model differs from the active
	 * one, because the tab removals below assume the other model's layout. loadScript calls it
	 * that way, with clearFirst also false, so the data it has just parsed is kept.
	 */
	private void switchTo(int model, boolean skipIfCurrent, boolean clearFirst) {
		boolean cancelled = false;
		if (skipIfCurrent && data.isModel(model)) {
			return;
		}
		if (clearFirst && !clear(false)) {
			cancelled = true;
		}
		if (!cancelled) {
			String mode = model == ChData.SPECIATION ? "Speciation Mode" : "Diagram Mode";
			statusBar.setRight(mode);
			statusBar.setStatus("Switching the current model type to " + mode);
			data.setModel(model);
			// Trace from speciation: [Main, Solids, Reactions, Sorption, Database, Output, Piper,
			// JPlot] loses Main here. It then loses Solids, Reactions and Sorption at index 0, and
			// Piper at index 2, leaving [Database, Output, JPlot] before Diagram settings is
			// inserted at index 0.
			tabbedPane.removeTabAt(0);
			if (model == ChData.DIAGRAM) {
				// Removes the speciation tabs and the Piper tab
				tabbedPane.removeTabAt(0);
				tabbedPane.removeTabAt(0);
				tabbedPane.removeTabAt(0);
				tabbedPane.removeTabAt(2);
				if (diagram == null) {
					diagram = new ChDiagram(data, dbs, units, statusBar);
				}
				tabbedPane.insertTab("Diagram settings", null, diagram, "Main solution and diagram settings", 0);
			} else {
				// Trace back from diagram: removing Diagram settings leaves [Database, Output,
				// JPlot]. Main, Solids, Reactions and Sorption go in at 0 to 3, which moves
				// Database and Output to 4 and 5. Piper at 6 then lands before JPlot, restoring
				// the constructor's order.
				tabbedPane.insertTab("Main solution", null, mainsol, "Composition of the main solution", 0);
				tabbedPane.insertTab("Solids", null, solids, "Settings of solid behaviour", 1);
				tabbedPane.insertTab("Reactions", null, react, "Reaction paths", 2);
				tabbedPane.insertTab("Sorption", null, sorption, "Sorption on solids", 3);
				tabbedPane.insertTab("Piper", null, piper, "Piper diagrams", 6);
			}
			// ChDatabase.sp is static, so the basis and aqueous species lists are updated for the
			// new model here, once for the whole program.
			ChDatabase.sp[ChDatabase.BASIS].switchSpecifiers(model);
			ChDatabase.sp[ChDatabase.AQUEOUS].switchSpecifiers(model);
			tabbedPane.setSelectedIndex(0);
			refresh();
			statusBar.setStatus("Current model type is '" + mode + "'", 10);
		}
		// The check marks are set even when the clear was cancelled. The ButtonGroup has already moved
		// the check mark to the clicked item, and this puts it back on the model that is really active.
		mi_speciation.setSelected(data.isModel(ChData.SPECIATION));
		mi_diagram.setSelected(data.isModel(ChData.DIAGRAM));
		// Not reset when the switch is cancelled, so unsaved changes stay marked.
		if (!cancelled) data.setDataChanged(false);
	}

	public boolean loadDatabase() {
		return loadDatabase(true);
	}

	/**
	 * Parses the file named by data.getDatabaseFile() into dbs and passes pb so that parsing can
	 * report progress. A missing or unreadable file returns false with only a status message; a
	 * parse failure is also reported through ChText.Bummer. When updateEditors is true, the data
	 * is checked against the new database and then every database-dependent panel receives it.
	 */
	private boolean loadDatabase(boolean updateEditors) {
		boolean loaded = true;
		chess.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		statusBar.setStatus("Loading '" + data.getDbsFilename() + "', wait...");
		File file = new File(data.getDatabaseFile());
		if (file.exists() && file.canRead()) {
			dbs.clear();
			if (dbs.parse(file, pb)) {
				data.checkValidity(dbs);
				if (updateEditors) {
					updateDatabaseEditors();
				}
			} else {
				ChText.Bummer("Something's wrong, impossible to parse " + file);
				loaded = false;
			}
		} else {
			loaded = false;
		}
		chess.setCursor(Cursor.getDefaultCursor());
		if (!loaded) {
			statusBar.setStatus(data.getDbsFilename() + "' not loaded.", 10);
		} else {
			statusBar.setStatus(data.getDbsFilename() + "' loaded.", 10);
		}
		return loaded;
	}

	/**
	 * Calls newDatabase on mainsol, react and sorption in speciation mode and on diagram in
	 * diagram mode; solids and dbsOptions are updated in both modes.
	 */
	public static void updateDatabaseEditors() {
		// In diagram mode, diagram must already exist; switchTo(ChData.DIAGRAM) creates it. Reactions and
		// sorption are not updated in diagram mode.
		if (data.isModel(ChData.SPECIATION)) {
			mainsol.newDatabase(dbs);
		} else {
			diagram.newDatabase(dbs);
		}
		if (data.isModel(ChData.SPECIATION)) {
			react.newDatabase();
			sorption.newDatabase();
		}
		solids.newDatabase();
		dbsOptions.newDatabase();
	}

	/**
	 * Lets the user pick the executable that runChess starts, with the chooser opening on the
	 * current setting. A chosen file that does not exist is reported and the setting stays
	 * unchanged; cancelling also changes nothing.
	 */
	private void getChessExec() {
		if (execChooser == null) {
			execChooser = new JFileChooser();
		}
		execChooser.setSelectedFile(new File(data.getChessExecutable()));
		ExecFileFilter filter = new ExecFileFilter();
		execChooser.resetChoosableFileFilters(); // the chooser is kept: one filter of each
		execChooser.addChoosableFileFilter(filter);
		execChooser.setFileFilter(filter);
		if (execChooser.showDialog(chess, "Select") == JFileChooser.APPROVE_OPTION) {
			File selectedFile = execChooser.getSelectedFile();
			if (!selectedFile.exists()) {
				ChText.Oops(selectedFile.toString() + " isn't there, isn't he? Ignoring...");
			} else {
				data.setChessExecutable(selectedFile.toString());
			}
		}
	}

	/**
	 * Records a new default only. It overwrites the whole settings file with the single line
	 * "database = path", and the database now in use is not reloaded. If the write fails, the
	 * error is reported and the confirmation is skipped.
	 */
	private void changeDefault() {
		if (dbsChooser == null) {
			dbsChooser = new JFileChooser();
		}
		dbsChooser.setSelectedFile(new File(data.getDatabaseFile()));
		dbsFileFilter filter = new dbsFileFilter();
		dbsChooser.resetChoosableFileFilters(); // the chooser is kept: one filter of each
		dbsChooser.addChoosableFileFilter(filter);
		dbsChooser.setFileFilter(filter);
		if (dbsChooser.showDialog(chess, "Select") == JFileChooser.APPROVE_OPTION) {
			File selectedFile = dbsChooser.getSelectedFile();
			if (!selectedFile.exists()) {
				ChText.Oops(selectedFile.toString() + " isn't there, isn't he? Ignoring...");
			} else {
				try {
					PrintWriter writer = new PrintWriter(new FileWriter(data.getSettingsFile()));
					writer.println("database = " + selectedFile);
					writer.close();
				} catch (IOException e) {
					ChText.Bummer("Cannot save file " + data.getSettingsFile() + " (write protected?)");
					return;
				}
				JOptionPane.showMessageDialog(chess,
						"Settings have been saved.\nThey will take effect as soon as JCHESS is restarted",
						"Notification", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * scriptFile must already be set; every caller assigns it first. The current database path and
	 * model are saved before data.clear(), so that after parsing a change of model rebuilds the
	 * tabs and a change of path reloads the database. An unreadable file is reported and nothing
	 * is cleared.
	 */
	private void loadScript() {
		if (scriptFile.exists() && scriptFile.canRead()) {
			String databaseFile = data.getDatabaseFile();
			int model = data.getModel();
			data.clear();
			output.clear();
			plot.clear();
			input.parseScript(scriptFile);
			if (!data.isModel(model)) {
				// Both flags are false here: the model is known to differ, and clearing at this
				// point would discard the script that was just parsed.
				switchTo(data.getModel(), false, false);
			}
			if (!databaseFile.equals(data.getDatabaseFile())) {
				loadDatabase();
			}
			plot.setSettings(data.jplotScript);
			refresh();
			// Reset after the database load and the refresh, and the title then loses its '*'.
			data.setDataChanged(false);
			setTitle(false);
			return;
		}
		ChText.Bummer("Something's wrong: can't read from file\n" + scriptFile);
	}

	/**
	 * Writes the model text, then a jchess block holding the front end's own settings and, when
	 * data.saveJPlot() is true, the plot settings. Returns false only when the file cannot be
	 * opened, because PrintWriter's println does not throw IOException.
	 */
	private static boolean writeScript(File file) {
		boolean written = true;
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			writer.println(data.toString());
			writer.println("# The following concerns the settings of JCHESS.");
			writer.println("# You shouldn't change this script, it is created automatically.");
			writer.println();
			writer.println("jchess {");
			writer.println(data.getSettings());
			if (data.saveJPlot()) {
				writer.println(plot.getSettings());
			}
			writer.println("}");
			writer.close();
		} catch (IOException e) {
			ChText.Bummer("Something's wrong: can't write to file\n " + file);
			written = false;
		}
		return written;
	}

	final void printSettings() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Printing runs on its own thread. The cursor is reset as soon as the thread starts, not
		// when printing ends, and a print error is shown.
		new Thread() {
			public void run() {
				PrinterJob printerJob = PrinterJob.getPrinterJob();
				if (printerJob != null) {
					PageFormat format = new PageFormat();
					// Prints the same text the View settings window shows, as one copy, after the
					// user confirms the print dialog.
					printerJob.setPrintable(new PrintTextPainter(data.toString()), format);
					printerJob.setCopies(1);
					if (printerJob.printDialog()) {
						try {
							printerJob.print();
						} catch (Exception e) { ChText.Oops("Printing failed: " + e.getMessage()); }
					}
				}
			}
		}.start();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * On first use the chooser starts in the canonical working directory; if that path cannot be
	 * resolved, the chooser keeps its default directory. At the save prompt, cancelling or a
	 * failed save keeps the current model, and closing the prompt counts as NO.
	 */
	final void openScript() {
		if (chess.scriptChooser == null) {
			chess.scriptChooser = new JFileChooser();
			try {
				String canonicalPath = new File(".").getCanonicalPath();
				chess.scriptChooser.setCurrentDirectory(new File(canonicalPath));
			} catch (IOException e) {}
		}
		InputFileFilter filter = new InputFileFilter();
		chess.scriptChooser.addChoosableFileFilter(filter);
		chess.scriptChooser.setFileFilter(filter);
		if (chess.scriptChooser.showOpenDialog(chess) == JFileChooser.APPROVE_OPTION) {
			if (data.dataChanged()) {
				int answer = JOptionPane.showConfirmDialog(chess, "Data could have been modified, save first?");
				if (answer == JOptionPane.CANCEL_OPTION) {
					return;
				}
				if (answer == JOptionPane.YES_OPTION && !saveScript()) {
					return;
				}
			}
			// The save prompt comes only after a file is chosen. A chosen file that does not exist
			// leaves the current script and data untouched.
			File chosen = chess.scriptChooser.getSelectedFile();
			if (chosen.exists()) {
				scriptFile = chosen;
				data.setScriptFile(scriptFile.toString());
				data.setDataChanged(false);
				loadScript();
			}
		}
	}

	/**
	 * Writes only when the data is marked changed; unchanged data returns true without touching
	 * the disk. With no script file yet, it falls back to the Save As chooser. The changed flag is
	 * reset only on success.
	 */
	static boolean saveScript() {
		boolean saved = true;
		if (data.dataChanged()) {
			if (scriptFile == null) {
				if (!saveAsScript()) {
					saved = false;
				}
			} else if (!writeScript(scriptFile)) {
				saved = false;
			}
			if (saved) {
				data.setDataChanged(false);
			}
		}
		return saved;
	}

	/**
	 * Shares scriptChooser with openScript, so both start in the last directory either one used.
	 * Returns false when the chooser is cancelled, the user refuses to overwrite, or the write
	 * fails, and in each of these cases scriptFile stays as it was. Only a NO answer blocks an
	 * overwrite, so closing the confirm window writes the file.
	 */
	private static boolean saveAsScript() {
		boolean saved = true;
		if (chess.scriptChooser == null) {
			chess.scriptChooser = new JFileChooser();
			try {
				String canonicalPath = new File(".").getCanonicalPath();
				chess.scriptChooser.setCurrentDirectory(new File(canonicalPath));
			} catch (IOException e) {}
		}
		InputFileFilter filter = new InputFileFilter();
		chess.scriptChooser.addChoosableFileFilter(filter);
		chess.scriptChooser.setFileFilter(filter);
		if (chess.scriptChooser.showDialog(chess, "Save As") == JFileChooser.APPROVE_OPTION) {
			File chosen = chess.scriptChooser.getSelectedFile();
			if (chosen.exists() && JOptionPane.showConfirmDialog(chess, "Overwrite existing file?", "",
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				saved = false;
			}
			if (saved) {
				if (!writeScript(chosen)) {
					saved = false;
				} else {
					scriptFile = chosen;
					data.setScriptFile(scriptFile.toString());
					data.setDataChanged(false);
				}
			}
		} else {
			saved = false;
		}
		return saved;
	}

	/**
	 * Used by the Quit menu item and by the window-closing listener. It quits on NO, or on YES
	 * only if the save succeeds; CANCEL or closing the prompt keeps the program open.
	 */
	private void quitDialog() {
		if (data.dataChanged()) {
			int answer = JOptionPane.showConfirmDialog(chess, "Data could have been modified, save first?", "",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				if (saveScript()) {
					quit();
				}
			} else if (answer == JOptionPane.NO_OPTION) {
				quit();
			}
		} else {
			quit();
		}
	}

	/**
	 * Ends the JVM at once with status 0. The temporary script is then removed by the deleteOnExit
	 * call registered in the constructor.
	 */
	private void quit() {
		System.exit(0);
	}

	/**
	 * Validates the data, chooses or writes a script, and runs the command "<executable> -j
	 * <script>". waitFor holds the calling thread until the process ends. Success is judged by
	 * whether a "_error" file appears next to the script; the exit code is not read.
	 */
	synchronized void runChess() {
		// A diagram run needs the main variable and both axis variables. A speciation run that
		// asks for a reaction needs a valid reaction selection. Each check shows a message and
		// returns before the cursor changes.
		if (data.isModel(ChData.DIAGRAM)) {
			if (data.getDiagramVariable() == null) {
				ChText.Bummer("The dataset is not complete, CHESS can't run.\nVerify that you have set the main variable\nand the axes ranges properly.");
				return;
			}
			if (data.getAxisVariable(ChData.X_AXIS) == null) {
				ChText.Bummer("The dataset is not complete, CHESS can't run.\nVerify that you have set the main variable\nand the axes ranges properly.");
				return;
			}
			if (data.getAxisVariable(ChData.Y_AXIS) == null) {
				ChText.Bummer("The dataset is not complete, CHESS can't run.\nVerify that you have set the main variable\nand the axes ranges properly.");
				return;
			}
		} else if (data.reactionDemanded() && !data.reactionValid()) {
			ChText.Bummer("You should select items for output with a reaction.\nMake a selection in the Reactions panel.");
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Runs the saved script when it is up to date, otherwise a temporary copy
		File script;
		if (!data.isEmpty() && !data.dataChanged()) {
			script = scriptFile;
		} else {
			// For example, an edited but unsaved model, or an empty one, is written to "#script#"
			// in the working directory, and the saved file is left untouched.
			script = temporaryFile;
			if (!writeScript(script)) {
				setCursor(Cursor.getDefaultCursor());
				return;
			}
		}
		// The script path is passed as its own array element, so spaces in it survive without
		// quoting.
		String[] command = {data.getChessExecutable(), "-j", script.toString()};
		try {
			statusBar.setStatus("CHESS is running...");
			process = Runtime.getRuntime().exec(command);
			stream.receiveOutput(process);
			process.waitFor();
			stream.dismissOutput();
		} catch (Exception e) {
			ChText.Oops("Impossible to execute\n" + command[0] + " " + command[1]
					+ "\nCheck your environment variables");
			setCursor(Cursor.getDefaultCursor());
			return;
		}
		// CHESS leaves a "<script>_error" file behind when it fails
		File errorFile = new File(script + "_error");
		if (errorFile.exists()) {
			statusBar.setStatus("CHESS contains an error: check the console output", 10);
			stream.show(200, 200);
			Toolkit.getDefaultToolkit().beep();
			ChText.Oops("CHESS did not terminate correctly, a problem occured.\nCheck the Console output for more information");
			// Deleted after reporting, so the next run does not find this error file and report a
			// failure at once.
			errorFile.delete();
		} else {
			output.update();
			statusBar.setStatus("CHESS is ready, a report is written.", 5);
			// Only diagram runs and reaction runs update the plot. popupJPlot chooses between
			// opening the plot window and updating the plot in place.
			if (data.isModel(ChData.DIAGRAM) || data.reactionDemanded()) {
				if (data.popupJPlot()) {
					plot.show(data.getResultFile());
				} else {
					plot.update(data.getResultFile());
				}
			}
			piper.update();
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Icons are looked up under /images on the class path, the same folder getInstallationPath
	 * reads.
	 */
	public static ImageIcon getImageIcon(String name) {
		ImageIcon icon = null;
		try {
			// Any exception shows an error
			// message and returns a null icon.
			URL resource = JChess.class.getResource("/images/" + name);
			icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(resource));
		} catch (Exception e) {
			ChText.Oops("Impossible to load the icons.\nSomething's wrong with the installation.");
		}
		return icon;
	}

	public static URL getHTMLUrl(String name) {
		URL url = null;
		try {
			// The leading slash makes the path absolute on the class path, not relative to the
			// class's package. The program's own class finds the program's resources.
			url = JChess.class.getResource("/html/" + name);
		} catch (Exception e) {
			ChText.Oops("Impossible to load the HTML files.\nSomething's wrong with the installation.");
		}
		return url;
	}

	/**
	 * Sets the shared progress bar's range to 0 through 100, turns on its percentage text, and
	 * places it under the intro image; pb must already exist.
	 */
	static JPanel introPanel(String imageName) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Starting JCHESS..."));
		panel.add(new JLabel(getImageIcon(imageName)), BorderLayout.CENTER);
		JPanel progressPanel = new JPanel(new BorderLayout());
		pb.setMinimum(0);
		pb.setMaximum(100);
		pb.setStringPainted(true);
		progressPanel.add(pb, BorderLayout.CENTER);
		panel.add(progressPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Compares the class name exactly against each installed entry; a name that is not installed
	 * returns false.
	 */
	protected boolean isAvailableLookAndFeel(String className) {
		// Only the looks installed in this Java are available.
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if (info.getClassName().equals(className)) return true;
		}
		return false;
	}

	/**
	 * The check uses != on the strings, so passing the same constant again skips all the work.
	 * After the new look and feel is set, every frame is redrawn, along with the windows it owns
	 * and the windows those own.
	 */
	public void updateLookAndFeel(String currentLookAndFeel) {
		if (JChess.currentLookAndFeel != currentLookAndFeel) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JChess.currentLookAndFeel = currentLookAndFeel;
			try {
				UIManager.setLookAndFeel(JChess.currentLookAndFeel);
				// Updates all frames and two levels of their owned windows
				Frame[] frames = JFrame.getFrames();
				for (int i = 0; i < frames.length; i++) {
					SwingUtilities.updateComponentTreeUI(frames[i]);
					Window[] ownedWindows = frames[i].getOwnedWindows();
					for (int j = 0; j < ownedWindows.length; j++) {
						SwingUtilities.updateComponentTreeUI(ownedWindows[j]);
						Window[] subWindows = ownedWindows[j].getOwnedWindows();
						for (int k = 0; k < subWindows.length; k++) {
							SwingUtilities.updateComponentTreeUI(subWindows[k]);
						}
					}
				}
			} catch (Exception e) {
				// Any name other than the mac, metal and motif constants is reported as the
				// Windows look and feel.
				String lafName;
				if (JChess.currentLookAndFeel.equals(mac)) {
					lafName = "Macintosh Look & Feel";
				} else if (JChess.currentLookAndFeel.equals(metal)) {
					lafName = "Java Look & Feel";
				} else if (JChess.currentLookAndFeel.equals(motif)) {
					lafName = "Motif Look & Feel";
				} else {
					lafName = "Windows Look & Feel";
				}
				ChText.Oops("Couldn't load the " + lafName + ".\nIt's probably not available for this platform.");
				setCursor(Cursor.getDefaultCursor());
				return;
			}
			setCursor(Cursor.getDefaultCursor());
		}
	}

	// Derives the installation directory from the location of the intro image
	public static String getInstallationPath() {
		String path = "";
		try {
			path = JChess.class.getResource("/images/jchess-2.0.jpg").getPath();
			// Inside a jar the URL path reads like
			// file:/opt/app/lib/app.jar!/images/jchess-2.0.jpg; the text between the first slash
			// and the '!' is the jar's own path.
			int jarSeparator = path.indexOf("!");
			if (jarSeparator > -1) {
				int start = path.indexOf("/");
				// A Windows path reads file:/C:/..., so a ':' two characters after the slash moves
				// the start past that slash, giving C:/... rather than /C:/...
				if (path.charAt(start + 2) == ':') {
					start++;
				}
				path = path.substring(start, jarSeparator);
			}
			// Cutting at the last slash twice drops two levels: /opt/app/lib/app.jar becomes
			// /opt/app, and outside a jar /opt/app/classes/images/jchess-2.0.jpg becomes
			// /opt/app/classes. If the resource is missing, the exception leaves the result empty.
			path = path.substring(0, path.lastIndexOf("/"));
			path = path.substring(0, path.lastIndexOf("/"));
		} catch (Exception e) {}
		return path;
	}

	/**
	 * The order matters: look and feel first, then the progress bar, the intro window on its own
	 * thread, and only then the frame and the panel, whose constructor needs pb. The arguments are
	 * handled in order once the panel exists.
	 */
	public static void main(String[] args) throws Exception {
		try {
			String systemLookAndFeel = UIManager.getSystemLookAndFeelClassName();
			// Motif is replaced by metal, and metal is not set explicitly because Swing uses it by
			// default.
			if (systemLookAndFeel.equals(motif)) {
				systemLookAndFeel = metal;
			}
			if (!systemLookAndFeel.equals(metal)) {
				UIManager.setLookAndFeel(systemLookAndFeel);
			}
			currentLookAndFeel = systemLookAndFeel;
		} catch (Exception e) {
			System.out.println("Error loading L&F " + e);
		}
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		pb = new JProgressBar();
		pb.setForeground(new Color(0, 0, 102));
		new Thread() {
			public void run() {
				intro = new JFrame("JCHESS");
				intro.getContentPane().add(introPanel(introImage));
				intro.pack();
				intro.setLocation(screenSize.width / 2 - intro.getWidth() / 2,
						screenSize.height / 2 - intro.getHeight() / 2);
				intro.setResizable(false);
				intro.show();
			}
		}.start();
		frame = new JFrame("JCHESS");
		frame.setLocation(screenSize.width / 2 - WIDTH / 2, screenSize.height / 2 - HEIGHT / 2);
		frame.getContentPane().setLayout(new BorderLayout());
		chess = new JChess();
		frame.getContentPane().add(chess, BorderLayout.CENTER);
		// "-d" must be followed by a database path and loads that database at once. "-a" switches
		// to diagram mode, which may prompt to save. Any other argument is loaded as a script.
		// Example: "-a model.chs" switches to diagram mode, then loadScript switches back if the
		// script holds a speciation model.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-d")) {
				i++;
				data.setDatabaseFile(args[i]);
				if (!chess.loadDatabase()) {
					ChText.Bummer("Loading of " + data.getDatabaseFile() + " failed!");
				}
			} else if (args[i].equals("-a")) {
				chess.switchTo(ChData.DIAGRAM);
			} else {
				scriptFile = new File(args[i]);
				data.setScriptFile(args[i]);
				chess.loadScript();
			}
		}
		// Closing the window goes through the same save prompt as the Quit menu item.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				chess.quitDialog();
			}
		});
		updateProgress(98);
		// Marks whatever the arguments loaded as unmodified, so quitting right after startup asks
		// nothing.
		data.setDataChanged(false);
		ImageIcon imageIcon = getImageIcon("chess16.jpg");
		frame.setIconImage(imageIcon.getImage());
		frame.pack();
		frame.show();
		piper.switchGraphType();
		intro.dispose();
		chess.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Shows folders so the user can navigate, plus files whose names end in .chs; the match is
	 * case-sensitive.
	 */
	private static class InputFileFilter extends FileFilter {
		public boolean accept(File file) {
			return file.isDirectory() || file.getName().endsWith(".chs");
		}

		public String getDescription() {
			return "CHESS input files (*.chs)";
		}
	}

	/**
	 * Shows folders, plus any file whose name starts with "chess" or ends with ".exe".
	 */
	private static class ExecFileFilter extends FileFilter {
		public boolean accept(File file) {
			return file.isDirectory() || file.getName().startsWith("chess") || file.getName().endsWith(".exe");
		}

		public String getDescription() {
			return "CHESS executable (chess*; *.exe)";
		}
	}

	/**
	 * An inner class rather than a static nested one, so it can only be created from an instance,
	 * as changeDefault does. It shows folders and .tdb files.
	 */
	private class dbsFileFilter extends FileFilter {
		public boolean accept(File file) {
			return file.isDirectory() || file.getName().endsWith(".tdb");
		}

		public String getDescription() {
			return "CHESS Databases (*.tdb)";
		}
	}
}
