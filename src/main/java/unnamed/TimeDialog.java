package unnamed;

import javax.swing.JDialog;

/**
 * Small dialog holding a DateTimePanel, used to set a start or finish time.
 */
public final class TimeDialog extends JDialog {
    public DateTimePanel panel;

    public TimeDialog(String title, DateTimePanel panel) {
        this.panel = panel;
        setTitle(title);
        setContentPane(panel);
        pack();
        // null centres the dialog on the screen.
        setLocationRelativeTo(null);
    }
}
