package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.print.PageFormat;
import java.util.Date;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;


/** 
 * The main window of the program. Shows the splash screen and builds the graph views and the child frames.
 */
public class MainWindow extends JFrame implements WindowStateListener {

	
	/** a preference store for this program */
	public static Preferences prefs;
	static {
		try {
			// If the preference store cannot be opened, prefs stays null; only the static duration
			// getters below check for that.
			prefs = Preferences.userNodeForPackage(MainWindow.class);
		} catch (Exception e) {
			prefs=null;
		}

		// These settings are global to the ToolTipManager, so they apply to every tooltip in the
		// program, not just this window.
		ToolTipManager.sharedInstance().setDismissDelay(8000); // let the tooltips show up for 8 seconds
		ToolTipManager.sharedInstance().setInitialDelay(300); // let the tooltips show up soon

	}
	

	
	//-- other globals for splash screen, registration etc
	private long now;
	public boolean registered;  // registered with a valid key or not
	private int launchCount;  // number of times the program was launched
	private long firstLaunchTime; //  time of the first launch in milliseconds
	private static long defaultMaxNoDataDuration = 1 * 60 * 1000; // 1 minute
	private static int windowCount= 5; // how many windows?
	/**
	 * The names of all windows. Do not modify these names, because the names are stored in the preferences.
	 */
	public String [] windowNames = {"2D - UTM Projection",  "Speedgraph", "Polar Plot",    "Acceleration Arrow", "Weathervane"};
	/**
	 * The assignment does not copy, so windowLabels and windowNames are the same array and a change to
	 * one shows in the other.
	 */
	public String [] windowLabels = windowNames;
	
	/** The main graphs which display the data */
	private Graph[] views = new Graph[windowCount];
	private GraphGrid viewContainer;
	public LayoutModel layoutModel;
	
	/** store model and other essential information */
	public RaceModel model;
	
	private Date startDate=new Date();
	
	//--  child frames and dialogs

	private InfoDialog infoDialog = new InfoDialog();
	private XYAxisFormat legendDialog=new XYAxisFormat();
	
	private JFrame tracksFrame;
	private JFrame regattaDefinerFrame;
	private JFrame regattaPerformerFrame;
	private JFrame stepDetailsFrame;
	private SpeedColorsWindow speedColorsWindow;
	public ChartView dataSource;
	private JFrame speedResultsFrame;
	private JFrame jibeFrame;
	private JFrame tackFrame;
	private ChildFrameManager virtualRunWindow=null;
	private RemoteRaceFrame remoteDataFrame=null;
	private AuxiliaryFrame auxWindow=null;
	private OptionsFrame optionsFrame;
	private StatusBar statusBar;
	private Dimension screenSize;
	
	//-- Settings for Display
	public int panelConfiguration;  
	public ProxySettingsDialog proxySettingsDialog;
	private SettingsFrame settingsFrame;

	/**
	 * Creates the MainWindow and its child windows, sets the menu and shows the splash screen.
	 */
	public MainWindow( final LayoutModel layoutModel, ChartView dataSource){
		this.layoutModel = layoutModel;
		this.dataSource = dataSource;
		//-- system properties, used for the proxy settings
		Properties  properties = System.getProperties();

		//-- retrieve the panel configuration
		panelConfiguration = prefs.getInt("mainPanelConfiguration", 3); 
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		//-- set strings for the titles, messages etc.
		Messages.setLocale(getLocale());
		
		//-- show license notice
		if(!prefs.getBoolean("licenceAccepted",false)) {
			 new LicenceDialog( true);
		}
		
		//-- retrieve some startup data
		firstLaunchTime=prefs.getLong("curseur",0);
		String proxy;

		// a proxy
		if (!(proxy=prefs.get("proxy","")).equals("") ){
			System.out.println("setting proxy");
			properties.put("http.proxyHost", prefs.get("proxy","") );
			properties.put("http.proxyPort",prefs.get("port","") );
		}
		
		// The launch counter is stored under the key "proxyNumber".
		launchCount = prefs.getInt("proxyNumber",0);
		
//*** The "Splash Screen" which is shown before the actual GUI is initialized
		
		final JWindow window=new JWindow();
		
		Container pane = window.getContentPane();
		
		// Get the current time, to do some bookkeeping
		now = startDate.getTime();
		
		// At first launch
		if(firstLaunchTime==0) firstLaunchTime=now;
		prefs.putLong("curseur",firstLaunchTime);
		// The counter goes up before it is shown, so the splash count includes the current launch.
		prefs.putInt("proxyNumber",++launchCount);
		

		JLabel heading=new JLabel("<html><br><center><p style='font-size:30;color:blue'>"+Messages.get("softwareName")+" "+Messages.get("softwareVersion")+
				"</p><p style='font-size:14;color:rgb(120,150,210)'>"+Messages.get("softwareDate")+"<br>"+Messages.get("copyright")+"</p></center></html>");
		Box panel=Box.createVerticalBox();

		heading.setHorizontalAlignment(SwingConstants.CENTER);

		panel.add(Box.createHorizontalGlue());

		panel.add(heading);

		// Integer division gives whole days, plus one, so the first day counts as day 1. For
		// example, 36 hours after the first launch: 129600000 / 1000 / 86400 = 1, plus 1 gives 2.
		int usedDays=(int)((now -firstLaunchTime)/1000/(60*60*24)+1);
	
		panel.add(new JLabel("<html><br>Launched "+launchCount+" times" + 
				"<br>Used " + usedDays+" days" + "<br></html>"	));
		
		panel.add(Box.createHorizontalGlue());
		pane.add(panel, BorderLayout.SOUTH);

		ImageIcon backgroundIcon = null;
		try {
			backgroundIcon = new ImageIcon(IconResources.class.getResource("khan.jpg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		JLabel backgroundPanel = new JLabel(backgroundIcon);
		
		pane.add(backgroundPanel, BorderLayout.CENTER);
		
	window.pack();
	
	

	// Centers the splash on the screen; pack() must run first so the window size is known.
	window.setLocation(
	 (int)(screenSize.getWidth()-window.getWidth())/2,
	 (int)(screenSize.getHeight()-window.getHeight())/2);
	window.setVisible(true);
	
	
	// The constructor keeps building the GUI on the calling thread while this thread holds the
	// splash for 4 seconds, then has the main frame shown on the event thread.
	final Thread t=new Thread(){
		public void run(){
			try{Thread.sleep(4*1000);}
			catch(Exception e){e.printStackTrace();}

			// Without a valid key, the splash closes and the registration dialog gets the launch
			// count and the remaining days, 60 - usedDays.
			if (Registration.isValidKey(prefs.get("key","")));
			else {
				window.dispose();
				new RegistrationDialog(MainWindow.this, launchCount, 60-usedDays);
			}
			// quit unregistered copies which are used too often or too long
			if (launchCount > 90 || launchCount < 0 || usedDays < 0 || 60-usedDays < 0) {
				if (!Registration.isValidKey(prefs.get("key","")))
					 System.exit(0);
			}
			// The key is read again so the title reflects a key entered in the registration
			// dialog.
			registered = Registration.isValidKey(prefs.get("key",""));
			// The frame is titled and shown on the event thread, so only after the constructor,
			// which runs there, has finished building it.
			SwingUtilities.invokeLater(new Runnable(){ public void run(){
			setTitle(Messages.get("GuiTitle")+" - "
					+Messages.get("softwareVersion")+"  ("+Messages.get("softwareDate")+ ")  -  "+
							Messages.get((registered ? "registered" : "unregistered"))
							+" "+Messages.get("version"));
			setVisible(true);			
			// dispose() also runs here for registered copies, which skipped the dispose() above.
			window.dispose();
			}});
		
		}
	};
	t.start();
	
	//--- INITIALIZE WINDOW OBJECTS


		//--- DATA OPTIONS WINDOW

		optionsFrame = new OptionsFrame(layoutModel);


		// Options window: created now, shown only through showOptionsFrame().
		optionsFrame.setVisible(false); // not visible on startup

		//-- SPEED COLOURS WINDOW
		this.speedColorsWindow=new SpeedColorsWindow();
		// The speed colour window is published through the layout model so the map views can read it.
		layoutModel.speedColorsWindow = speedColorsWindow;

		this.model=layoutModel.raceModel;
		//--- child windows and dialogs do not yet exist
		
		//---  TRACKS WINDOW

		tracksFrame = new JFrame();
		tracksFrame.setContentPane(new TracksPanel(this, model.getChannel("track"), this.dataSource));
		tracksFrame.setTitle(Messages.get("tracksDisplay"));
		tracksFrame.pack();
		tracksFrame.setVisible(false); // not visible on startup

		//--- REGATTA DEFINER WINDOW

		regattaDefinerFrame = new JFrame();
		regattaDefinerFrame.setContentPane(new RegattaDefinerPanel(this, model.getChannel("steps"), model.selection));
		regattaDefinerFrame.setTitle(Messages.get("regattaDefiner"));
		regattaDefinerFrame.pack();
		regattaDefinerFrame.setVisible(false); // not visible on startup
		// Placed against the right edge of the screen, 60 px from the top.
		regattaDefinerFrame.setLocation(screenSize.width - regattaDefinerFrame.getWidth(), 60);
		
		//--- REGATTA PERFORMANCE WINDOW
		
		regattaPerformerFrame = new JFrame();
		regattaPerformerFrame.setContentPane(new RegattaPerformerPanel(model,this.dataSource));
		regattaPerformerFrame.setTitle(Messages.get("regattaPerformer"));
		regattaPerformerFrame.pack();
		regattaPerformerFrame.setVisible(false); // not visible on startup
		// Same right edge as the regatta definer, but lower, so the two windows do not overlap.
		regattaPerformerFrame.setLocation(screenSize.width - regattaPerformerFrame.getWidth(), 450);

		//--- STEP DETAILS WINDOW
		stepDetailsFrame = new JFrame();
		stepDetailsFrame.setContentPane(new StepDetailsPanel(model.getChannel("steps")));
		stepDetailsFrame.setTitle(Messages.get("stepDetails"));
		stepDetailsFrame.pack();
		stepDetailsFrame.setVisible(false); // not visible on startup
		stepDetailsFrame.setLocation((screenSize.width - stepDetailsFrame.getWidth()) / 2, (screenSize.height - stepDetailsFrame.getHeight()) / 2);

		
		//-- MAIN GRAPH VIEWS
		
		viewContainer = new GraphGrid(1);
		// The grid is published through layoutModel before the factories are created, because
		// several of them receive layoutModel.
		layoutModel.graphGrid = viewContainer;
		
		GraphViewSet grViewSet = new GraphViewSet( layoutModel);
		layoutModel.graphViews=grViewSet.views;
		
		// 2D plots
		AppContext utmProjection = 
			new AppContext (
					new ProjectionGraphFactory(new UtmProjection(), model, this.dataSource, layoutModel, infoDialog,legendDialog, "2D - UTM Projection"
					), grViewSet);
		AppContext naiveProjection = 
			new AppContext (
					new ProjectionGraphFactory(new BasicProjection(), model, this.dataSource,layoutModel,infoDialog,legendDialog,"2D - Naive Projection"
					), grViewSet);

		AppContext weathervane = 
			new AppContext (
					new WeathervaneFactory (
							model.headingView, 
							new ImageIcon(IconResources.class.getResource("manche4.jpg"))
					), grViewSet);
		AppContext altigraph = 
			new AppContext (
					new AltigraphFactory(model, this.dataSource
					),grViewSet);


		AppContext polarPlot =
			new AppContext( new PolarPlotFactory(model,this.dataSource),grViewSet);
		AppContext accelerationArrow =
			new AppContext( new AccelerationArrowFactory(model,this.dataSource),grViewSet);
		AppContext courseGraph=
			new AppContext( new CourseGraphFactory(model,this.dataSource),grViewSet);
		AppContext speedGraph=
			new AppContext( new SpeedGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		AppContext dopplerSpeedGraph=
			new AppContext( new DopplerSpeedgraphFactory(model,this.dataSource, layoutModel),grViewSet);

		AppContext distanceGraph= 
			new AppContext( new DistanceGraphFactory(model,this.dataSource) ,grViewSet);

		AppContext windStream=
			new AppContext( new StreamGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		new AppContext( new TimeGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		new AppContext( new EventGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		
		AppContext speedByDistance=
			new AppContext( new XAxisGraphFactory(model,this.dataSource, AbstractTimeChart.MODE_DISTANCE),grViewSet);
		new AppContext( new XAxisGraphFactory(model,this.dataSource, AbstractTimeChart.MODE_GAP),grViewSet);
		
		AppContext scatterGraph=
			new AppContext( new ScatterGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		AppContext histogram=
			new AppContext( new HistogramGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		AppContext radiusGraph=
			new AppContext( new RadiusGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		
		AppContext turnGraph=
			new AppContext( new TurnGraphFactory(model,this.dataSource, layoutModel),grViewSet);
		AppContext vsDopGraph=
			new AppContext( new VsDopGraphFactory(model,this.dataSource),grViewSet);

		AppContext tableGraph=
			new AppContext( new TableGraphFactory(model,this.dataSource),grViewSet);
		AppContext statistics=
			new AppContext( new StatisticsGraphFactory(model,this.dataSource),grViewSet);
		
		AppContext xAxisList=
			new AppContext( new XAxisListFactory(model,this.dataSource),grViewSet);
		
		AppContext laps=
			new AppContext( new LapGraphFactory(model, this.dataSource, layoutModel),grViewSet);	
		AppContext lapSpeeds = 
			new AppContext( new LapGraphFactory(model, this.dataSource, 1, layoutModel),grViewSet);
		new AppContext( new LapGraphFactory(model, this.dataSource, 2, layoutModel),grViewSet);
		
		//UpwindSpeed
		AppContext upwindSpeed=
			new AppContext( new UpwindSpeedGraphFactory(model, this.dataSource, layoutModel),grViewSet);	
		
		AppContext slider=
			new AppContext( new SliderFactory( model, this.dataSource), grViewSet);
		AppContext filmStrip=
			new AppContext( new FilmStripFactory (model, this.dataSource), grViewSet);
		AppContext canvas=
			new AppContext( new CanvasFactory (model, this.dataSource), grViewSet);
		AppContext zoomSlider=
			new AppContext( new ZoomSliderFactory (model, this.dataSource), grViewSet);

		// register the graph views
		grViewSet.add(utmProjection);
		grViewSet.add(naiveProjection);
		
		grViewSet.add(speedGraph);
		grViewSet.add(dopplerSpeedGraph);
		grViewSet.add(laps);
		
		grViewSet.add(speedByDistance);
		grViewSet.add(lapSpeeds);
		
		grViewSet.add(windStream);
		grViewSet.add(scatterGraph);
		grViewSet.add(histogram);
		grViewSet.add(radiusGraph);
		
		grViewSet.add(upwindSpeed);
		
		grViewSet.add(slider); 
		grViewSet.add(filmStrip);
		
		grViewSet.add(altigraph);	
		grViewSet.add(polarPlot);	
		grViewSet.add(accelerationArrow);	
		grViewSet.add(courseGraph);	
		grViewSet.add(distanceGraph);	
		grViewSet.add(tableGraph);
		grViewSet.add(turnGraph);
		grViewSet.add(vsDopGraph);
		grViewSet.add(xAxisList);		
		grViewSet.add(statistics);
		grViewSet.add(weathervane);
		grViewSet.add(zoomSlider);
		grViewSet.add(canvas);
		
		// pick each graph by the name stored in the preferences, else by the default name
		for (int i = 0; i < windowCount; i++) {
			
			AppContext graphType= layoutModel.getAppContext(
					prefs.get("window" + i, windowLabels[i]));
		    if (graphType  == null)  // if no stored graph is found, use the default one
		     graphType= layoutModel.getAppContext(windowLabels[i]);
			views[i] = graphType.createGraph( i) ;
		}

		// set components of the frames
		viewContainer.setGraph(4, views[4]);
		viewContainer.setGraph(3, views[3]);
		viewContainer.setGraph(2, views[2]);
		viewContainer.setGraph(1, views[1]);
		viewContainer.setGraph(0, views[0]);
		// Every panel already has its graph set before the configuration is applied.
		viewContainer.setConfiguration(panelConfiguration);
		

		//-- MAIN PANEL: GRAPHS, TOOLBAR AND BOTTOM STATUS BAR

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel graphArea = new JPanel(); 
		graphArea.setLayout(new BorderLayout());
		graphArea.add(viewContainer, BorderLayout.CENTER);

		// toolbar and status bar
		contentPane.add(new MainToolBar(this, layoutModel, viewContainer), BorderLayout.NORTH);
		graphArea.add(statusBar = new StatusBar(this.dataSource, this), BorderLayout.SOUTH);
		
		contentPane.add(graphArea, BorderLayout.CENTER);
		
		//-- MENU BAR AND FINAL SCREEN SETTINGS
		setJMenuBar(new MainMenuBar(layoutModel,this));
		Messages.refresh();
	
		//-- finalize screen display
		this.pack();
		// setSize after pack overrides the packed size with a fixed 1020 x 730 start size.
		this.setSize(new Dimension(1020,730));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		//-- SAVE/RESTORE GUI SETTINGS OF THE MAIN WINDOW
		proxySettingsDialog = new ProxySettingsDialog();


		// The listener is registered before the maximized state is restored, so restoring it also
		// writes the flag back to the preferences.
		addWindowStateListener(this);

		// maximized
		if (prefs.getBoolean("maximizedGUI",false)){
			// Restores the maximized state saved by windowStateChanged.
			setExtendedState(MAXIMIZED_BOTH);
		}
		
		settingsFrame = new SettingsFrame(this.layoutModel);
				
	}
	
	/**
	 * shows the wind settings frame
	 */
	public final void showSettingsFrame() {
		// settingsFrame is created at the end of the constructor, so this must not be called before
		// construction finishes.
		settingsFrame.setVisible(true);
	}
	
	/** 
	 * shows an info message
	 */
	public static void showMessage(String message){
		JOptionPane.showMessageDialog(null, message, "info", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * prints the graph panels, with a print dialog
	 */
	public final void printPanels() {
		new PagePrinter(viewContainer).printWithDialog();
	}

	
	/**
	 * prints the graph panels in landscape orientation, with a print dialog
	 */
	public final void printPanelsVertically() {
		PagePrinter printer = new PagePrinter(viewContainer);
		// Same as printPanels, except the orientation is set to landscape before printing.
		printer.setOrientation(PageFormat.LANDSCAPE);
		printer.printWithDialog();
	}
	
	// Dialogs within the MainWindow
	
	/**
	 * shows the info dialog
	 */
	public final void showInfoDialog() {
		infoDialog.setVisible(true);
	}

	/**
	 * shows the legend dialog
	 */
	public final void showLegendDialog() {
		legendDialog.setVisible(true);
	}
	
	/**
	 * shows the Tracks-Window beside the main window
	 */
	public final void showTracksFrame() {
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// Placed just right of the main window, but moved left so its right edge stays on screen;
		// the top sits 82 px below the main window's top.
		tracksFrame.setLocation(
			Math.min( (int) this.getLocation().getX()+this.getWidth(),
					screenSize.width-tracksFrame.getWidth())
				, (int) this.getLocation().getY() + 82);
		tracksFrame.setVisible(true);
	}
	
	// some child Frames
	public final void showRegattaDefiner() {
		regattaDefinerFrame.setVisible(true);
	}
	

	/**
	 * shows the regatta graph in the last panel
	 */
	public final void showRegatta() {
		// Replaces the graph in the last panel, index panelCount - 1, with a newly created
		// "Regatta" graph.
		viewContainer.setGraph(viewContainer.panelCount-1,
				layoutModel.getAppContext("Regatta").createGraph( viewContainer.panelCount-1));
		
		regattaPerformerFrame.setVisible(true);
	}
	
	/**
	 * shows the step details window
	 */
	public final void showStepDetails() {
		stepDetailsFrame.setVisible(true); 
	}
			
	/**
	 * speed results frame
	 */
	public final void showSpeedResults() {
		// Created on first use only; later calls reuse the same frame and its state.
		if (speedResultsFrame==null) {
			speedResultsFrame=new JFrame();
			speedResultsFrame.setContentPane(new SpeedSettingsPanel(this,layoutModel,model.getChannel("track"),this.dataSource));
			speedResultsFrame.setTitle(Messages.get("speedResults"));
			speedResultsFrame.pack();
			// setSize after pack sets the frame to 800 x 600, and the frame is centered
			// horizontally using that size.
			speedResultsFrame.setVisible(false); // not visible on startup
			speedResultsFrame.setSize(800,600);
			speedResultsFrame.setLocation((screenSize.width - speedResultsFrame.getWidth())/2, 100);
		}
		speedResultsFrame.setVisible(true);
	}
	
	/**
	 * Window for remote data 
	 */
	public final void showRemoteDataManager() {
		if (remoteDataFrame==null){
			remoteDataFrame=new RemoteRaceFrame(new RaceSource(model,this.dataSource, layoutModel));
			remoteDataFrame.setTitle(Messages.get("remoteDataManager"));
			remoteDataFrame.setLocation((screenSize.width - remoteDataFrame.getWidth())/2, 100);
		}
		remoteDataFrame.setVisible(true);
	}
	
	/**
	 * shows the auxiliary window
	 */
	public final void showAuxWindow() {
		if (auxWindow==null){
			auxWindow=new AuxiliaryFrame(model);
			auxWindow.setLocation((screenSize.width - auxWindow.getWidth())/2, 400);
		}
		auxWindow.setVisible(true);	
	}


	/**
	 * flag shows or hides the frames; the manager is created on the first call even when flag is
	 * false.
	 */
	public final void showVirtualRun(boolean flag) {
		if (virtualRunWindow==null){
			virtualRunWindow=new ChildFrameManager(this, model, model.getChannel("virtualRun"),model.getChannel("track"),this.dataSource);
		}
		virtualRunWindow.setFramesVisible(flag);
	}
	

	/**
	 * shows the jibe analyzer
	 */
	public final void showJibeAnalyzer() {
		if (jibeFrame==null){
			jibeFrame=new JFrame();
			// The jibe and tack windows use the same panel class and differ only in the last
			// argument, 0 here and 1 for tacks.
			jibeFrame.setContentPane(new JibeAnalysisPanel(this,model.getChannel("track"),this.dataSource,model.headingView,0));

			jibeFrame.setTitle(Messages.get("jibeAnalyzor"));
			jibeFrame.pack(); 
			jibeFrame.setVisible(false); // not visible on startup
			jibeFrame.setSize(800,600);
			jibeFrame.setLocation((screenSize.width - jibeFrame.getWidth())/2, 100);
		}
		jibeFrame.setVisible(true);
	}
	
	/**
	 * shows the tack analyzer
	 */
	public final void showTackAnalyzer() {
		if (tackFrame==null){
			tackFrame=new JFrame();
			
			tackFrame.setContentPane(new JibeAnalysisPanel(this,model.getChannel("track"),this.dataSource,model.headingView,1));
			
			tackFrame.setTitle(Messages.get("tackAnalyzor"));
			tackFrame.pack();
			tackFrame.setVisible(false); // not visible on startup
			tackFrame.setSize(800,600);
			tackFrame.setLocation((screenSize.width - tackFrame.getWidth())/2, 100);
		}
		tackFrame.setVisible(true);
		
	}
	
	/**
	 * shows the window of the speed colour scale
	 */
	public final void showSpeedColors() {
		// The window is normally set in the constructor; this creates a new one only if it is
		// null.
		if (speedColorsWindow==null){
			speedColorsWindow=new SpeedColorsWindow();
		}
		speedColorsWindow.setVisible(true);		
	}
	

	
	/**
	 * shows the options window
	 */
	public final void showOptionsFrame() {
		optionsFrame.setVisible(true);
	}

	/**
	 * repaints the statusBar
	 */
	public final void refreshStatusBar() {
		statusBar.repaint();
	}

	
	public void windowStateChanged(WindowEvent e) {
		// Stores true only for fully maximized; a window maximized in just one direction stores
		// false.
		prefs.putBoolean("maximizedGUI", getExtendedState()==JFrame.MAXIMIZED_BOTH);
	}


	public static long getMaxNoDataDuration(){
		// Without a preference store this returns the default of 60,000 ms (1 minute).
		return prefs==null ? defaultMaxNoDataDuration : prefs.getLong("maxNoDataDuration",defaultMaxNoDataDuration);
	}
	
	/**
	 * returns the split-duration
	 */
	public static long getSplitDuration(){
		// The default is 60 * 60 * 1000 = 3,600,000 ms, one hour.
		return prefs==null ? 60*60*1000 : prefs.getLong("splitDuration", 60*60*1000);
	}
	

	/**
	 * Requires a preference store; unlike the getters, this does not check prefs for null.
	 */
	public static void setMaxNoDataDuration(long maxNoDataDuration){
		prefs.putLong("maxNoDataDuration", maxNoDataDuration);
	}
	/**
	 * stores the split-duration
	 */
	public static void setSplitDuration(long splitDuration){
		prefs.putLong("splitDuration", splitDuration);
	}
	
}
