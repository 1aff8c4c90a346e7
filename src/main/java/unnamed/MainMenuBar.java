/*
 * Builds the application's main menu bar and sends its commands to the right place. Fixed items
 * come from string arrays whose entries serve as both localization keys and component names, with
 * null meaning a separator. Items attached to this bar report to actionPerformed, which picks the
 * action from the source's name. Settings submenus are radio groups primed from MainWindow.prefs
 * and handed to layoutModel or to small inline listeners. The file, maps, regatta and virtual-run
 * menus end with a list of recent files that refreshMenu rebuilds from RecentFiles.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public final class MainMenuBar extends JMenuBar implements ActionListener {

    /**
     * Receives most settings radio items as their listener and supplies the loaders, savers and
     * tools that the commands use.
     */
    private LayoutModel layoutModel;
    /**
     * Window whose model, dialogs and print methods the commands call.
     */
    private MainWindow controller;
    /**
     * Order matters: addRecentFiles treats the first fileMenuItems.length components of fileMenu,
     * separators included, as fixed and everything after them as recent files.
     */
    private static final String[] fileMenuItems = {
        "open", "openSirf", "openBinSplit2", "openBin2", "openUbx", "openVCC", "openNmea", "openNmea2000", null, "openWayPoints", null, "saveTracks", "saveTracksOnly", "saveWayPointsOnly", null,  "exportSrt", null, "print", "printVertically", null, "quit"
    };
    /**
     * Fixed prefix of mapsMenu under recent-file key 1, after the optional server items.
     */
    private static final String[] mapMenuItems = {
        "loadMap", "saveMaps", null, "createMap", "movePoints", "moveMap", null, "clearMaps"
    };
    /**
     * Inserted at the top of the maps menu only when Main.mapServerEnabled is set; addRecentFiles adds its
     * length to the base count in that case, so both checks must stay in step.
     */
    private static final String[] serverMenuItems = {
        "sendMapsToServer", null
    };
    /**
     * Fixed prefix of regattaMenu under recent-file key 2.
     */
    private static final String[] regattaMenuItems = {
        "defineRegatta", "observeRegatta", "defineAndObserve", "stepDetails", null, "loadRegatta", "saveRegatta", "saveMarks"
    };
    private static final String[] speedMenuItems = {
        "speedResults", "jibeAnalyzor", "tackAnalyzor"
    };
    private static final String[] inspectorMenuItems = {
       "latLong", "xY"    
    };
    private static final String[] infoMenuItems = {
        "infoTitle", "licenceTitle"
    };
    private static final String[] settingsMenuItems = {
        "colorsToSpeed", null, "view2DSettings"
    };
    /**
     * Fixed prefix of virtualRunMenu under recent-file key 3.
     */
    private static final String[] virtualRunMenuItems = {
        "setVirtualRun", "adjustVirtualRun", null, "loadVirtualRun", "saveVirtualRun", null, "launchVirtualRun"
    };
    private static final String[] liveMenuItems = {
        "liveManager", "remoteRF"
    };
    private static final String[] googleMenuItems = {
        "mapTracks", null, "addGoogle"
    };
    private static final String[] osmMenuItems = {
        "creativeCommons", null, "mapOsmTracks", "mapOsmTracksFull", null, "addOsm"
    };
    private static final String[] coniMenuItems = {
        "coniSettings"
    };
    /**
     * Kept as fields because refreshMenu rebuilds their recent-file lists after construction; the
     * other menus are only held locally.
     */
    private JMenu fileMenu, mapsMenu, regattaMenu, virtualRunMenu;

    public MainMenuBar(LayoutModel layoutModel, MainWindow controller) {
        super();
        // Registered before any menu exists; the recent-file lists are only filled by refreshAll
        // at the end of the constructor.
        RecentFiles.addListener(this);

        this.layoutModel = layoutModel;
        this.controller = controller;

        fileMenu = createMenu("file");
        addItems(fileMenu, fileMenuItems, this);
        add(fileMenu);

        mapsMenu = createMenu("maps");
        // Server items go above the map items, which is why addRecentFiles adds them to the maps
        // prefix.
        if (Main.mapServerEnabled) addItems(mapsMenu, serverMenuItems, this);
        addItems(mapsMenu, mapMenuItems, this);
        add(mapsMenu);


        JMenu osmMenu = createMenu("osm");
        addItems(osmMenu, osmMenuItems, this);
        JMenu osmSizeMenu = createMenu("osmSize");
        String[] sizeStrings = {"osmSize1", "osmSize2", "osmSize3", "osmSize4", "osmSize5",
            "osmSize6", "osmSize7", "osmSize8"};
        ButtonGroup sizeButtonGroup = new ButtonGroup();
        // Stored size name, defaulting to the third entry; it is compared case-insensitively with
        // each item name below, so the saved choice shows as selected.
        String size = MainWindow.prefs.get("osmSizePref", sizeStrings[2]);
        // Primes layoutModel with the stored value, since it otherwise only learns the size when
        // an item fires.
        layoutModel.setOsmSize(size);

        for (int i = 1; i < sizeStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(Messages.get(sizeStrings[i]));
            // The item name is the size key itself, which is what layoutModel gets from the event
            // source.
            rbMenuItem.setName(sizeStrings[i]);
            sizeButtonGroup.add(rbMenuItem);
            osmSizeMenu.add(rbMenuItem);
            rbMenuItem.setSelected(size.equalsIgnoreCase(sizeStrings[i]));
            rbMenuItem.addActionListener(layoutModel);
        }
        osmMenu.add(osmSizeMenu);
        add(osmMenu);

        
        JMenu googleMenu = createMenu("google");
        addItems(googleMenu, googleMenuItems, this);

        JMenu googleSizeMenu = createMenu("googleSize");
        String[] gSizeStrings = {"googleSize1", "googleSize2", "googleSize3", "googleSize4"};
        ButtonGroup gSizeButtonGroup = new ButtonGroup();
        // Defaults to googleSize1 when no preference is stored.
        String gSize = MainWindow.prefs.get("googleSizePref", gSizeStrings[0]);
        layoutModel.setGoogleSize(gSize);
        for (int i = 0; i < gSizeStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(Messages.get(gSizeStrings[i]));
            rbMenuItem.setName(gSizeStrings[i]);
            gSizeButtonGroup.add(rbMenuItem);
            googleSizeMenu.add(rbMenuItem);
            rbMenuItem.setSelected(gSize.equalsIgnoreCase(gSizeStrings[i]));
            rbMenuItem.addActionListener(layoutModel);
        }
        googleMenu.add(googleSizeMenu);
        
        JMenu googleTypeMenu = createMenu("googleType");
        String[] gTypeStrings = {"googleTypeSatellite", "googleTypeRoadmap", "googleTypeTerrain", "googleTypeHybrid"};
        ButtonGroup gTypeButtonGroup = new ButtonGroup();
        // Defaults to the satellite type when no preference is stored; the stored name selects the
        // matching item below.
        String gType = MainWindow.prefs.get("googleTypePref", gTypeStrings[0]);
        layoutModel.setGoogleType(gType);
        for (int i = 0; i < gTypeStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(Messages.get(gTypeStrings[i]));
            rbMenuItem.setName(gTypeStrings[i]);
            gTypeButtonGroup.add(rbMenuItem);
            googleTypeMenu.add(rbMenuItem);
            rbMenuItem.setSelected(gType.equalsIgnoreCase(gTypeStrings[i]));
            rbMenuItem.addActionListener(layoutModel);
        }
        googleMenu.add(googleTypeMenu);

        // The Google menu is built either way but only attached when the map server is enabled.
        if (Main.mapServerEnabled) add(googleMenu);
        
        regattaMenu = createMenu("regatta");
        addItems(regattaMenu, regattaMenuItems, this);
        add(regattaMenu);

        virtualRunMenu = createMenu("virtualRun");
        addItems(virtualRunMenu, virtualRunMenuItems, this);
        add(virtualRunMenu);

        JMenu speedMenu = createMenu("speedMenu");
        addItems(speedMenu, speedMenuItems, this);
        add(speedMenu);

        JMenu settingsMenu = createMenu("settings");

        JMenu antiAliasingMenu = createMenu("antiAliasing");
        String[] aaStrings = {"On", "Off"};
        ButtonGroup aaButtonGroup = new ButtonGroup();
        // The preference holds an item name, "On" or "Off", so the stored string equals the label
        // of the selected item.
        String aa = MainWindow.prefs.get("antiAlias", aaStrings[0]);
        for (int i = 0; i < aaStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(aaStrings[i]);
            rbMenuItem.setName(aaStrings[i]);
            aaButtonGroup.add(rbMenuItem);
            antiAliasingMenu.add(rbMenuItem);
            rbMenuItem.setSelected(aa.equalsIgnoreCase(aaStrings[i]));
            // Anti-aliasing is handled here rather than by layoutModel: the clicked item's name is
            // written to prefs, then layoutModel.refreshAll runs.
            rbMenuItem.addActionListener(new ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    AbstractButton rbMenuItem = (AbstractButton) e.getSource();
                    String menuLabel = rbMenuItem.getName();
                    MainWindow.prefs.put("antiAlias", menuLabel);
                    layoutModel.refreshAll();
                }
            });
        }
        settingsMenu.add(antiAliasingMenu);

        JMenu speedUnitMenu = createMenu("speedUnitSetting");
        // Internal unit names; the visible labels come from Messages keys built as "unit" plus the
        // name, e.g. "unitKMH".
        String[] unitStrings = {"Knots", "KMH", "MPH", "MPS"};
        ButtonGroup unitButtonGroup = new ButtonGroup();
        // Defaults to Knots; passed to layoutModel at once and used to select the matching item.
        String unit = MainWindow.prefs.get("unitPref", unitStrings[0]);
        layoutModel.setSpeedUnit(unit);
        for (int i = 0; i < unitStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(Messages.get("unit" + unitStrings[i]));
            rbMenuItem.setName(unitStrings[i]);
            unitButtonGroup.add(rbMenuItem);
            speedUnitMenu.add(rbMenuItem);
            rbMenuItem.setSelected(unit.equalsIgnoreCase(unitStrings[i]));
            rbMenuItem.addActionListener(layoutModel);
        }
        settingsMenu.add(speedUnitMenu);

        JMenu timeSettingMenu = createMenu("timeSetting");
        ButtonGroup timeButtonGroup = new ButtonGroup();

        // Stored whole-hour offset, 0 when absent; it selects the item whose loop index equals it,
        // so an offset outside -14 to 14 leaves no item selected.
        int utTime = MainWindow.prefs.getInt("timeZone", 0);
        String str;

        // 29 items, one per whole hour; the item name "UT" followed by the signed offset, e.g.
        // "UT-3" or "UT5", is what layoutModel receives.
        for (int i = -14; i <= 14; i++) {
            // Example labels: i = 0 gives "GMT"; i = -3 gives the universalTime text followed by
            // "-3", because the sign comes from the number; i = 5 needs the explicit "+".
            if (i == 0) {
                str = "GMT";
            } else if (i < 0) {
                str = Messages.get("universalTime") + i;
            } else {
                str = Messages.get("universalTime") + "+" + i;
            }
            // Offsets 1 and 2 also carry the French winter and summer time captions.
            if (i == 1) {
                str += " " + Messages.get("frenchWinterTime");
            } else if (i == 2) {
                str += " " + Messages.get("frenchSummerTime");
            }
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(str);
            rbMenuItem.setName("UT" + i);
            timeButtonGroup.add(rbMenuItem);
            rbMenuItem.setSelected(i == utTime);
            rbMenuItem.addActionListener(layoutModel);
            timeSettingMenu.add(rbMenuItem);
        }
        // Applied directly because the stored offset only reaches layoutModel through its listener
        // when an item is clicked.
        layoutModel.timeZoneSettings.setTimeZone(utTime);
        settingsMenu.add(timeSettingMenu);

        JMenuItem item = new JMenuItem(Messages.get("proxySetting"));
        item.setName("proxySetting");
        item.addActionListener(this);
        settingsMenu.add(item);


        JMenu inactivityMenu = createMenu("inactivityDuration");
        String[] idStrings = {"duration1", "duration2", "duration5", "duration10", "duration60", "duration3600"};
        // Paired by index with idStrings; the current setting selects an item only when it equals
        // one of these values exactly.
        long[] idValues = {1000L + 5L, 2000L + 5L, 5000L + 5L, 10000L + 5L, 60000L, 3600000L};
        ButtonGroup idButtonGroup = new ButtonGroup();
        long currentDuration = MainWindow.getMaxNoDataDuration();
        for (int i = 0; i < idStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(Messages.get(idStrings[i]));
            rbMenuItem.setName(sizeStrings[i]);
            idButtonGroup.add(rbMenuItem);
            inactivityMenu.add(rbMenuItem);
            rbMenuItem.setSelected(currentDuration == idValues[i]);
            // Boxed copy of i so that the anonymous listener can pick the value paired with this
            // item.
            final Integer index = new Integer(i);
            rbMenuItem.addActionListener(new ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    MainWindow.setMaxNoDataDuration(idValues[index.intValue()]);
                }
            });
        }
        settingsMenu.add(inactivityMenu);

        JMenu splitDurationMenu = createMenu("splitDuration");
        String[] splitStrings = {"split010", "split030", "split1", "split2", "split5", "split10"};
        long[] splitValues = {600000L, 1800000L, 3600000L, 7200000L, 18000000L, 36000000L};
        ButtonGroup splitButtonGroup = new ButtonGroup();
        // The stored split highlights an item only if it equals a splitValues entry exactly.
        long currentSplit = MainWindow.getSplitDuration();
        for (int i = 0; i < splitStrings.length; i++) {
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(Messages.get(splitStrings[i]));
            splitButtonGroup.add(rbMenuItem);
            splitDurationMenu.add(rbMenuItem);
            rbMenuItem.setSelected(currentSplit == splitValues[i]);
            final Integer index = new Integer(i);
            rbMenuItem.addActionListener(new ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    // Hands the value paired with the clicked item to MainWindow.setSplitDuration.
                    MainWindow.setSplitDuration(splitValues[index.intValue()]);
                }
            });
        }
        settingsMenu.add(splitDurationMenu);

        // The fixed settings items come after the radio submenus and the proxy item.
        addItems(settingsMenu, settingsMenuItems, this);
        add(settingsMenu);

        JMenu inspectorsMenu = createMenu("inspectors");
        addItems(inspectorsMenu, inspectorMenuItems, this);
        add(inspectorsMenu);


        JMenu liveMenu = createMenu("live");
        addItems(liveMenu, liveMenuItems, this);
        add(liveMenu);

        JMenu infoMenu = createMenu("infoMenu");
        addItems(infoMenu, infoMenuItems, this);
        add(infoMenu);
        JMenu coniMenu=createMenu("coniMenu");
        addItems(coniMenu,coniMenuItems,this);

        // Runs last because refreshMenu needs fileMenu, mapsMenu, regattaMenu and virtualRunMenu
        // to exist.
        refreshAll();
    }

    /**
     * Sets the component name and lets Messages fill in the visible text from the same key.
     */
    private static JMenu createMenu(String name) {
        JMenu menu = new JMenu();
        menu.setName(name);
        Messages.localize(menu, name);
        return menu;
    }

    /**
     * Covers keys 0 to 3, the four menus that carry recent files.
     */
    private void refreshAll() {
        for (int i = 0; i < 4; i++) {
            refreshMenu(i);
        }
    }

    /**
     * Maps a RecentFiles key to its menu: 0 file, 1 maps, 2 regatta, 3 virtual run; any other key
     * does nothing.
     */
    public final void refreshMenu(int key) {
        switch (key) {
            case 0:
                addRecentFiles(fileMenu, fileMenuItems, key);
                return;
            case 1:
                addRecentFiles(mapsMenu, mapMenuItems, key);
                return;
            case 2:
                addRecentFiles(regattaMenu, regattaMenuItems, key);
                return;
            case 3:
                addRecentFiles(virtualRunMenu, virtualRunMenuItems, key);
        }
    }

    /**
     * Rebuilds the recent-file list at the end of a menu: everything past the fixed prefix is
     * removed, then a separator and one item per used slot of RecentFiles.recentFiles[key] are
     * added. Unused slots hold the string "null", and the row must have at least 15 non-null
     * entries.
     */
    private void addRecentFiles(JMenu menu, String[] fixedItems, int key) {
        // Separators made from null entries count as menu components too, so the array length
        // equals the number of fixed components.
        int baseItems = fixedItems.length;
        //pour compter les items de server
        if (key == 1 && Main.mapServerEnabled) baseItems += serverMenuItems.length;
        int len = menu.getItemCount();
        //on vire toutes les recent menu items
        for (int i = 0; i < len - baseItems; i++) {
            // Removing at the same index each time works because later components shift down; e.g.
            // 25 components in fileMenu with its 21-entry prefix removes index 21 four times.
            menu.remove(baseItems);
        }
        // Only slot 0 decides the separator; each of the 15 slots is then checked on its own.
        if (!RecentFiles.recentFiles[key][0].equals("null")) {
            menu.addSeparator();
        }
        //on affiche les recentFiles
        for (int i = 0; i < 15; i++) {
            if (!RecentFiles.recentFiles[key][i].equals("null")) {
                String filePath = RecentFiles.recentFiles[key][i];
                // The label is the 1-based slot number and the part after the last '/'; e.g. slot
                // 0 holding "/data/race.gpx" shows "1 race.gpx", because i + 1 is added as
                // integers before the string is joined.
                JMenuItem item = new JMenuItem(i + 1 + " " + filePath.substring(filePath.lastIndexOf('/') + 1));
                // The full path becomes the name, which is how actionPerformed tells recent files
                // apart from commands.
                item.setName(filePath);
                item.addActionListener(this);
                menu.add(item);
            }
        }
    }

    /**
     * null entries become separators; every other entry becomes an item built by createItem.
     */
    private void addItems(JMenu menu, String[] items, ActionListener listener) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                menu.addSeparator();
            } else {
                menu.add(createItem(items[i], listener));
            }
        }
    }

    private static JMenuItem createItem(String name, ActionListener listener) {
        JMenuItem menuItem;
        // A leading '#' asks for a checkbox item; the '#' is stripped before the name is used as a
        // key.
        if (name.charAt(0) == '#') {
            name = name.substring(1);
            menuItem = new JCheckBoxMenuItem();
        } else {
            menuItem = new JMenuItem();
        }
        menuItem.setName(name);
        Messages.localize(menuItem, name);
        // A null listener leaves the item without an action handler.
        if (listener != null) {
            menuItem.addActionListener(listener);
        }
        return menuItem;
    }

    //main pour MenuBar
    //commence par tous les recentFiles
    public final void actionPerformed(ActionEvent e) {
        // Fixed items report their key as name and recent items their full path.
        String name = ((AbstractButton) e.getSource()).getName();

        //pour tous les recentFiles de la MMB, faire une recherche par extension
        //(les items recents portent le chemin du fichier comme nom)
        int pos = name.lastIndexOf('.');
        // Fixed command names contain no '.', so only recent-file paths take this branch; e.g.
        // "/data/run.track.xyz" gives ext "xyz".
        if (pos >= 0) {
            String ext = name.substring(pos + 1);
            //voila comment on retrouve le rang du recent
            int group = 0;
            // Scans every extension group; the chosen group index picks both the recent-list key
            // through KEY_INDEX and the loader below.
            for (int g = 0; g < RecentFiles.EXTENSIONS.length; g++) {
                for (int j = 0; j < RecentFiles.EXTENSIONS[g].length; j++) {
                    if (group == 0 && ext.equalsIgnoreCase(RecentFiles.EXTENSIONS[g][j])) {
                        // The first matching group wins; no match leaves group 0, the track loader.
                        group = g;
                    }
                }
            }
            File f = new File(name);
            // The path goes to RecentFiles.addRecent under the group's key before loading starts.
            RecentFiles.addRecent(name, RecentFiles.KEY_INDEX[group]);
            // Groups that have no loader case only get the recent-list call above.
            switch (group) {
                case 0:
                    RecentFiles.loadInBackground(layoutModel.trackLoader, f);
                    break;
                case 1:
                    RecentFiles.loadInBackground(layoutModel.mapLoader, f);
                    break;
                case 3:
                    RecentFiles.loadInBackground(layoutModel.sirfLoader, f);
                    break;
                case 4:
                    RecentFiles.loadInBackground(layoutModel.nmeaLoader, f);
                    break;
                case 5:
                    RecentFiles.loadInBackground(layoutModel.binSplit2Loader, f);
                    break;
                case 6:
                    RecentFiles.loadInBackground(layoutModel.regattaLoader, f);
                    break;
                case 7:
                    RecentFiles.loadInBackground(layoutModel.ubxLoader, f);
                    break;
                case 8:
                    RecentFiles.loadInBackground(layoutModel.virtualRunLoader, f);
                    break;
                case 11:
                    RecentFiles.loadInBackground(layoutModel.vccLoader, f);
                    break;
                case 13:
                    RecentFiles.loadInBackground(layoutModel.nmea2000Loader, f);
                    break;
                case 2:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 12:
                    break;
                case 14:
                    break;
                case 15:
                    break;
            }
        }

        //JMenuItems avec ActionListener
        if (name.equals("quit")) {
            System.exit(0);
        }
        if (name.equals("exportSrt")) {
            // The exporter does its work in its constructor.
            new SrtExporter(controller.model, controller.dataSource);
        }
        if (name.equals("print")) {
            controller.printPanels();
        }
        if (name.equals("printVertically")) {
            controller.printPanelsVertically();
        }
        if (name.equals("openWayPoints")) {
            RecentFiles.openChooser(layoutModel.wayPointLoader, 0, true, true);
        }
        if (name.equals("open")) {
            RecentFiles.openChooser(layoutModel.trackLoader, 0, true,true);
        }
        if (name.equals("openVCC")) {
            // The number passed matches the recent-file group whose case above uses the same
            // loader, e.g. 11 for vccLoader.
            RecentFiles.openChooser(layoutModel.vccLoader, 11,true,true);
        }
        if (name.equals("openSirf")) {
            RecentFiles.openChooser(layoutModel.sirfLoader, 3,true,true);
        }
        if (name.equals("openBin2")) {
            RecentFiles.openChooser(layoutModel.bin2Loader, 5,true,true);
        }
        if (name.equals("openBinSplit2")) {
            RecentFiles.openChooser(layoutModel.binSplit2Loader, 5,true,true);
        }
        if (name.equals("openUbx")) {
            RecentFiles.openChooser(layoutModel.ubxLoader, 7,true,true);
        }
        if (name.equals("openNmea")) {
            RecentFiles.openChooser(layoutModel.nmeaLoader, 4,true,true);
        }
        if (name.equals("openNmea2000")) {
            RecentFiles.openChooser(layoutModel.nmea2000Loader, 13,true,true);
        }

        if (name.equals("saveTracks")) {
            // The number passed to FileSaver.save pairs each saver with the same group number its
            // loader uses, e.g. 6 for regatta files.
            FileSaver.save(layoutModel.tracksSaver, 0,true);
        }
        if (name.equals("saveTracksOnly")) {
            FileSaver.save(layoutModel.tracksOnlySaver, 0,true);
        }
        if (name.equals("saveWayPointsOnly")) {
            FileSaver.save(layoutModel.wayPointsSaver, 0,true);
        }

        if (name.equals("loadMap")) {
            RecentFiles.openChooser(layoutModel.mapLoader, 1,true,true);
        }
        if (name.equals("saveMaps")) {
            FileSaver.save(layoutModel.mapSaver, 1,true);
        }
        if (name.equals("clearMaps")) {
            layoutModel.clearMaps();
        }
        if (name.equals("createMap")) {
            // Returns early with a message when the model has no data, so no map frame is created;
            // addGoogle, addOsm and setVirtualRun use the same check.
            if (!controller.model.hasData()) {
                MainWindow.showMessage(Messages.get("unpositionned"));
                return;
            }
            NewMapFrame newMapFrame = new NewMapFrame(controller.model);
            RecentFiles.openChooser(newMapFrame, 2,false, false);
            // Runs after the chooser returns, so newMapFrame.map is whatever the chooser left there.
            layoutModel.mapLoader.addMap(newMapFrame.map);
        }
        if (name.equals("sendMapsToServer")) {
            String path = MainWindow.prefs.get(RecentFiles.FILE_KEYS[1], "");
            JFileChooser jfc = new JFileChooser(path);

            // One file at a time, filtered to the extensions of the maps group and described by
            // that group's localized key.
            jfc.setMultiSelectionEnabled(false);
            jfc.addChoosableFileFilter(new FileChooserFilter(RecentFiles.EXTENSIONS[1], Messages.get(RecentFiles.FILE_KEYS[1])));

            if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                // Only the selected file's name and a newline are sent, together with the number 1
                // and the current session.
                DataUploader.sendData(jfc.getSelectedFile().getName() + "\n", 1, RaceSource.session);

            }
        }

        if (name.equals("mapOsmTracks")) {
            layoutModel.mapOsmTracks(false);
        }
        if (name.equals("mapOsmTracksFull")) {
            layoutModel.mapOsmTracks(true);
        }
        if (name.equals("mapTracks")) {
            layoutModel.mapGoogleTracks();
        }
        if (name.equals("addGoogle")) {
            if (!controller.model.hasData()) {
                MainWindow.showMessage(Messages.get("unpositionned"));
                return;
            }
            layoutModel.setTool(23);
        }
        if (name.equals("addOsm")) {
            if (!controller.model.hasData()) {
                MainWindow.showMessage(Messages.get("unpositionned"));
                return;
            }
            layoutModel.setTool(24);
        }


        if (name.equals("movePoints")) {
            layoutModel.setTool(1);
        }
        if (name.equals("moveMap")) {
            layoutModel.setTool(2);
        }

        if (name.equals("setVirtualRun")) {
            if (!controller.model.hasData()) {
                MainWindow.showMessage(Messages.get("unpositionned"));
                return;
            }
            layoutModel.setTool(19);
        }
        if (name.equals("adjustVirtualRun")) {
            layoutModel.setTool(20);
        }
        if (name.equals("saveVirtualRun")) {
            FileSaver.save(layoutModel.virtualRunSaver, 8,true);
        }
        if (name.equals("loadVirtualRun")) {
            RecentFiles.openChooser(layoutModel.virtualRunLoader, 8,true,true);
        }
        if (name.equals("launchVirtualRun")) {
            controller.showVirtualRun(true);
        }

        if (name.equals("latLong")) {
            controller.showInfoDialog();
        }
        if (name.equals("xY")) {
            controller.showLegendDialog();
        }


        if (name.equals("loadRegatta")) {
            RecentFiles.openChooser(layoutModel.regattaLoader, 6,true,true);
        }
        if (name.equals("saveRegatta")) {
            FileSaver.save(layoutModel.regattaSaver, 6,true);
        }
        if (name.equals("saveMarks")) {
            FileSaver.save(layoutModel.marksSaver, 6,true);
        }

        if (name.equals("defineRegatta")) {
            controller.showRegattaDefiner();
        }
        if (name.equals("observeRegatta")) {
            controller.showRegatta();
        }
        // Opens the definer before the observer window.
        if (name.equals("defineAndObserve")) {
            controller.showRegattaDefiner();
            controller.showRegatta();
        }
        if (name.equals("stepDetails")) {
            controller.showStepDetails();
        }

        if (name.equals("speedResults")) {
            controller.showSpeedResults();
        }
        if (name.equals("jibeAnalyzor")) {
            controller.showJibeAnalyzer();
        }
        if (name.equals("tackAnalyzor")) {
            controller.showTackAnalyzer();
        }
        if (name.equals("proxySetting")) {
            controller.proxySettingsDialog.open();
        }

        if (name.equals("infoTitle")) {
            new AboutDialog();
        }
        if (name.equals("licenceTitle")) {
            new LicenceDialog(false);
        }
        if (name.equals("creativeCommons")) {
            new CreativeCommonsDialog();
        }
        if (name.equals("colorsToSpeed")) {
            controller.showSpeedColors();
        }
        if (name.equals("view2DSettings")) {
            controller.showOptionsFrame();
        }

        if (name.equals("liveManager")) {
            controller.showRemoteDataManager();
        }
        if (name.equals("remoteRF")) {
            controller.showAuxWindow();
        }

        if (name.equals("coniSettings")) {
            controller.showSettingsFrame();
        }
    }
}
