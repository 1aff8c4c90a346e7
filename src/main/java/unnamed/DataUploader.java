package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class DataUploader{
	/**
	 * Posts the track to the server as a URL-encoded "packet" form field. A null login sends
	 * nothing. An IO error shows message to the user; the server's reply is not shown.
	 */
	public static void sendData(String trackString,int version,String login){
		if(login==null) return;
		String message="Results from sending your data to server :\n\n";
		String header="header="+version+"=";
		header+=login+"="+0+"="+"\n";
		String toSend=header+trackString;
		try{
			URL destURL=new URL("http://tracker.example/remotedata/senddata.php");
			URLConnection destURLC=destURL.openConnection();
			destURLC.setDoOutput(true);
			PrintWriter writer=new PrintWriter(destURLC.getOutputStream());
			writer.print("packet="+URLEncoder.encode(toSend,"ISO-8859-1"));
			writer.close();
			BufferedReader reader=new BufferedReader(new InputStreamReader(destURLC.getInputStream()));
			message+="________________\nMessage from server http://tracker.example/remotedata/senddata.php:\n";
			while(reader.ready()) message+=reader.readLine()+"\n";
			message+="________________\n"; 
			reader.close();
		}catch(IOException iox){
			message+="Error when connecting to http://tracker.example/remotedata/senddata.php\n";
			MainWindow.showMessage(message);
		}
	}
}
