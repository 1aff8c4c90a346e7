/*
 * Writes a prepared string to a file as ISO-8859-1 text. If the file cannot be opened, the error
 * is shown through FileSaver.showFileError and nothing is written.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public final class HtmlFileWriter implements FileSaveable {
	private String content;
	
	public HtmlFileWriter(String content) {
		this.content = content;
	}
	
	@Override
	public void writeTo(File file) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file),
				"ISO-8859-1"
			)));
		}
		catch (final IOException e) {
			FileSaver.showFileError(file, e);
			return;
		}
		// PrintWriter does not throw on write errors, so only failures while opening reach the
		// catch above.
		out.print(content);
		out.close();
	}
}
