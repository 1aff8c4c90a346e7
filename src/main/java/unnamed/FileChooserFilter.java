package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files with one of the given extensions,
 * ignoring case.
 */
public final class FileChooserFilter extends FileFilter {
	private String[] extensions;
	private String description;

	public FileChooserFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public final boolean accept(File file) {
		// Directories pass so the chooser can browse into them.
		if (file.isDirectory()) return true;
		return hasExtension(file.getName());
	}

	/**
	 * True when the name ends with "." and one of the extensions, ignoring case.
	 */
	public final boolean hasExtension(String name) {
		// Both the name and the extensions are lower-cased, so GPX and gpx match.
		String lower = name.toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			// The dot is required: with extension gpx, run.gpx matches but rungpx does not.
			if (lower.endsWith("." + extensions[i].toLowerCase())) return true;
		}
		return false;
	}

	public final String[] getExtensions() {
		return extensions;
	}

	public final String getDescription() {
		return description;
	}
}
