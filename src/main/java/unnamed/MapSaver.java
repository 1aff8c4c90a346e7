package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes the maps of the "map" channel as a .maps file that MapLoader reads back: for each map
 * its MapImage.describe text with its label, followed by an empty line.
 */
public final class MapSaver implements FileSaveable {
	private RaceModel model;

	public MapSaver(RaceModel model) {
		this.model = model;
	}

	public final void writeTo(File file) {
		// When the file cannot be opened, nothing is written.
		PrintWriter out = FileSaver.openWriter(file);
		if (out == null) return;
		ArrayList maps = model.getChannel("map").items;
		for (int i = 0; i < maps.size(); i++) {
			MapImage map = (MapImage) maps.get(i);
			out.print(map.describe(map.label));
			// This empty line ends the block, which is where MapLoader splits the maps.
			out.print("\n");
		}
		out.close();
	}
}
