package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes the regatta course (channel "steps") as a .regatta XML file that RegattaLoader reads
 * back: a mark element (type = MarkBase.getType, lon, lat) per course mark and, unless only the
 * marks are saved, a line element (name, startLon, startLat, endLon, endLat) per line.
 */
public final class RegattaSaver implements FileSaveable {
	private RaceModel model;
	private boolean marksOnly;

	public RegattaSaver(RaceModel model, boolean marksOnly) {
		this.model = model;
		this.marksOnly = marksOnly;
	}

	public final void writeTo(File file) {
		PrintWriter out = FileSaver.openWriter(file);
		// A null writer means the file cannot be written, so the method ends without output.
		if (out == null) return;
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<regatta version=\"1.0\" marksOnly=\"" + marksOnly + "\">");
		ArrayList steps = model.getChannel("steps").items;
		for (int i = 0; i < steps.size(); i++) {
			Object step = steps.get(i);
			// Marks are written in both modes, Course steps only when marksOnly is false, and
			// other step classes never. Only the line name is escaped, since the other attributes
			// are numbers or the mark type.
			if (step instanceof MarkBase) {
				MarkBase mark = (MarkBase) step;
				out.println("  <mark type=\"" + mark.getType() + "\" lon=\"" + mark.position.x + "\" lat=\""
						+ mark.position.y + "\" />");
			} else if (step instanceof Course && !marksOnly) {
				Course line = (Course) step;
				out.println("  <line name=\"" + GpxSaver.escape(line.name) + "\" startLon=\"" + line.start.x
						+ "\" startLat=\"" + line.start.y + "\" endLon=\"" + line.end.x + "\" endLat=\""
						+ line.end.y + "\" />");
			}
		}
		out.println("</regatta>");
		out.close();
	}
}
