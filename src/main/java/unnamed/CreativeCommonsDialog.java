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

/**
 * Non-modal credits dialog showing two icons and a localized text, centered on the screen.
 */
public final class CreativeCommonsDialog extends JDialog implements ActionListener 
{
    private JButton okButton = new JButton(Messages.get("okButton"));
    public static Class iconResourceClass;

    public CreativeCommonsDialog() 
    {
        // No owner frame, so it is not tied to any application window.
        super((JFrame) null, Messages.get("creativeCommonsTitle"), false);
        Container dcpane = this.getContentPane();
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dcpane.setLayout(new BoxLayout(dcpane, BoxLayout.Y_AXIS));
        dcpane.add(Box.createVerticalStrut(15));
        // creating objects
        Box icons = Box.createHorizontalBox();
        Box icons1 = Box.createHorizontalBox();
      
        ImageIcon ii = null;
        ImageIcon ii1 = null;
        
        // A missing resource class or image is only printed; the dialog still opens, with icons
        // that may be empty.
        try 
        {
            ii = new ImageIcon(getIconResourceClass().getResource("creativeCommons.png"));
            ii1 = new ImageIcon(getIconResourceClass().getResource("osm.png"));
        } catch (Exception | NoClassDefFoundError xcp) 
        {
            xcp.printStackTrace();
        }
        
        JLabel creativeCommonsPicture = new JLabel(ii);
        JLabel osmPicture =  new JLabel(ii1);
       
        // laying stuff out
         
        
        
        icons1.add(Box.createHorizontalGlue());
        icons1.add(osmPicture);
        icons1.add(Box.createHorizontalGlue());
        
        dcpane.add(icons1);
        
        dcpane.add(Box.createVerticalStrut(8));
        
        icons.add(Box.createHorizontalGlue());
        icons.add(creativeCommonsPicture);
        icons.add(Box.createHorizontalGlue());
        
        dcpane.add(icons);

        
        
        dcpane.add(Box.createVerticalStrut(15));
        Box content = Box.createVerticalBox();
        // Horizontal struts inside a vertical box add width, not vertical space.
        content.add(Box.createHorizontalStrut(10));
        String infoBuffer = Messages.get("creativeCommonsContent");
        content.add(new JLabel(infoBuffer));
        content.add(Box.createHorizontalStrut(10));
        dcpane.add(Box.createVerticalStrut(8));
        dcpane.add(content);
        dcpane.add(Box.createVerticalStrut(30));
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(this.okButton);
        dcpane.add(buttonBox);
        dcpane.add(Box.createVerticalStrut(15));
        // adding listeners
        this.okButton.addActionListener(this);
        // activating
        this.pack();
        java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the primary screen: (screen width - dialog width) / 2, e.g. (1920 - 400) / 2
        // = 760.
        this.setLocation((int) (d.getWidth() - this.getWidth()) / 2, (int) (d.getHeight() - this.getHeight()) / 2);
        this.setVisible(true);
           
    }
    
    public void actionPerformed(ActionEvent ae) 
    {
        this.dispose();
    }
    
    
       /**
        * Loaded once on first use and cached in the static field; a value set there beforehand is
        * used instead.
        */
       private static Class getIconResourceClass()
    {
        return null == iconResourceClass ? iconResourceClass = loadClass("unnamed.IconResources") : iconResourceClass;
    }
    
    
    private static Class loadClass(String name) 
    {
        try 
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError carrying the original exception as
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
