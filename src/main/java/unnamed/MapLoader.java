package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loader of map files (.maps, written by MapSaver): one block per map, blocks separated by an
 * empty line. A block is MapImage.describe: an optional image file name (looked up beside the
 * .maps file), an optional label (an image URL when there is no file), then x, y, width, height
 * and the two anchors (longitude, latitude, elevation), one value per line. Each map goes into the
 * "map" channel.
 */
public final class MapLoader implements FileLoader {
	private RaceModel model;

	public MapLoader(RaceModel model) {
		this.model = model;
	}

	/**
	 * Puts a map on the model (a map made by NewMapFrame, or one read from a file).
	 */
	public final void addMap(final MapImage map) {
		if (map == null) return;
		TrackImporter.runOnEventThread(new Runnable() {
			public void run() {
				model.addEvent(map);
			}
		});
	}

	public final void load(File file) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			ArrayList block = new ArrayList();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					addBlock(block, file.getParentFile());
					block.clear();
				} else {
					block.add(line);
				}
			}
			// The last block needs no empty line after it.
			addBlock(block, file.getParentFile());
		} catch (Exception e) {
			FileSaver.showFileError(file, e);
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) { }
		}
	}

	private void addBlock(ArrayList block, File directory) throws IOException {
		int n = block.size();
		// Fewer than ten lines cannot hold the ten numbers, so the block is ignored. This also
		// covers the empty block left by two empty lines in a row.
		if (n < 10) return;
		double[] v = new double[10];
		// The ten numbers are always the last ten lines of the block, so any file name and label
		// come before them.
		for (int i = 0; i < 10; i++) v[i] = Double.parseDouble((String) block.get(n - 10 + i));
		Anchor start = new Anchor(v[4], v[5], v[6]);
		Anchor end = new Anchor(v[7], v[8], v[9]);
		String first = n > 10 ? (String) block.get(0) : null;
		String label = n > 11 ? (String) block.get(1) : null;
		MapImage map;
		// A first line with "://" after its first character and no label line is read as an image
		// URL, and the URL also becomes the label.
		if (first != null && first.indexOf("://") > 0 && label == null) {
			map = new MapImage(new URL(first), v[0], v[1], v[2], v[3], start, end, 50);
			label = first;
		} else if (first != null) {
			map = new MapImage(new File(directory, first), v[0], v[1], v[2], v[3], start, end, 50);
		} else {
			// A block of exactly ten lines names no image and is dropped.
			return;
		}
		map.label = label;
		addMap(map);
	}
}
