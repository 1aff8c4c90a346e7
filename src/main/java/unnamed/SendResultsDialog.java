/*
 * A modal dialog that collects a login, a password and up to two server addresses, then posts the
 * speed results to each ticked server and shows each reply. The constructor builds the window and
 * shows it, so the call blocks until the dialog closes. Field defaults and checkbox states come
 * from MainWindow.prefs, and each checkbox change is written back at once. Send checks the input,
 * stores the login and addresses, asks resultsSource for the results text once and sends it to
 * each server, then starts a background thread that reports the export to a logging address.
 * Cancel, and Send once its checks pass, end in dispose.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
   <p>Send results to server dialog/UI.</p>
 */
public final class SendResultsDialog extends JDialog implements ActionListener {
    /**
     * Supplies the results text and the Doppler flags that are checked for each server.
     */
    public SpeedResultsSource resultsSource;
    private JLabel loginLabel = new JLabel(Messages.get("loginLabel"));
    private JLabel passLabel = new JLabel(Messages.get("passLabel"));
    private JLabel serverLabel = new JLabel(Messages.get("serverAddressLabel"));
    private JLabel serverLabel2 = new JLabel(Messages.get("serverAddressLabel2"));
    private JButton sendButton = new JButton(Messages.get("sendButton"));
    private JButton cancelButton = new JButton(Messages.get("cancel"));
    private JTextField loginField = new JTextField(MainWindow.prefs.get("login", ""));
    /**
     * Never prefilled: the password comes only from what is typed here.
     */
    private JTextField passField = new JPasswordField();
    private JTextField serverField = new JTextField(MainWindow.prefs.get("newServerAddress", Messages.get("defaultServerAddress")));
    private JTextField serverField2 = new JTextField(MainWindow.prefs.get("serverAddress2", Messages.get("defaultServerAddress2")));
    private JCheckBox server1Check = new JCheckBox();
    private JCheckBox server2Check = new JCheckBox();

    public SendResultsDialog(SpeedResultsSource resultsSource) {
        // A null owner with modal set to true: while the dialog is shown it blocks input to the
        // application's other windows.
        super((JFrame)null, Messages.get("sendResults"), true);
        Box hbox;
        this.resultsSource = resultsSource;
        final Container mainPanel = getContentPane();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // Server 1 is ticked by default and server 2 is not, until the user's own choice has been
        // saved.
        server1Check.setSelected(MainWindow.prefs.getBoolean("cbServer1", true));
        server2Check.setSelected(MainWindow.prefs.getBoolean("cbServer2", false));
        // The dialog handles its own checkbox and button actions and tells them apart by event
        // source in actionPerformed.
        server1Check.addActionListener(this);
        server2Check.addActionListener(this);

        hbox = Box.createHorizontalBox(); //login
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(loginLabel);
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(loginField);
        hbox.add(Box.createHorizontalStrut(8));
        mainPanel.add(Box.createVerticalStrut(8));
        mainPanel.add(hbox);

        hbox = Box.createHorizontalBox(); //pass
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(passLabel);
        hbox.add(Box.createHorizontalStrut(20));
        hbox.add(passField);
        hbox.add(Box.createHorizontalStrut(8));
        mainPanel.add(Box.createVerticalStrut(8));
        mainPanel.add(hbox);

        hbox = Box.createHorizontalBox(); //server 1
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(server1Check);
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(serverLabel);
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(serverField);
        hbox.add(Box.createHorizontalStrut(8));
        mainPanel.add(Box.createVerticalStrut(8));
        mainPanel.add(hbox);

        hbox = Box.createHorizontalBox(); //server 2
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(server2Check);
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(serverLabel2);
        hbox.add(Box.createHorizontalStrut(8));
        hbox.add(serverField2);
        hbox.add(Box.createHorizontalStrut(8));
        mainPanel.add(Box.createVerticalStrut(8));
        mainPanel.add(hbox);

        hbox = Box.createHorizontalBox(); //send button
        hbox.add(sendButton);
        hbox.add(cancelButton);
        mainPanel.add(Box.createVerticalStrut(20));
        mainPanel.add(hbox);
        mainPanel.add(Box.createVerticalStrut(8));

        //make actions listened to
        sendButton.addActionListener(this);
        cancelButton.addActionListener(this);

		//locate and show window
        pack();
		// Centres the packed dialog on the screen: for example, a 1920x1080 screen and a 400x300
		// dialog give (760, 390). Because the dialog is modal, setVisible blocks until dispose.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((int)(screen.getWidth() - this.getWidth()) / 2, (int)(screen.getHeight() - this.getHeight()) / 2);
        this.setVisible(true);
    }

    public final void actionPerformed(final ActionEvent e) {
        String serverAddress;
        String strResult;
        // Checkbox clicks only store their state and leave the dialog open.
        if (e.getSource() == server1Check) {
            MainWindow.prefs.putBoolean("cbServer1", server1Check.isSelected());
            return;
        }
        if (e.getSource() == server2Check) {
            MainWindow.prefs.putBoolean("cbServer2", server2Check.isSelected());
            return;
        }
        if (e.getSource() == sendButton) {
			//check that at least one server has been selected
            if (!server1Check.isSelected() && !server2Check.isSelected()) {
                // Each failed check shows a message and returns before dispose, so the user can
                // correct the fields.
                MainWindow.showMessage("no selected server");
                return;
            }
            final String login = loginField.getText();
            if (login.length() == 0) {
                MainWindow.showMessage(Messages.get("emptyLogin"));
                return;
            }
            final String pass = passField.getText();
            if (pass.length() == 0) {
                MainWindow.showMessage(Messages.get("emptyPass"));
                return;
            }
			serverAddress = serverField.getText();
            // server1 and server2 are final copies for the logging thread, because serverAddress
            // is reassigned in the loop below.
            final String server1 = serverAddress;
            final String server2 = serverField2.getText();

			//save fields in prefs, but not the password: a stored one is dropped
            MainWindow.prefs.put("login", loginField.getText());
            MainWindow.prefs.remove("pass");
            MainWindow.prefs.put("newServerAddress", serverAddress);
            MainWindow.prefs.put("serverAddress2", server2);
            // The results are built once, and the same text goes to every ticked server.
            strResult = resultsSource.getResults(login, pass);
            // Pass 0 sends to server 1 and pass 1 to server 2; an unticked server is skipped.
            for (int i = 0; i <= 1; i++) {
                if (i == 1) {
                    serverAddress = server2;
                    if (!server2Check.isSelected())
                        continue;
				} else {
                    if (!server1Check.isSelected())
                        continue;
				}
				//these servers only get the results once both dopplerUsed and computed are set
                if (((serverAddress.indexOf("gps-speedsurfing") >= 0) ||
                     serverAddress.indexOf("gps-kitesurfing") >= 0) &&
                    resultsSource.hasDoppler() &&
                    !(resultsSource.dopplerUsed &&
                      resultsSource.computed)
                ) {
                    // Only this server is skipped and the other can still be sent the results;
                    // when resultsSource has no Doppler data the check passes. For example,
                    // hasDoppler true, dopplerUsed true and computed false skips the server.
                    MainWindow.showMessage(Messages.get("dopplerNeeded"));
                    continue;
                }
                // The message is rebuilt for each server, so each reply dialog shows one server's
                // answer.
                String strMsg = "Results from sending your data to server(s):\n\n";
                try {
                    // An address that URL rejects, such as one with no scheme, throws
                    // MalformedURLException, an IOException, and ends in the error message.
                    URL url = new URL(serverAddress);
                    URLConnection uc = url.openConnection();
                    // With output enabled, an HTTP connection sends a POST whose body is one form
                    // field, speedResults, holding the results URL-encoded as ISO-8859-1.
                    uc.setDoOutput(true);
                    // After encoding, the body is plain ASCII, so the writer's default charset
                    // doesn't alter it.
                    PrintWriter out = new PrintWriter(uc.getOutputStream());
                    out.print("speedResults=" +
                                     URLEncoder.encode(strResult, "ISO-8859-1"));
                    out.flush();
                    out.close();
                    // getInputStream sends the request and waits for the reply; on HTTP, an error
                    // status throws IOException and lands in the catch.
                    BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
                    strMsg = strMsg + "________________\n" + "Message from server " + serverAddress + ":\n";
                    // the whole reply: ready() is false while it is still on its way
                    for (String line; (line = in.readLine()) != null; )
                        strMsg = strMsg + line + "\n";
                    strMsg = strMsg + "________________\n";
                    MainWindow.showMessage("\nMessage from server " + serverAddress + ":\n" + strMsg);
                    in.close();
                } catch (IOException ioe) {
                    // A failing server doesn't stop the loop, and the next ticked server is still
                    // tried.
                    MainWindow.showMessage("Error when connecting to " + serverAddress + "\n");
                }
            } //for each server
			//send the information on this export to the logging server.
            new Thread() {
                public final void run() {
                    String strLogData = "";
                    URL url;
                    URLConnection uc;
                    try {
                        // The query holds the login prefixed with the software version, the
                        // current date as Date.toString gives it, and the ticked server addresses,
                        // each value URL-encoded.
                        strLogData = "?" +
                              "userLogin=" +
                              URLEncoder.encode("[GpsarPro " +
                                                Messages.get("softwareVersion") +
                                                "]" +
                                                login, "ISO-8859-1") +
                            "&date=" +
                            URLEncoder.encode(new Date().toString(),
                                                     "ISO-8859-1");
                        // With both servers ticked, the value is the encoded "Server1=" entry
                        // followed by the encoded "<br>Server2=" entry; with only server 2 ticked,
                        // it begins with the encoded "<br>".
                        strLogData += "&logServers=";
                        if (server1Check.isSelected())
                            strLogData = strLogData +
                                    URLEncoder.encode("Server1=" + server1,
                                                                 "ISO-8859-1");
                        if (server2Check.isSelected())
                            strLogData = strLogData +
                                    URLEncoder.encode("<br>Server2=" + server2,
                                                                 "ISO-8859-1");
                        // The query is appended to a fixed logging address, so the data travels in
                        // the URL rather than in the body.
                        url = new URL("http://results-log.example/log/log.php" +
                                                      strLogData);
                        uc = url.openConnection();
                        uc.setDoOutput(true);
                        PrintWriter out = new PrintWriter(uc.getOutputStream());
                        // The body is only a fixed encoded "OK".
                        out.print(URLEncoder.encode("OK", "ISO-8859-1"));
                        out.close();
                        BufferedReader inMyServer = new BufferedReader(new InputStreamReader(uc.getInputStream()));
                        String strMsgMyServer = "";
                        while (inMyServer.ready())
                            strMsgMyServer = strMsgMyServer + inMyServer.readLine() + "\n";
                        inMyServer.close();
                    } catch (Exception ignore) {
                    }
                } }.start();
        } //if sendbutton clicked
        // Reached on Cancel and on Send after its checks, even while the logging thread is still
        // running.
        dispose();
    }
}
