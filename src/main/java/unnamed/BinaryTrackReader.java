/*
 * Reads a binary recording byte by byte, finds records that start with a fixed three-byte marker,
 * and turns location, full-date, waypoint and statistics records into TrackPoints on one Track,
 * which is then passed to dispatchTrack. The records share state through fields: readTime and
 * readStats act on the point that readPoint or readWaypoint left pending, and readWaypoint
 * compares its timestamp with the counter from the last full-date record. All multi-byte values
 * are little-endian.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class BinaryTrackReader extends TrackDispatcher
{
	/**
	 * Last point built by readPoint or readWaypoint, or null when that point had a longitude of 0.
	 */
	public TrackPoint point=null;
	
	// Conversion constants
	private static final TimeZone UTC=TimeZone.getTimeZone("UTC");
	
	// Etats possibles lors de la lecture
	private static final int EXPECT_HEADER1=0;
	private static final int EXPECT_HEADER2=1;
	private static final int EXPECT_HEADER3=2;
	private static final int EXPECT_SIZE=3;
	
	// CHamps possibles du fichier (caracteres apres le code )
	private static final int FIELD_LOCATION=7;
	private static final int FIELD_FULLDATE=33;
	private static final int FIELD_WAYPOINT=2;
	private static final int FIELD_STATISTICS=18;
	
	// Variables de la lecture
	private int state=EXPECT_HEADER1;
	/**
	 * Counter and date from the last full-date record; readWaypoint compares lastTimestamp with
	 * tickMillis to decide whether a waypoint takes this date.
	 */
	private long tickMillis;
	private Date date;
    private long lastTimestamp;
    private String name;

    // Methode d'ajout d'un fichier
    public void load(File target)
	{
		try (FileInputStream inputStream=new FileInputStream(target))
		{
			// The name is taken before parsing so that the new Track carries it.
			name=Nmea0183Loader.baseName(target);
			parseStream(inputStream);
		}
		catch (IOException exc)
		{
			// Parse errors are caught inside parseStream, so this handles failures to open or
			// close the file.
			FileSaver.showFileError(target,exc);
		}
	}

	// MEthode de traitement du flux
	private void parseStream(InputStream inputStream)
	{
		Track track=new Track(MainWindow.getMaxNoDataDuration());
		track.setName(name);
		int value=0,length=0;
	
		try
		{
			// One byte is read per pass, and the loop ends once read returns -1 at the end of the
			// stream.
			while (value!=-1)
			{
				value=inputStream.read();
				// The three marker bytes must arrive back to back; a wrong byte in the second or
				// third state restarts the search, so a record is parsed only after the full
				// marker.
				switch (state)
				{
					case EXPECT_HEADER1:
						if (value==181) state=EXPECT_HEADER2;
						break;
					case EXPECT_HEADER2:
						if (value==98) state=EXPECT_HEADER3;
						else state=EXPECT_HEADER1;
						break;
					case EXPECT_HEADER3:
						if (value==1) state=EXPECT_SIZE;
						else state=EXPECT_HEADER1;
						break;
					case EXPECT_SIZE:
						// Here value is the byte after the marker and picks the record type; the
						// two-byte length is used only to skip unknown types, while known types
						// are read by fixed byte counts in their handlers.
						length=BinaryTrackReader.readUnsignedShort(inputStream);
						switch (value)
						{
						    case FIELD_LOCATION:
						        readPoint(inputStream,track);
						        break;
						    case FIELD_FULLDATE:
						        readTime(inputStream,track);
						        break;
						    case FIELD_WAYPOINT:
						        readWaypoint(inputStream);
						        break;
						    case FIELD_STATISTICS:
						        readStats(inputStream);
						        break;
						    default:
						        BinaryTrackReader.skipBytes(inputStream,length);
						}
					
						state=EXPECT_HEADER1;
				
						// Two more bytes are dropped after each record before the search for the
						// next marker.
						BinaryTrackReader.skipBytes(inputStream,2);
						break;
				}
			}
		}
		catch (IOException exception)
		{
		    exception.printStackTrace();   
		}

        // Also reached after a read error, so the points gathered so far are still dispatched.
        this.dispatchTrack(track);
	}

	private void readPoint(InputStream inputStream,Track track) throws IOException
	{
	    // This counter stays local and the tickMillis field keeps the value readTime set, so later
	    // waypoints are matched only against full-date records.
	    long tickMillis=BinaryTrackReader.readInt(inputStream);
	    int year=BinaryTrackReader.readUnsignedShort(inputStream);
	    int month=BinaryTrackReader.readUnsignedByte(inputStream);
	    int day=BinaryTrackReader.readUnsignedByte(inputStream);
	    int hour=BinaryTrackReader.readUnsignedByte(inputStream);
	    int minute=BinaryTrackReader.readUnsignedByte(inputStream);
	    int second=BinaryTrackReader.readUnsignedByte(inputStream);
	    BinaryTrackReader.skipBytes(inputStream,1);
	    BinaryTrackReader.skipBytes(inputStream,4);
	    BinaryTrackReader.readInt(inputStream);

	    // Month in the file runs from 1 to 12, while Calendar months start at 0; the time is UTC.
	    Calendar calendar=new GregorianCalendar(year,month-1,day,hour,minute,second);
	    calendar.setTimeZone(UTC);
	    this.date=new Date(calendar.getTimeInMillis()+tickMillis%1000);
	    
	    BinaryTrackReader.readUnsignedByte(inputStream);
	    BinaryTrackReader.skipBytes(inputStream,2);
	    BinaryTrackReader.readUnsignedByte(inputStream);
	    
	    // Longitude and latitude are stored as degrees times 10^7: 485000000 becomes 48.5.
	    double longitude=((double)BinaryTrackReader.readInt(inputStream))/10000000;
	    double latitude=((double)BinaryTrackReader.readInt(inputStream))/10000000;
	    // Altitude is stored in thousandths: 123456 becomes 123.456.
	    double altitude=((double)BinaryTrackReader.readInt(inputStream))/1000;
	    
	    BinaryTrackReader.skipBytes(inputStream,24);

	    // Speed
	    double speed=((double)BinaryTrackReader.readInt(inputStream))/1000;
	    BinaryTrackReader.skipBytes(inputStream,28);
	    
	    this.point=new TrackPoint(longitude,latitude,altitude,this.date);
	    this.point.speed=speed;
	    // A point whose longitude is exactly 0 counts as empty.
	    if (longitude==0) this.point=null;
	    
	    if (this.point!=null) track.addPoint(this.point);
	}
	
	private void readTime(InputStream inputStream,Track track) throws IOException
	{
	    // Keeps the full counter; only its millisecond part (123456789 gives 789) is added to the date.
	    this.tickMillis=BinaryTrackReader.readInt(inputStream);
	    BinaryTrackReader.skipBytes(inputStream,8);
	    int year=BinaryTrackReader.readUnsignedShort(inputStream);
	    int month=BinaryTrackReader.readUnsignedByte(inputStream);
	    int day=BinaryTrackReader.readUnsignedByte(inputStream);
	    int hour=BinaryTrackReader.readUnsignedByte(inputStream);
	    int minute=BinaryTrackReader.readUnsignedByte(inputStream);
	    int second=BinaryTrackReader.readUnsignedByte(inputStream);
	    
	    Calendar calendar=new GregorianCalendar(year,month-1,day,hour,minute,second);
	    calendar.setTimeZone(UTC);
	    this.date=new Date(calendar.getTimeInMillis()+tickMillis%1000);
	    
	    // The pending waypoint point is added, stamped with this full date, only when its
	    // timestamp equals the stored counter.
	    if (this.lastTimestamp==this.tickMillis&&this.point!=null)
	    {
		    this.point.setTime(this.date);
		    	        
		    track.addPoint(this.point);
	    }
	    
	}
	
	private void readStats(InputStream inputStream) throws IOException
	{
	    // Only two values are taken: speed in hundredths (250 gives 2.5) and heading divided by
	    // 100000.
	    BinaryTrackReader.skipBytes(inputStream,20);
	    double speed=((double)BinaryTrackReader.readInt(inputStream))/100;
	    double heading=((double)BinaryTrackReader.readInt(inputStream))/100000;
	    BinaryTrackReader.skipBytes(inputStream,8);
	    // Without a pending point the values are dropped.
	    if (this.point!=null)
	    {
	        this.point.speed=speed;
	        this.point.heading=heading;
	    }
	}
	
	private void readWaypoint(InputStream inputStream) throws IOException
	{
	    this.lastTimestamp=BinaryTrackReader.readInt(inputStream);
	    double longitude=((double)BinaryTrackReader.readInt(inputStream))/10000000;
	    double latitude=((double)BinaryTrackReader.readInt(inputStream))/10000000;
	    // The int between latitude and altitude is read and dropped.
	    BinaryTrackReader.readInt(inputStream);
	    double altitude=((double)BinaryTrackReader.readInt(inputStream))/1000;
	    BinaryTrackReader.skipBytes(inputStream,8);
	    
	    // The waypoint timestamp is used as epoch milliseconds unless it matches the last
	    // full-date counter.
	    this.point=new TrackPoint(longitude,latitude,altitude,new Date(this.lastTimestamp));
	    if (this.lastTimestamp==this.tickMillis) this.point.setTime(this.date);
	
	    // The point is only held pending and is never added here; readTime adds it when the
	    // counters match, and a later readPoint replaces it.
	    if (longitude==0) this.point=null;
	}
	
	// Methodes de conversion utilitaires
	private static void skipBytes(InputStream inputStream,int count) throws IOException
	{
	    // Reads count bytes into a scratch array just to move the stream forward.
	    byte[] array=new byte[count];
	    inputStream.read(array);
	}

	private static int readUnsignedByte(InputStream inputStream) throws IOException
	{
	    // Returns -1 at the end of the stream instead of a byte value.
	    return inputStream.read();
	}
	
	private static int readUnsignedShort(InputStream inputStream) throws IOException
	{
	    // Two little-endian bytes go into the low half of a big-endian int, so bytes 0x10, 0x02
	    // give 0x0210 = 528; the high half stays zero, keeping the result between 0 and 65535.
	    byte[] inputBytes=new byte[2];
	    inputStream.read(inputBytes);
	    byte[] actualBytes=new byte[4];
	    actualBytes[0]=0x0;
	    actualBytes[1]=0x0;
	    actualBytes[2]=inputBytes[1];
	    actualBytes[3]=inputBytes[0];
	    
	    ByteBuffer byteBuffer=ByteBuffer.wrap(actualBytes);
	    return byteBuffer.getInt();
	}

	/**
	 * Little-endian 32 bits read as a signed int, so values of 2^31 and up come back negative.
	 */
	private static long readInt(InputStream inputStream) throws IOException
	{
	    // Reversing the four bytes lets ByteBuffer's big-endian getInt read them, so bytes 01 00
	    // 00 00 give 1.
	    byte[] inputBytes=new byte[4];
	    inputStream.read(inputBytes);
	    byte[] actualBytes=new byte[4];
	    actualBytes[0]=inputBytes[3];
	    actualBytes[1]=inputBytes[2];
	    actualBytes[2]=inputBytes[1];
	    actualBytes[3]=inputBytes[0];
	    
	    ByteBuffer byteBuffer=ByteBuffer.wrap(actualBytes);
	    return byteBuffer.getInt();
	}
}
