/*
 * A button without a filled background that, when clicked, shows its popup menu at its own
 * top-left corner and then hides itself, so it stays hidden until shown again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public final class PopupButton extends JButton implements ActionListener {
    public JPopupMenu popupMenu;

    public PopupButton(String text, JPopupMenu popupMenu) {
        super(text);
        this.setContentAreaFilled(false);
        this.popupMenu = popupMenu;
        this.addActionListener(this);
    }

    public final void actionPerformed(ActionEvent event) {
        this.popupMenu.show(this, 0, 0);
        this.setVisible(false);
    }
}
