/*
 * Shows a modeless notice window with two centred images, a text label and an OK button that
 * closes it. Building the window also shows it: the constructor loads the images, stacks the rows
 * vertically with fixed gaps, packs, centres itself on the screen and becomes visible. The dialog
 * listens to its own button, and both the button and the window's close control dispose it.
 */
package unnamed;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public final class CreativeCommonsDialog extends JDialog implements ActionListener 
{
    /**
     * Label text comes from the message table, like the title and body text.
     */
    private JButton okButton = new JButton(Messages.get("okButton"));

    public CreativeCommonsDialog() 
    {
        // A null owner and false for modal give a free-standing window that does not block other
        // windows.
        super((JFrame) null, Messages.get("creativeCommonsTitle"), false);
        Container pane = this.getContentPane();
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(Box.createVerticalStrut(15));
        // creating objects
        Box ccIcons = Box.createHorizontalBox();
        Box osmIcons = Box.createHorizontalBox();
      
        ImageIcon ccIcon = null;
        ImageIcon osmIcon = null;
        
        // A missing image is only printed; the dialog still opens, with icons
        // that may be empty.
        try 
        {
            // Both images are looked up next to the IconResources class, so they must be packaged
            // in that class's package.
            ccIcon = new ImageIcon(IconResources.class.getResource("creativeCommons.png"));
            osmIcon = new ImageIcon(IconResources.class.getResource("osm.png"));
        } catch (Exception | NoClassDefFoundError xcp) 
        {
            xcp.printStackTrace();
        }
        
        JLabel creativeCommonsPicture = new JLabel(ccIcon);
        JLabel osmPicture =  new JLabel(osmIcon);
       
        // laying stuff out
         
        
        
        osmIcons.add(Box.createHorizontalGlue());
        // Glue on both sides of the picture takes the free width, which centres the image in its
        // row.
        osmIcons.add(osmPicture);
        osmIcons.add(Box.createHorizontalGlue());
        
        pane.add(osmIcons);
        
        pane.add(Box.createVerticalStrut(8));
        
        ccIcons.add(Box.createHorizontalGlue());
        ccIcons.add(creativeCommonsPicture);
        ccIcons.add(Box.createHorizontalGlue());
        
        pane.add(ccIcons);

        
        
        pane.add(Box.createVerticalStrut(15));
        Box content = Box.createVerticalBox();
        // Horizontal struts inside a vertical box add no height and only set a minimum width of 10
        // around the text.
        content.add(Box.createHorizontalStrut(10));
        content.add(new JLabel(Messages.get("creativeCommonsContent")));
        content.add(Box.createHorizontalStrut(10));
        pane.add(Box.createVerticalStrut(8));
        pane.add(content);
        pane.add(Box.createVerticalStrut(30));
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(this.okButton);
        pane.add(buttonBox);
        pane.add(Box.createVerticalStrut(15));
        // adding listeners
        this.okButton.addActionListener(this);
        // activating
        this.pack();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centring example: a 1920-wide screen and a 400-wide dialog give x = (1920 - 400) / 2 =
        // 760.
        this.setLocation((int) (screenSize.getWidth() - this.getWidth()) / 2, (int) (screenSize.getHeight() - this.getHeight()) / 2);
        this.setVisible(true);
           
    }
    
    /**
     * Only the OK button is registered, so any action here closes the dialog.
     */
    public void actionPerformed(ActionEvent ae) 
    {
        this.dispose();
    }
}
