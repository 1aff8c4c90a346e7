package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Save-side twin of RecentFiles.openChooser: picks a file of one of the RecentFiles types and
 * hands it to a FileSaveable.
 */
public final class FileSaver {

	private FileSaver() {
	}

	/**
	 * Saves with a file of type fileType (an index of RecentFiles.EXTENSIONS). When ask is true a
	 * save chooser is shown (starting at the last path of that type, confirming an overwrite);
	 * otherwise the last path of that type is reused, or the chooser is shown if there is none.
	 * The chosen path is kept in the preference RecentFiles.FILE_KEYS[fileType].
	 */
	public static void save(FileSaveable saver, int fileType, boolean ask) {
		if (saver == null) return;
		// fileType indexes both FILE_KEYS and EXTENSIONS; a value out of range throws.
		String key = RecentFiles.FILE_KEYS[fileType];
		String last = MainWindow.prefs.get(key, "");
		File file = null;
		if (!ask && last.length() > 0) {
			// Quick save writes to the stored path without asking, even over an existing file. The
			// type's first extension is added when missing.
			file = withExtension(new File(last), fileType);
		} else {
			file = choose(fileType, last);
		}
		if (file == null) return;
		// The path is stored before writing, so it is remembered even if the write fails.
		MainWindow.prefs.put(key, file.getAbsolutePath());
		saver.writeTo(file);
	}

	/**
	 * Shows the save chooser; returns null when the user cancels.
	 */
	public static File choose(int fileType, String start) {
		JFileChooser chooser = new JFileChooser(start);
		FileChooserFilter filter = new FileChooserFilter(RecentFiles.EXTENSIONS[fileType],
				Messages.get(RecentFiles.FILE_KEYS[fileType]));
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		while (true) {
			// Cancelling or closing the chooser returns null.
			if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return null;
			File file = withExtension(chooser.getSelectedFile(), fileType);
			// An overwrite is confirmed only for an existing file.
			if (!file.exists()) return file;
			int answer = JOptionPane.showConfirmDialog(null, file.getName() + ": " + Messages.get("fileExists"),
					Messages.get("fileExists"), JOptionPane.YES_NO_CANCEL_OPTION);
			// Yes keeps the file, No shows the chooser again, and Cancel or closing the box stops.
			if (answer == JOptionPane.YES_OPTION) return file;
			if (answer != JOptionPane.NO_OPTION) return null;
		}
	}

	/**
	 * Adds the first extension of the type when the name has none of them.
	 */
	public static File withExtension(File file, int fileType) {
		String[] extensions = RecentFiles.EXTENSIONS[fileType];
		if (new FileChooserFilter(extensions, "").hasExtension(file.getName())) return file;
		// For example, with extensions gpx and xml, run becomes run.gpx while run.XML is kept.
		return new File(file.getPath() + "." + extensions[0]);
	}

	/**
	 * Opens the file for writing in UTF-8; on an error it is reported to the user and null is
	 * returned.
	 */
	public static PrintWriter openWriter(File file) {
		try {
			// Always UTF-8, never the platform default; the caller must close the writer.
			return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		} catch (IOException e) {
			showFileError(file, e);
			return null;
		}
	}

	/**
	 * Reports to the user an error in reading or writing the file; the loaders use it too.
	 */
	public static void showFileError(File file, Exception e) {
		// The stack trace goes to standard error; the user sees only the file name.
		e.printStackTrace();
		MainWindow.showMessage(Messages.get("fileError") + " " + file.getName());
	}
}
