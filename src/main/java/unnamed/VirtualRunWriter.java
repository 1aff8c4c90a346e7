/*
 * Writes the race's virtualRun channel as ISO-8859-1 XML: a header, a virtualRuns root carrying
 * the localized software name and version, each run's own XML and the closing tag. The file
 * variant opens the file and puts newlines between elements, while the PrintWriter variant writes
 * none. Both variants flush and close the writer they end up with.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Enregistre les runs virtuels dans un fichier xml.
 */
public final class VirtualRunWriter implements FileSaveable {

    private ArrayList runs;

    public VirtualRunWriter(RaceModel race) {
        this.runs = race.getChannel("virtualRun").items;
    }

    /**
     * Enregistre les runs virtuels dans le fichier
     */
    public final void writeTo(File file) {
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "ISO-8859-1")));
        } catch (IOException ex) {
            ex.printStackTrace();
            MainWindow.showMessage("problème d'accès au fichier pour la sauvegarde");
            return;
        }
        writeRuns(pw, true);
    }

    /**
     * Ecrit les runs virtuels en xml
     */
    public final void writeTo(PrintWriter pw) {
        writeRuns(pw, false);
    }

    private void writeRuns(PrintWriter pw, boolean newline) {
        // The separator applies only between elements; the closing tag always ends with println.
        String cr = newline ? "\n" : "";
        pw.print("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>" + cr);
        pw.print("<virtualRuns version=\"1.0\" creator=\"" +
                Messages.get("softwareName") + " " +
                Messages.get("softwareVersion") + "\" >" + cr);
        for (int i = 0; i < runs.size(); i++) {
            VirtualRun virtualRun = (VirtualRun) runs.get(i);
            virtualRun.writeTo(pw, false);
            pw.print(cr);
        }
        pw.println("</virtualRuns>");
        pw.flush();
        pw.close();
    }
}
