/*
 * Shows the licence terms as read-only HTML in a modal dialog with no owner, in one of two modes.
 * In mandatory mode the user must tick the accept box and press start, which records acceptance in
 * the preferences. Quitting or closing the window in that mode ends the whole program. Otherwise a
 * single OK button, or closing the window, just disposes the dialog. The constructor shows the
 * dialog itself, so it returns only once the dialog is dismissed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class LicenceDialog extends JDialog implements ActionListener, WindowListener {
    private JButton startButton, quitButton;
    private JButton okButton;
    private JCheckBox acceptBox;
    private JEditorPane licenceText;
    
    /**
     * Set once in the constructor. It decides both which buttons are laid out and what closing the
     * window does.
     */
    private boolean mandatory;
    
    public LicenceDialog(boolean mandatory) {
        super((JFrame) null, Messages.get("licenceForm"), true);
        this.mandatory = mandatory;
        
        startButton = new JButton(Messages.get("startButton"));
        quitButton = new JButton(Messages.get("quitButton"));
        acceptBox = new JCheckBox(Messages.get("accept"));
        licenceText = new JEditorPane("text/html", Messages.get("licenceTerms"));
        licenceText.setEditable(false);
        okButton = new JButton("OK");
        
        startButton.addActionListener(this);
        quitButton.addActionListener(this);
        
        Container content = getContentPane();
        
        addWindowListener(this);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        
        licenceText.setBackground(new Color(220, 220, 255));
        
        content.add(Box.createVerticalStrut(20));
        
        Box licenceBox;
        content.add(licenceBox = Box.createHorizontalBox());
        licenceBox.add(Box.createHorizontalStrut(20));
        JScrollPane scrollPane = new JScrollPane(licenceText);
        licenceBox.add(scrollPane);
        licenceBox.add(Box.createHorizontalStrut(20));
        
        content.add(Box.createVerticalStrut(20));
        
        Box startBox = Box.createHorizontalBox();
        
        if (mandatory) {
            content.add(acceptBox);
            content.add(Box.createVerticalStrut(20));
            // The 400-pixel strut pushes start and quit toward the right of their row.
            startBox.add(Box.createHorizontalStrut(400));
            startBox.add(startButton);
            startBox.add(Box.createHorizontalStrut(20));
            startBox.add(quitButton);
        } else {
            // The OK listener is attached only in this mode. startBox holds the buttons in
            // mandatory mode and is added empty otherwise.
            okButton.addActionListener(this);
            content.add(okButton);
        }
        content.add(startBox);
        
        content.add(Box.createVerticalStrut(20));
        
        pack();
        // The fixed size replaces the packed one, then the window is centred. On a 1920 by 1080
        // screen it lands at 560, 240.
        setSize(800, 600);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(
                (int) (screenSize.getWidth() - getWidth()) / 2,
                (int) (screenSize.getHeight() - getHeight()) / 2
                );
        
        setVisible(true);
        scrollPane.scrollRectToVisible(new Rectangle(10, 10, 10, 10));
        JScrollBar scrollbar = scrollPane.getVerticalScrollBar();
        scrollbar.setValue(scrollbar.getMinimum());
        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source that is neither OK nor start is treated as quit. quitButton is the only other
        // control wired to this listener.
        if (e.getSource() == okButton) {
            dispose();
        } else if (e.getSource() == startButton) {
            // Acceptance is recorded only when the box is ticked. Otherwise an information message
            // appears and the dialog stays open.
            if (acceptBox.isSelected()) {
                dispose();
                MainWindow.prefs.putBoolean("licenceAccepted", true);
            } else {
                // Afficher une fenêtre d'info
                JOptionPane.showMessageDialog(
                                              null,
                                              Messages.get("alertAcceptLicence"),
                                              "information",
                                              JOptionPane.INFORMATION_MESSAGE
                                              );
            }
        } else {
            // Bouton quitter
            System.exit(0);
        }
    }
    
    @Override
    public void windowActivated(WindowEvent arg0) { /* do nothing */ }
    
    @Override
    public void windowClosed(WindowEvent arg0) { /* do nothing */ }
    
    /**
     * Runs when the user closes the window. In mandatory mode this leaves no way to skip the
     * licence and keep running.
     */
    @Override
    public void windowClosing(WindowEvent arg0) { 
        if (mandatory)
            System.exit(0);
        else
            dispose();
    }
    
    @Override
    public void windowDeactivated(WindowEvent arg0) { /* do nothing */ }
    
    @Override
    public void windowDeiconified(WindowEvent arg0) { /* do nothing */ }
    
    @Override
    public void windowIconified(WindowEvent arg0) { /* do nothing */ }
    
    @Override
    public void windowOpened(WindowEvent arg0) { /* do nothing */ }
    
}
