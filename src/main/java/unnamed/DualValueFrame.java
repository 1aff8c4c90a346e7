/*
 * Shows two numbers in a hidden window laid out as a 2x2 grid, each beside a label that a subclass
 * supplies along with the number format; setValues writes both formatted numbers and clearValues
 * puts back the dash placeholders.
 */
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
    private JTextField firstField;
    private JTextField secondField;

    /**
     * getFirstLabel and getSecondLabel run here, before the subclass's own field initializers, so
     * their results must not depend on that subclass's instance fields.
     */
    public DualValueFrame() {
        final Container panel = getContentPane();
        panel.setLayout(new GridLayout(2, 2));
        panel.add(new JLabel(getFirstLabel()));
        panel.add(firstField = new JTextField());
        panel.add(new JLabel(getSecondLabel()));
        panel.add(secondField = new JTextField());
        clearValues();
        pack();
        setVisible(false);
    }

    public abstract String getFirstLabel();
    public abstract String getSecondLabel();
    public abstract DecimalFormat getFormat();

    public final void setValues(final double first, final double second) {
        firstField.setText(getFormat().format(first) + "");
        secondField.setText(getFormat().format(second) + "");
    }

    public final void clearValues() {
        firstField.setText("                         --");
        secondField.setText("                         --");
    }
}
