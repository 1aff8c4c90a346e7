package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.event.ChangeListener;

/**
 * The application model behind the menus: it creates the RaceModel with its loaders and savers,
 * and holds the settings that the menus, OptionsFrame and SettingsFrame set (speed unit, time
 * zone, map sizes, 2D view, boat, wind). Each setting is stored in the preference key that
 * MainMenuBar or OptionsFrame reads back, and every change is sent to the change listeners.
 */
public class LayoutModel extends Broadcaster implements ActionListener {
	/** m/s to knots */
	public static final double KNOTS = 1.9438444924406046;

	public RaceModel raceModel;

	public SpeedColorsWindow speedColorsWindow;
	public GraphGrid graphGrid;
	public ArrayList graphViews;

	// Loaders and savers of the File, Maps, Regatta and VirtualRun menus
	public FileLoader trackLoader, wayPointLoader, sirfLoader, nmeaLoader, nmea2000Loader,
			bin2Loader, binSplit2Loader, ubxLoader, vccLoader, regattaLoader, virtualRunLoader;
	public MapLoader mapLoader;
	public FileSaveable tracksSaver, tracksOnlySaver, wayPointsSaver, mapSaver, virtualRunSaver,
			regattaSaver, marksSaver;

	/** the object whose setTimeZone the time menu calls */
	public LayoutModel timeZoneSettings = this;

	/** speed unit name: Knots, KMH, MPH or MPS */
	public String speedUnit = "Knots";
	/** factor from m/s to the chosen speed unit */
	public double speedFactor = KNOTS;

	public String osmSize = "osmSize3";
	public String googleSize = "googleSize1";
	public String googleType = "googleTypeSatellite";

	/** map tool chosen in the menus (1 move points, 2 move map, 19/20 virtual run, 23 Google, 24 OSM) */
	public int tool = 0;

	// 2D view settings (OptionsFrame)
	public int launchMode = 0;
	public boolean launchColorSpeed = true;
	public boolean launchFocused = false;
	public int launchStroke = 0;
	public int gridMode = 2;
	public int pointsPerTrack = 200;
	public int pixelSize = 2;
	public boolean boatVisible = true;
	public double boatLength = 8;
	public double boatWidth = 3.5;
	public double boatOffsetY = 2;

	// Wind settings (SettingsFrame)
	public int arrowSize = 10;
	public int windShift = 0;
	/** 0 nearest, 1 average 1, 2 average 2 */
	public int interpolation = 0;

	/** the wind settings; its model is the wind model the time charts follow */
	public Wind wind;

	/**
	 * Holds the wind model (the race model's heading view).
	 */
	public static class Wind {
		public HeadingSource model;

		public Wind(HeadingSource model) {
			this.model = model;
		}
	}

	public LayoutModel() {
		raceModel = new RaceModel();
		// Must come after raceModel is created, since it uses raceModel's heading view.
		wind = new Wind(raceModel.headingView);
		createLoadersAndSavers();
		// Without prefs, every setting keeps its default above.
		if (MainWindow.prefs != null) {
			launchMode = MainWindow.prefs.getInt("launch2DOption", launchMode);
			gridMode = MainWindow.prefs.getInt("gridSetting", gridMode);
			pointsPerTrack = MainWindow.prefs.getInt("numberOfPointsTrack", pointsPerTrack);
			pixelSize = MainWindow.prefs.getInt("numberOfPixelsTrack", pixelSize);
			boatVisible = MainWindow.prefs.getBoolean("showBoat", boatVisible);
			boatLength = MainWindow.prefs.getDouble("boatLength", boatLength);
			boatWidth = MainWindow.prefs.getDouble("boatWidth", boatWidth);
			boatOffsetY = MainWindow.prefs.getDouble("boatOffsetY", boatOffsetY);
			launchColorSpeed = MainWindow.prefs.getBoolean("launchColorSpeed", launchColorSpeed);
			launchFocused = MainWindow.prefs.getBoolean("launchFocused", launchFocused);
			launchStroke = MainWindow.prefs.getInt("launchStroke", launchStroke);
			// Goes through setSpeedUnitValue, so a stored name that is not a known unit keeps
			// Knots, and no change event is sent during construction.
			setSpeedUnitValue(MainWindow.prefs.get("unitPref", speedUnit));
		}
	}

	/**
	 * Creates the loaders (their tracks, waypoints, maps, runs and courses go into raceModel) and
	 * the savers of the menus.
	 */
	private void createLoadersAndSavers() {
		trackLoader = new GpxLoader(raceModel, true, false);
		wayPointLoader = new GpxLoader(raceModel, false, true);
		sirfLoader = new SirfLoader(raceModel);
		nmeaLoader = new Nmea0183Loader(raceModel);
		nmea2000Loader = TrackImporter.attach(new NmeaParser(), raceModel);
		bin2Loader = TrackImporter.attach(new TrackFileParser(), raceModel);
		binSplit2Loader = TrackImporter.attach(new TrackFileParser(true), raceModel);
		ubxLoader = TrackImporter.attach(new BinaryTrackReader(), raceModel);
		vccLoader = new VccLoader(raceModel);
		mapLoader = new MapLoader(raceModel);
		regattaLoader = new RegattaLoader(raceModel);
		virtualRunLoader = new VirtualRunLoader(raceModel);
		tracksSaver = new GpxSaver(raceModel, true, true);
		tracksOnlySaver = new GpxSaver(raceModel, true, false);
		wayPointsSaver = new GpxSaver(raceModel, false, true);
		mapSaver = new MapSaver(raceModel);
		virtualRunSaver = new VirtualRunWriter(raceModel);
		regattaSaver = new RegattaSaver(raceModel, false);
		marksSaver = new RegattaSaver(raceModel, true);
	}

	/** Registers a listener of the setting changes (the source of the events is this model). */
	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	/**
	 * @return the graph type of that name, or null
	 */
	public AppContext getAppContext(String name) {
		if (graphViews == null)
			return null;
		for (int i = 0; i < graphViews.size(); i++) {
			AppContext type = (AppContext) graphViews.get(i);
			if (type.getName().equals(name))
				return type;
		}
		return null;
	}

	/**
	 * The radio items of the OSM size, Google size and type, speed unit and time zone menus; the
	 * item name tells the setting.
	 */
	public void actionPerformed(ActionEvent e) {
		// The setting is read from the component's name, so other sources are ignored.
		if (!(e.getSource() instanceof Component))
			return;
		String name = ((Component) e.getSource()).getName();
		if (name == null)
			return;
		if (name.startsWith("osmSize")) {
			setOsmSize(name);
		} else if (name.startsWith("googleSize")) {
			setGoogleSize(name);
		} else if (name.startsWith("googleType")) {
			setGoogleType(name);
		} else if (name.startsWith("UT")) {
			try {
				// "UT-3" gives -3. An item named just "UT", or with text after it that is not a
				// number, is skipped.
				setTimeZone(Integer.parseInt(name.substring(2)));
			} catch (NumberFormatException ex) {
				// not a time-zone item
			}
		} else if (unitFactor(name) > 0) {
			setSpeedUnit(name);
		}
	}

	/**
	 * Case-insensitive; an unknown name gives -1. The name is stored with the case it was given,
	 * and that case becomes part of the label key.
	 */
	static double unitFactor(String unit) {
		if ("Knots".equalsIgnoreCase(unit))
			return KNOTS;
		if ("KMH".equalsIgnoreCase(unit))
			return 3.6;
		if ("MPH".equalsIgnoreCase(unit))
			return 2.2369362920544025;
		if ("MPS".equalsIgnoreCase(unit))
			return 1;
		return -1;
	}

	private void setSpeedUnitValue(String unit) {
		double factor = unitFactor(unit);
		if (factor > 0) {
			speedUnit = unit;
			speedFactor = factor;
		}
	}

	/** Chooses the speed unit (Knots, KMH, MPH or MPS) and stores it in pref unitPref. */
	public void setSpeedUnit(String unit) {
		// An unknown unit changes nothing and sends no event.
		if (unitFactor(unit) <= 0)
			return;
		setSpeedUnitValue(unit);
		if (MainWindow.prefs != null)
			MainWindow.prefs.put("unitPref", speedUnit);
		fireStateChanged();
	}

	/** The label of the speed unit, for example "knots". */
	public String getUnitLabel() {
		// The key is "unit" followed by the unit name, for example "unitKnots".
		return Messages.get("unit" + speedUnit);
	}

	/**
	 * Sets the hour offset of the displayed times (-14 to 14), stores it in pref timeZone and
	 * passes it to the time model.
	 */
	public void setTimeZone(int hours) {
		if (MainWindow.prefs != null)
			MainWindow.prefs.putInt("timeZone", hours);
		// Main sets tracker only after this model is built; until then the offset is only stored.
		if (raceModel.tracker != null)
			raceModel.tracker.setHourOffset(hours);
		fireStateChanged();
	}

	public void setOsmSize(String size) {
		if (size == null)
			return;
		osmSize = size;
		if (MainWindow.prefs != null)
			MainWindow.prefs.put("osmSizePref", size);
		fireStateChanged();
	}

	public void setGoogleSize(String size) {
		if (size == null)
			return;
		googleSize = size;
		if (MainWindow.prefs != null)
			MainWindow.prefs.put("googleSizePref", size);
		fireStateChanged();
	}

	public void setGoogleType(String type) {
		if (type == null)
			return;
		googleType = type;
		if (MainWindow.prefs != null)
			MainWindow.prefs.put("googleTypePref", type);
		fireStateChanged();
	}

	/**
	 * Redraws every view (they read the anti-aliasing pref when they paint).
	 */
	public void refreshAll() {
		fireStateChanged();
		if (graphGrid != null)
			graphGrid.repaint();
	}

	/** Chooses the tool of the map views; they read `tool` on the change event. */
	public void setTool(int tool) {
		this.tool = tool;
		fireStateChanged();
	}

	public void setGridMode(int mode) {
		gridMode = mode;
		fireStateChanged();
	}

	public void setPointsPerTrack(int points) {
		pointsPerTrack = points;
		fireStateChanged();
	}

	public void setPixelSize(int size) {
		pixelSize = size;
		fireStateChanged();
	}

	public void setBoatVisible(boolean visible) {
		boatVisible = visible;
		fireStateChanged();
	}

	public void setBoatLength(double length) {
		boatLength = length;
		fireStateChanged();
	}

	public void setBoatWidth(double width) {
		boatWidth = width;
		fireStateChanged();
	}

	public void setBoatOffsetY(double offset) {
		boatOffsetY = offset;
		fireStateChanged();
	}

	public void setArrowSize(int size) {
		arrowSize = size;
		fireStateChanged();
	}

	public void setWindShift(int shift) {
		windShift = shift;
		fireStateChanged();
	}

	public void setInterpolation(int interpolation) {
		this.interpolation = interpolation;
		fireStateChanged();
	}

	/**
	 * Registers the speed results of one track: they follow the unit settings (notify: tell them
	 * the current settings at once).
	 */
	public void register(SpeedResultsSource source, boolean notify) {
		addChangeListenerAndNotify(source, notify);
	}

	/** Removes every map image. */
	public void clearMaps() {
		raceModel.clearChannel("map");
	}

	//<editor-fold defaultstate="collapsed" desc="OSM tiles">
	/** OSM zoom level of the chosen size: osmSize1 is 11, osmSize8 is 18. */
	public int zoom() {
		try {
			// osmSize3 gives 13. A suffix that is missing or not a number also gives 13.
			return 10 + Integer.parseInt(osmSize.substring("osmSize".length()));
		} catch (RuntimeException e) {
			return 13;
		}
	}

	public static int tileX(double lon, int zoom) {
		// Slippy-map tile column: at zoom 1, longitude 0 gives (180 / 360) × 2 = 1.
		return (int) Math.floor((lon + 180) / 360 * (1 << zoom));
	}

	public static int tileY(double lat, int zoom) {
		return (int) Math.floor(worldY(lat) * (1 << zoom));
	}

	public static double lonOfTile(int x, int zoom) {
		return x / (double) (1 << zoom) * 360 - 180;
	}

	public static double latOfTile(double y, int zoom) {
		// Inverse of worldY; y may be fractional, for example tileY + 0.5 for the middle of a
		// tile.
		double n = Math.PI - 2 * Math.PI * y / (1 << zoom);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/**
	 * Loads the OSM tiles of the tracks at the chosen zoom: every tile of the tracks' box if
	 * full, else only the tiles a track point lies in.
	 */
	public void mapOsmTracks(boolean full) {
		final int zoom = zoom();
		final ArrayList tiles = new ArrayList();
		DataSet tracks = raceModel.getChannel("track");
		for (int t = 0; t < tracks.items.size(); t++) {
			Track track = (Track) tracks.items.get(t);
			for (int i = 0; i < track.size(); i++) {
				TrackPoint p = track.getPoint(i);
				// addTile skips duplicates, so each tile is loaded once, in the order the points
				// reach it.
				addTile(tiles, tileX(p.longitude, zoom), tileY(p.latitude, zoom));
			}
		}
		// Full replaces the visited tiles with every tile of their bounding rectangle.
		if (full && !tiles.isEmpty()) {
			int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
			int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
			for (int i = 0; i < tiles.size(); i++) {
				int[] tile = (int[]) tiles.get(i);
				minX = Math.min(minX, tile[0]);
				maxX = Math.max(maxX, tile[0]);
				minY = Math.min(minY, tile[1]);
				maxY = Math.max(maxY, tile[1]);
			}
			tiles.clear();
			for (int x = minX; x <= maxX; x++)
				for (int y = minY; y <= maxY; y++)
					addTile(tiles, x, y);
		}
		// Tiles are fetched off the calling thread; the list is not changed after this point.
		new Thread() {
			public void run() {
				for (int i = 0; i < tiles.size(); i++) {
					int[] tile = (int[]) tiles.get(i);
					addOsmTile(tile[0], tile[1], zoom);
				}
			}
		}.start();
	}

	private static void addTile(ArrayList tiles, int x, int y) {
		// Linear search, so the cost grows with the square of the tile count.
		for (int i = 0; i < tiles.size(); i++) {
			int[] tile = (int[]) tiles.get(i);
			if (tile[0] == x && tile[1] == y)
				return;
		}
		tiles.add(new int[] { x, y });
	}

	/** Loads one tile the way the OSM tool does, and puts it on the map. */
	private void addOsmTile(int tileX, int tileY, int zoom) {
		try {
			URL url = new URL("http://a.tile.openstreetmap.org/" + zoom + "/" + tileX + "/" + tileY + ".png");
			// Both anchors lie at the tile's middle latitude, on its left and right edges; 128 is
			// half of a 256-pixel tile.
			Anchor topLeft = new Anchor(lonOfTile(tileX, zoom), latOfTile(tileY + 0.5, zoom), 0);
			Anchor bottomRight = new Anchor(lonOfTile(tileX + 1, zoom), latOfTile(tileY + 0.5, zoom), 0);
			MapImage mapImage = new MapImage(url, 0, 128, 256, 128, topLeft, bottomRight, 50);
			mapImage.label = url.toString();
			raceModel.addEvent(mapImage);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
	}
	//</editor-fold>

	/** Pixel size of the chosen Google map: googleSize1 is 256, googleSize4 is 640. */
	public int googleMapSize() {
		if ("googleSize2".equals(googleSize))
			return 384;
		if ("googleSize3".equals(googleSize))
			return 512;
		if ("googleSize4".equals(googleSize))
			return 640;
		// Unknown names give 256.
		return 256;
	}

	/** Google map type of the chosen type, for example "satellite". */
	public String googleMapType() {
		// googleTypeSatellite gives "satellite".
		return googleType.substring("googleType".length()).toLowerCase();
	}

	/** The largest zoom at which a Google map of the chosen size holds the tracks' box. */
	public int googleZoom() {
		// Zoom 1 is returned even if the box still does not fit. For example, a box 0.01° wide at
		// zoom 16 is 0.01 / 360 × 256 × 65536 ≈ 466 px, which fits 512.
		int zoom = 21;
		while (zoom > 1) {
			double w = (raceModel.maxRight - raceModel.minLeft) / 360 * 256 * (1 << zoom);
			// maxTop is the northern edge, whose worldY is smaller, so h is positive.
			double h = (worldY(raceModel.minBottom) - worldY(raceModel.maxTop)) * 256 * (1 << zoom);
			if (w <= googleMapSize() && h <= googleMapSize())
				break;
			zoom--;
		}
		return zoom;
	}

	/** The Mercator y of the latitude, 0 at the top of the world map and 1 at its bottom. */
	static double worldY(double lat) {
		double r = Math.toRadians(lat);
		// Latitude 0 gives 0.5; the value is unbounded near ±90°.
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	/**
	 * Loads one static Google map centred on the tracks, at the largest zoom that holds them.
	 */
	public void mapGoogleTracks() {
		// With no data the bounds mean nothing, so no map is requested.
		if (!raceModel.hasData())
			return;
		addGoogleMap((raceModel.minLeft + raceModel.maxRight) / 2, (raceModel.minBottom + raceModel.maxTop) / 2,
			googleZoom());
	}

	/** Loads one static Google map centred on the longitude and latitude, at zoom z. */
	public void addGoogleMap(final double centerLon, final double centerLat, final int z) {
		final int size = googleMapSize();
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://maps.google.com/maps/api/staticmap?center=" + centerLat + ","
							+ centerLon + "&zoom=" + z + "&size=" + size + "x" + size + "&maptype="
							+ googleMapType() + "&sensor=false");
					// pixel position of the centre in the whole world map at this zoom
					double scale = 256 * (1 << z);
					double cx = (centerLon + 180) / 360 * scale;
					double cy = worldY(centerLat) * scale;
					// lonOfTile(0, z) is -180, so left and right are the longitudes of the image's
					// left and right edges.
					double left = lonOfTile(0, z) + (cx - size / 2.0) / scale * 360;
					double right = lonOfTile(0, z) + (cx + size / 2.0) / scale * 360;
					// Dividing by 256 turns world pixels into tile units, so this gives back the
					// latitude of the centre.
					double midLat = latOfTile(cy / 256, z);
					Anchor start = new Anchor(left, midLat, 0);
					Anchor end = new Anchor(right, midLat, 0);
					// The anchors are matched to the middle of the image's left and right edges.
					MapImage mapImage = new MapImage(url, 0, size / 2.0, size, size / 2.0, start, end, 50);
					mapImage.label = url.toString();
					raceModel.addEvent(mapImage);
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}
}
