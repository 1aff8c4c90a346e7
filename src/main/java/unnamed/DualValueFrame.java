package unnamed;

import java.awt.Container;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Just a 2x2 table. Used to display two values associated with a text description.
 */
public abstract class DualValueFrame extends JFrame {
    private JTextField f1;
    private JTextField f2;

    public DualValueFrame() {
        final Container panel = getContentPane();
        panel.setLayout(new GridLayout(2, 2));
        panel.add(new JLabel(getFirstLabel()));
        panel.add(f1 = new JTextField());
        panel.add(new JLabel(getSecondLabel()));
        panel.add(f2 = new JTextField());
        clearValues();
        pack();
        setVisible(false);
    }

    public abstract String getFirstLabel();
    public abstract String getSecondLabel();
    public abstract DecimalFormat getFormat();

    public final void setValues(final double v1, final double v2) {
        f1.setText(getFormat().format(v1) + "");
        f2.setText(getFormat().format(v2) + "");
    }

    public final void clearValues() {
        f1.setText("                         --");
        f2.setText("                         --");
    }
}
