/*
 * Keeps four persisted lists of recently loaded files and runs file-open dialogs for each
 * supported file type. A file type is an index into the parallel EXTENSIONS, FILE_KEYS and
 * KEY_INDEX arrays, and KEY_INDEX picks which recent list, if any, a loaded file joins.
 * openChooser shows the dialog and passes the selection to loadChosenFiles. That method loads each
 * readable file through the given FileLoader, records it with addRecent and remembers the location
 * for the next dialog. addRecent writes every list change back to MainWindow.prefs and tells
 * registered menu bars to rebuild that category's menu.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public final class RecentFiles {
            /**
             * Filter extensions per file type; the index must match FILE_KEYS and KEY_INDEX, which
             * also have 14 entries each.
             */
            public static final String[][] EXTENSIONS = {{"gpx"},{"maps"},{"jpg","jpeg"},{"sbn"},{"txt","nmea"},{"sbp"},{"regatta"},{"ubx"},{"vrun"},{"html","htm"},{"colors"},{"vcc"},{"srt"},{"txt","nmea"}};
            /**
             * Each key serves both as the preference key for the last location of that type and as
             * the Messages key for the filter description.
             */
            public static final String[] FILE_KEYS = {"gpx","mapsFiles","jpg","sbn","nmea","sbp","regatta","ubx","virtualRuns","html","colors","vcc", "srt", "nmea2000"};

             private static ArrayList listeners = new ArrayList();

            /**
             * Recent-list category per file type, 0 to 3 matching the rows of recentFiles; -1
             * means files of that type are not recorded.
             */
            public static final int[] KEY_INDEX = {0, 1, -1, 0, 0, 0, 2, 0, 3, -1, -1, 0, -1, 0};

            /**
             * Four categories of 15 slots, newest at slot 0; slots never filled hold the string
             * "null" read as the preference default.
             */
            public static String[][] recentFiles = new String[4][15];

            static {
                  for (int i=0; i< 4; i++) {
                    for (int j=0; j < 15; j++) {
                        recentFiles[i][j] = MainWindow.prefs.get("lastloads" + i + "-" + j, "null");
                    }
                      }
            }


             public static void addListener(MainMenuBar listener) {
                     listeners.add(listener);
             }

             /**
              * Moves fileName to slot 0 and shifts the entries above its old slot down by one; if
              * it is not yet listed, slot 14 falls off. For a list a,b,c, adding c gives c,a,b
              * with the rest unchanged. Each shifted slot is rewritten to preferences.
              */
             public static void addRecent(String fileName, int cat) {
               if (cat < 0) return;
               int max = 14;
                                for (int i=0; i<15; i++) {
                                        if (recentFiles[cat][i].equals(fileName)) {
                                                max = i;
                                                break;
                                        }
                                }
                                // Starting the shift at the old slot overwrites the earlier copy,
                                // so the moved name is not left behind in its previous position.
                                for (int i=max; i >= 1; i--) {
                                        recentFiles[cat][i] = recentFiles[cat][i-1];
                                        MainWindow.prefs.put("lastloads" + cat + "-" + i, recentFiles[cat][i]);
                                }
                                recentFiles[cat][0] = fileName;
                                MainWindow.prefs.put("lastloads" + cat + "-" + 0, recentFiles[cat][0]);
                                // Listeners are stored untyped and cast back to MainMenuBar here.
                                for (int x=0; x<listeners.size(); x++)
                                  ((MainMenuBar)listeners.get(x)).refreshMenu(cat);
             }


                /**
                 * Does nothing when the dialog is cancelled or closed. When isLive is true the
                 * loading runs on a new thread so the caller returns at once; otherwise the caller
                 * blocks until every file is loaded.
                 */
                public static void openChooser(final FileLoader loader, final int fileType, final boolean isMultipleChoice, final boolean isLive) {

              // Starts in the location saved for this type, or an empty path when none is saved.
              String directory = MainWindow.prefs.get(FILE_KEYS[fileType], "");

              final JFileChooser chooser = new JFileChooser(directory);
              chooser.setMultiSelectionEnabled(isMultipleChoice);
              chooser.addChoosableFileFilter(new FileChooserFilter(EXTENSIONS[fileType], Messages.get(FILE_KEYS[fileType])));

              int returnVal = chooser.showOpenDialog(null);
              if(returnVal != JFileChooser.APPROVE_OPTION) return;

              if (isLive) {
                new Thread() { public void run() {
                  loadChosenFiles(loader, chooser, isMultipleChoice, fileType);
                }}.start();
              } else {
                loadChosenFiles(loader, chooser, isMultipleChoice, fileType);
              }

          }
           /**
            * Loads a single file on a new thread behind the same progress window; unlike
            * loadChosenFiles it adds nothing to any recent list.
            */
           public static void loadInBackground(final FileLoader loader, final File file) {
                new Thread() {
                        public void run() {
                          JProgressBar waitBar = new JProgressBar();
                          waitBar.setIndeterminate(true);
                          waitBar.setString(Messages.get("workInProgress"));
                          waitBar.setStringPainted(true);
                          JWindow wait = new JWindow();
                          wait.setContentPane(waitBar);
                          wait.pack();
                          wait.setSize(300, 80);
                          wait.setLocation(200, 200);

                          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                          // Centres the window, replacing the fixed location set just before: on a
                          // 1920 by 1080 screen the 300 by 80 window goes to (810, 500).
                          wait.setLocation((screenSize.width - wait.getWidth()) / 2, (screenSize.height - wait.getHeight()) / 2);
                          wait.show();
                          loader.load(file);
                          wait.dispose();
                    }
                  }.start();
         }


         public static void loadChosenFiles(FileLoader loader, JFileChooser chooser, boolean isMultipleChoice, int fileType) {
              JProgressBar waitBar = new JProgressBar();
              waitBar.setIndeterminate(true);
              waitBar.setString(Messages.get("workInProgress"));
              waitBar.setStringPainted(true);
              JWindow wait = new JWindow();
              wait.setContentPane(waitBar);
              wait.pack();
              wait.setSize(300, 80);
              wait.setLocation(200, 200);

              Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              wait.setLocation((screenSize.width - wait.getWidth()) / 2, (screenSize.height - wait.getHeight()) / 2);
              wait.show();

            File[] files;
            // A single selection is wrapped into a one-element array so both modes share the same
            // loop.
            if (isMultipleChoice) files = chooser.getSelectedFiles();
            else {
              files = new File[1];
              files[0] = chooser.getSelectedFile();
            }
            for(int i=0; i < files.length; i++) {
              // Unreadable files raise an error message and are skipped, so they never reach the
              // recent list.
              if (!files[i].canRead())
                MainWindow.showMessage(Messages.get("fileError"));
              else {
                loader.load(files[i]);
                addRecent(files[i].toString(), KEY_INDEX[fileType]);
              }
            }
          if (files.length > 0) {
            // Saves the first selected file's absolute path under this type's key, which
            // openChooser reads back as its starting location.
            MainWindow.prefs.put(FILE_KEYS[fileType], files[0].getAbsolutePath());
          }

        // The progress window stays up until every selected file has been handled.
        wait.dispose();
     }
}
