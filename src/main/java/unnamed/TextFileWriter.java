/*
 * Writes the string given at construction to a file as ISO-8859-1 through writeTo; if the file
 * can't be opened, FileSaver reports the error and nothing is written.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Text writer to a file
 */
public final class TextFileWriter implements FileSaveable {
    private String text;

    public TextFileWriter(String text) {
        this.text = text;
    }

    public final void writeTo(File file) {
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(
                         new OutputStreamWriter(
                         new FileOutputStream(file), "ISO-8859-1")));
        } catch (IOException e) {
            FileSaver.showFileError(file, e);
            return;
        }
        // Errors after opening aren't thrown, because PrintWriter only records them, and
        // characters outside ISO-8859-1 are replaced as they are encoded.
        pw.print(text);
        pw.close();
    }
}
