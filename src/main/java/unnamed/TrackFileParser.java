/*
 * Reads a binary track log into a Track: a 64-byte header gives the track name and description,
 * then fixed 32-byte records each become one TrackPoint. load and parseUrl open the source and
 * share parseStream, which reads records until a read fails and then passes the track to
 * dispatchTrack. Running out of data is therefore the normal way parsing ends. Multi-byte fields
 * are little-endian and are reassembled by readShort and readInt, while the packed date and time
 * word is split with extractBits.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class TrackFileParser extends TrackDispatcher {
         /**
          * powers[i] holds 2 to the power i for i from 0 to 31; isBitSet masks with it.
          */
         private static final long[] powers = new long[32];

         static {
           powers[0] = 1L;
           for (int i = 1; i < 32; i++)
                     powers[i] = (long)Math.pow(2, i);

                     // bit ranges of the packed date/time word
                     bitRange(22, 31);
                     bitRange(17, 21);
                     bitRange(12, 16);
                     bitRange(6, 11);
                     bitRange(0, 5);
         }
         public TrackFileParser() {
         }

         public TrackFileParser(boolean splitTracks) {
           super(splitTracks);
         }

         /**
          * Turns a range counted from the lowest bit into one counted from the highest bit of a
          * 32-bit word, for example 22..31 into 0..9.
          */
         private static BitMask bitRange(int x, int y) {
           return new BitMask(31 - y, 31 - x);
         }

         /**
          * Returns 1 when bit pos of b is set and 0 otherwise; because powers are positive longs
          * this also works for bit 31.
          */
         private static int isBitSet(long b, int pos) {
                     if ((b & powers[pos]) > 0) return 1;
                     return 0;
         }
         /**
          * Only failures raised while opening or closing the file reach this catch; read errors
          * inside parseStream end the track instead.
          */
         public final void load(File file) {
           try (InputStream in = new FileInputStream(file)) {
             parseStream(in);
           } catch(IOException ie) { FileSaver.showFileError(file, ie); }
         }

         // reads records until the end of the stream, then hands the track over
         private void parseStream(InputStream in) {
                      Track trk = new Track(MainWindow.getMaxNoDataDuration());
                      try {
                        readHeader(in,trk);
                        // The loop has no exit of its own: it ends when a read throws, and
                        // whatever points were read so far are dispatched, possibly none.
                        while (true) {
            readRecord(in,trk);
                     }
                    } catch (IOException ioe) { dispatchTrack(trk); return; }

        }

        /**
         * Reads 64 bytes as one character each and drops the first 7. The name runs to the first
         * comma, or is the next 14 characters when there is none. Three comma-separated fields,
         * the name included, are then skipped, and the description runs up to and including the
         * first ')' or to the end. For example "Run1,a,b,(info)rest" gives name Run1 and
         * description (info).
         */
        private static void readHeader (InputStream in, Track trk) throws IOException {
        String s = "";
        for (int i=0; i < 64; i++) { s+=(char)in.read(); }
                     s = s.substring(7);
                     int pos = s.indexOf(','); if (pos < 0) pos = 14;
                     trk.setName(s.substring(0,pos));
                     s=s.substring(s.indexOf(',')+1);
                     s=s.substring(s.indexOf(',')+1);
                     s=s.substring(s.indexOf(',')+1);
                     pos = s.indexOf(')');
                     if (pos < 0) pos = s.length()-1;
                     trk.description = s.substring(0,pos+1);
        }

        /**
         * Consumes one 32-byte record in this order: hdop byte, an ignored byte, 16-bit
         * milliseconds, 32-bit date and time, 32-bit satellite mask, then latitude, longitude and
         * altitude as 32-bit values. Speed and heading follow as 16-bit values, then an ignored
         * 16-bit value and the pressure and humidity bytes.
         */
        private void readRecord (InputStream in, Track trk) throws IOException {
                      // Stored in fifths, so a byte of 12 gives an hdop of 2.4.
                      double hdop = (readUnsignedByte(in) / 5.0);
                     readUnsignedByte(in);
                      long millis = readShort(in);
                      long dateAndTime = readInt(in);
                      // months are counted from the year 2000
                      int month = (int)extractBits(dateAndTime,22,31);
                      // The 10-bit field splits into whole years and a month: a value of 27 adds 2
                      // years and leaves month 3.
                      int year = 2000 + month / 12;
                      month = month % 12;
                      int day = (int)extractBits(dateAndTime,17,21);
                      int hour = (int)extractBits(dateAndTime,12,16);
                      int minute = (int)extractBits(dateAndTime,6,11);
                      int second = (int)extractBits(dateAndTime,0,5);
                      long satelliteBits = readInt(in);
                      int nbSat = 0;
                      // The satellite count is the number of set bits in the mask, which is also
                      // kept whole in flags.
                      for (int i=0; i<32; i++) {
                       if (isBitSet(satelliteBits,i) == 1) nbSat++;
                      }
                      // Coordinates are in units of 1e-7 degrees and stay signed: 452000000
                      // becomes 45.2.
                      double latitude = readInt(in) / 10000000.0;
                      double longitude  = readInt(in) / 10000000.0;
                      // Altitude, speed and heading are in hundredths: a speed value of 1234 gives
                      // 12.34.
                      double altitude  = (double)readInt(in) / 100;
                      double speed    = (double)readShort(in) / 100;
                      double heading  = (double)readShort(in) / 100;
                      readShort(in);
                      double pressure         = (double)readUnsignedByte(in)/100;
                      double humidity         = (double)readUnsignedByte(in)/100;

                      // GregorianCalendar months are 0-based, hence month-1; the record's time is
                      // UTC.
                      Calendar cal = new GregorianCalendar(year, month-1, day, hour, minute, second);
                      cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                      // Subtracts the second field from the time, so the record time is minute
                      // start plus millis.
                      TrackPoint p = new TrackPoint(longitude, latitude, altitude, new Date(cal.getTimeInMillis()+millis-(second*1000)));
                      p.heading = heading;
                      p.satellites = nbSat;
                      p.flags =              satelliteBits;
                      p.speed = speed;
                      p.hdop = hdop;
                      p.pressure = pressure;
                      p.humidity = humidity;
                      trk.addPoint(p);
        }
        /**
         * Returns bits fr to to of b as an unsigned number, lowest bit first; for the minute
         * field, bits 6 to 11 holding 101101 give 45.
         */
        private static long extractBits(long b, int fr, int to) {
                      long result = 0 ;
                      long bits = b >> fr;
                      for (int i=fr, mult = 1 ; i <= to; i++, mult*=2, bits = bits >> 1) {
                           result += ((bits & 1) * mult);
                          }
                      return result;
        }
        private static int readUnsignedByte(InputStream in) throws IOException {
                     int b = in.read();
                     // End of stream becomes an IOException, so it ends parsing in the same way as
                     // a failed readFully.
                     if (b == -1) throw new IOException();
                     return b;
        }
        // little-endian unsigned 16-bit value
        private static int readShort(InputStream in) throws IOException {
                     byte b[] = new byte[2];
                     // Reads until both bytes are in, as a stream may give fewer bytes a read; end
                     // of stream raises an IOException.
                     new DataInputStream(in).readFully(b);
                     // The two bytes are placed swapped in the low half of a zeroed big-endian
                     // int, so the result is 0 to 65535; bytes 0x10, 0x27 give 10000.
                     byte[] temp = new byte[4];
                     temp[0] = 0;
                     temp[1] = 0;
                     temp[2] = b[1];
                     temp[3] = b[0];
                     return ByteBuffer.wrap(temp).getInt();
        }
        // little-endian signed 32-bit value
        private static long readInt(InputStream in) throws IOException {
                     byte b[] = new byte[4];
                     new DataInputStream(in).readFully(b);
                     // Reversing all four bytes turns the little-endian value into the big-endian
                     // order that getInt expects, keeping the sign.
                     byte[] temp = new byte[4];
                     temp[0] = b[3];
                     temp[1] = b[2];
                     temp[2] = b[1];
                     temp[3] = b[0];
                     return ByteBuffer.wrap(temp).getInt();
        }
   /**
    * Parses a track read from a URL; errors opening the stream are only printed, not shown to the
    * user.
    */
   public final void parseUrl (URL url) {
           try (InputStream in = url.openStream()) {
             parseStream(in);
           } catch(IOException ie) { ie.printStackTrace(); }
      }
}
