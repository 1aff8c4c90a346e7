/*
 * Builds a small settings window with two sliders and a combo box bound to a LayoutModel. Each
 * user change is written at once through the model's setters, and the slider labels are then
 * refreshed from the model's fields. The frame starts hidden and always on top, so a caller must
 * make it visible.
 */
package unnamed;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SettingsFrame extends JFrame
    implements ChangeListener, ActionListener
{
    private LayoutModel settings;
    private JSlider arrowSizeSlider;
    private JLabel arrowSizeLabel;
    private JSlider windShiftSlider;
    private JLabel windShiftLabel;
    private JComboBox interpolationBox;
    
    public SettingsFrame(LayoutModel settings) {
        super("CONI-FIV Settings Pannel");
        this.settings = settings;
        
        final Container content = getContentPane();
        
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        
        // Arrow size spans 0 to 100 and wind shift -180 to 180. JSlider rejects a starting model
        // value outside its range with IllegalArgumentException.
        arrowSizeSlider
            = new JSlider(0, 100, settings.arrowSize);
        arrowSizeLabel
            = new JLabel("" + settings.arrowSize);
        // Listeners are added after the initial values are set, so building the frame sends
        // nothing back to the model.
        arrowSizeSlider.addChangeListener(this);
        
        windShiftSlider
            = new JSlider(-180, 180, settings.windShift);
        windShiftLabel 
            = new JLabel("" + settings.windShift);
        windShiftSlider.addChangeListener(this);
        
        final Box arrowSizeBox
            = Box.createHorizontalBox();
        arrowSizeBox.add(new JLabel("Wind arrows size "));
        arrowSizeBox.add(arrowSizeSlider);
        arrowSizeBox.add(arrowSizeLabel);
        
        final Box windShiftBox
            = Box.createHorizontalBox();
        windShiftBox.add(new JLabel("Wind shift (magnetic deviation)"));
        windShiftBox.add(windShiftSlider);
        windShiftBox.add(windShiftLabel);
        
        // The model stores the selected index, not the text: 0 Nearest, 1 Average 1, 2 Average 2.
        final String[] methods = new String[] {
            "Nearest",
            "Average 1",
            "Average 2",
        };
        
        interpolationBox = new JComboBox(methods);
        // JComboBox accepts only -1 to 2 here, so settings.interpolation must lie in that range.
        interpolationBox.setSelectedIndex(settings.interpolation);
        interpolationBox.addActionListener(this);
        
        // This local Box shadows the field, which is why the combo box itself is reached as
        // this.interpolationBox.
        final Box interpolationBox
            = Box.createHorizontalBox();
        interpolationBox.add(
            new JLabel("Wind interpolation method "));
        interpolationBox.add(this.interpolationBox);
        
        content.add(Box.createVerticalStrut(10));
        
        content.add(arrowSizeBox);
        
        content.add(Box.createVerticalStrut(10));
        
        content.add(windShiftBox);
        
        content.add(Box.createVerticalStrut(10));
        
        content.add(interpolationBox);
        
        content.add(Box.createVerticalStrut(10));
        
        pack();
        
        setVisible(false);
        setAlwaysOnTop(true);
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == arrowSizeSlider) {
            settings.setArrowSize(
                arrowSizeSlider.getValue());
            arrowSizeLabel.setText("" + settings.arrowSize);
        }
        
        if (e.getSource() == windShiftSlider) {
            settings.setWindShift(
                windShiftSlider.getValue());
            windShiftLabel.setText("" + settings.windShift);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        settings.setInterpolation(
            interpolationBox.getSelectedIndex());
    }
}
