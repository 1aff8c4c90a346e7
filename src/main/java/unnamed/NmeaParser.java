package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * Reads $PCDIN lines carrying NMEA 2000 data into one Track, emitting a point at most every
 * splitIntervalMillis of message time.
 */
public final class NmeaParser extends TrackDispatcher {

    private static int splitIntervalMillis = 5000;// => à rendre variable
    private static int trackCount = 0;

    private static final String[] sentenceCodes =
    {"01FD02",// wind
     "01F010",// system time
     "01FD08",// temperature
     "01F503",// speed water
     "01F50B",// depth
     "01F801",// position
     "01F802",// SOG / COG
     "01F112",// heading
     "01F805"}; // GNSS position data and time

    /**
     * Maps a sentence code to its index in sentenceCodes; the switch in parseReader depends on
     * that order.
     */
    private static final Hashtable sentenceTypes;
    static {
        sentenceTypes = new Hashtable();
        for (int i = 0; i < sentenceCodes.length; i++) {
            sentenceTypes.put(sentenceCodes[i], new Integer(i));
        }
    }

    public void load(File file) {
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            parseReader(fr);

        } catch (FileNotFoundException e) {
            FileSaver.showFileError(file, e);
        }

    }

    /**
     * lecture d'un flux et transformation en track.
     *
     * @param reader ouvert en lecture
     */
    private void parseReader(Reader reader) {

        // Per-file state is reset here, but the wind and position fields keep their values from
        // the previous file.
        lastSampleTime = null;//on remet à zero pour un nouveau fichier

        String s;           //une ligne du fichier
        int nSentence = 0;  //numero de la ligne

        track = new Track(MainWindow.getMaxNoDataDuration()); //creation d'un nouveau track
        sample = new TrackPoint(); //idem pour le stream point

        // Five slots: identifier, code, timestamp, device id, hex data; splitSentence writes into
        // this one reused array, emptied before each line.
        String[] table = new String[5];  // champs de la trame $PCDIN
        double d;
        BufferedReader br = null;

        try {
            br = new BufferedReader(reader);

            while ((s = br.readLine()) != null) {
                // Any exception on a line, such as a short hex field, only skips that line;
                // reading goes on.
                try {
                    nSentence++;
                    if (s.length() >= 1 && s.charAt(0) == '$') {
                        //analyse des trames NMEA sous forme 
                        //$PCDIN,code,timestamp,deviceid,data
                        Arrays.fill(table, null);
                        splitSentence(s, table);

                        if (table[0] == null) {
                            continue;      //cas où pas de contenu analysable
                        }

                        if (!table[0].equalsIgnoreCase("PCDIN")) {  //seules les trames $PCDIN sont traitees
                            System.out.println("Not $PCDIN" + table[0]);
                            continue;
                        }

                        Integer t = (Integer) sentenceTypes.get(table[1]);
                        if (t == null) {
                            continue;
                        }

                        int type = t.intValue();

                        int[] intValues = parseHexBytes(table[4]);
                        String[] hexValues = splitHexPairs(table[4]);
                        int byteShift;
                        Date date = null;
                        switch (type) {
                            //voir description des types dans le tableau static de debut de classe
                            case 0:
                                //Wind data (NMEA code=01FD02)
                                //le windSpeedApparent ici correspond au vent apparent
                                int windReference = intValues[5];  //true wind ou app wind selon flag
                                // Little-endian 16-bit value in hundredths, e.g. bytes 0x10,0x02
                                // give 528/100 = 5.28.
                                apparentWindSpeed = (intValues[1] + intValues[2] * 256) / 100.0; //wind speed
                                if (apparentWindSpeed > 100) //valeur aberrante
                                {
                                    apparentWindSpeed = -1000;
                                }
                                // Angle arrives in 1/10000 rad; e.g. 31416 gives about 180
                                // degrees. Values above 180 are folded to negative.
                                apparentWindAngle = (intValues[3] + intValues[4] * 256) / 10000.0 * 180 / Math.PI;   //donnee wind angle       
                                if (apparentWindAngle > 180) {
                                    apparentWindAngle -= 360;
                                }
                                // Byte 5 is a reference flag; 252 stores the reading as true wind,
                                // anything else as apparent wind and speed.
                                if (windReference == 252) {
                                    trueWindAngle = apparentWindAngle;         //wind angle true
                                    trueWindSpeed = apparentWindSpeed;        //wind speed true
                                } else {
                                    windAngleApparent = apparentWindAngle;
                                    windSpeedApparent = apparentWindSpeed;
                                }
                                continue;
                            case 6:
                                //Speed over ground (NMEA code=01F802)
                                d = (intValues[4] + intValues[5] * 256) / 100.0;
                                sample.speedWater = d;
                                sample.speed = d;
                                continue;
                            case 1:
                            case 8:
                                //System Time NMEA 2000 (NMEA code=01F010 ou 01F805)
                                byteShift = 0;
                                if (type == 8) {
                                    byteShift = 1; //decalage d'un octet
                                }
                                // Two day bytes then four time bytes in 1/10000 s, little-endian;
                                // type 8 sits one byte earlier. Dividing by 10 turns them into
                                // milliseconds.
                                timeOffset = intValues[3 - byteShift] * 256 + intValues[2 - byteShift]; //B Days since January 1,1970
                                // 24*60*60*1000 fits in an int, but the product is done in long
                                // since timeOffset is long.
                                timeOffset *= 24 * 60 * 60 * 1000;//multiplier par le nb de ms
                                long tempo = intValues[4 - byteShift] + intValues[5 - byteShift] * 256 + intValues[6 - byteShift] * 256 * 256 + intValues[7 - byteShift] * 256 * 256 * 256;// Seconds in the current day (0.0001 s precision)
                                tempo = timeOffset + tempo / 10;
                                date = new Date(tempo);
                                break;
                            case 5:
                                // Bytes are reversed to read little-endian 32-bit values, scaled
                                // by 1e-7 degrees; intValue keeps negative values signed.
                                String latitudeHex = hexValues[3] + hexValues[2] + hexValues[1] + hexValues[0];
                                String longitudeHex = hexValues[7] + hexValues[6] + hexValues[5] + hexValues[4];
                                this.latitude = Long.valueOf(latitudeHex, 16).intValue();
                                this.longitude = Long.valueOf(longitudeHex, 16).intValue();
                                this.latitude /= 10000000.0;
                                this.longitude /= 10000000.0;
                                continue;
                            case 7:
                                //heading (01F112)
                                d = (intValues[1] + intValues[2] * 256) / 10000.0 * 180 / Math.PI;
                                sample.heading = d;
                                continue;
                            default:
                                continue;
                        }

                        // A point is only built after a time sentence, and only when apparent wind
                        // and a position have arrived; otherwise date is null here.
                        if (isValidValue(windSpeedApparent) && isValidValue(this.longitude)) {
                            double angle = 0;
                            // Solves the wind triangle: apparent wind split into cross and along
                            // components, boat speed through water removed from the along part.
                            trueWindSpeed = windSpeedApparent * Math.cos(Math.toRadians(90 - windAngleApparent));
                            double v = windSpeedApparent * Math.sin(Math.toRadians(90 - windAngleApparent)) - sample.speedWater;
                            
                            trueWindSpeed = Math.sqrt(trueWindSpeed *trueWindSpeed + v*v);
                            v = ( windSpeedApparent * Math.sin(Math.toRadians(90 - windAngleApparent)) - sample.speedWater)/trueWindSpeed;
                            trueWindAngle = Math.toDegrees(Math.signum(windAngleApparent) * (Math.acos(v)));
                            // Wind direction from the true wind angle just computed and the heading.
                            angle = (trueWindAngle + sample.heading) % 360;
                            if (angle < 0) {
                                angle += 360;
                            }
                            System.out.println("tws=" + trueWindSpeed + " twa=" + trueWindAngle + " awa=" + windAngleApparent + "   heading=" + sample.heading +" ---------");
                            sample.setPosition(longitude, latitude);
                            sample.setTime(date);
                            sample.windSpeed = trueWindSpeed;
                            sample.windAngle = angle;
                            sample.trueAngle = trueWindAngle;
                            addSample(date);
                            // Resets the sentinels so the next point waits for fresh wind and
                            // position data.
                            windSpeedApparent = -1000;
                            windAngleApparent = -1000;
                            trueWindAngle = -1000;
                            longitude = -1000;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("NMEA corrupted at line :" + nSentence + ". Line ignored, Please correct it");
                    e.printStackTrace();
                }
            }
            br.close();

        } catch (IOException e) {
            System.out.println("probleme lors de la lecture du fichier" + e);
        }
        track.setName("ws" + trackCount++);

        System.out.println("track size=" + track.size());
        dispatchTrack(track);
    }

    /**
     * decoupe une trame sous la forme $....,....,...* en colonnes.
     *
     * @param sentence une ligne complete
     * @param table le resultat, un champ texte par colonne
     */
    private static int splitSentence(String sentence, String[] table) {
        int i, j, compteur;
        String contenu;
        String trame;
        i = sentence.indexOf("$");

        if (i < 0) //pas de debut de ligne
        {
            return 0;
        }
        trame = sentence.substring(i + 1);

        j = trame.indexOf(",");             //1er separateur

        if (j < 0) //pas de champ identificateur
        {
            return 0;
        }

        compteur = 0;
        compteur++;
        // Slot 0 always holds the text between $ and the first comma.
        table[compteur - 1] = trame.substring(0, j);    //identifiant $GPRMC,$PRCDIN etc..

        sentence = trame.substring(j + 1);             //enleve le premier champ

        while (sentence.length() > 0) {
            j = sentence.indexOf(",");          //le separateur

            if (j < 0) //plus de separateur
            {
                contenu = sentence;
                table[compteur] = contenu;       //on recupere le dernier champ (avec le *)
                return (1);
            }

            try {
                if (j == 0) //si champ vide
                {
                    contenu = "";
                } else {
                    contenu = sentence.substring(0, j);
                }

                // More than five fields overflow the table; the exception is caught and the field
                // dropped.
                table[compteur++] = contenu;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("compteur=" + compteur + " i=" + j + " trame=" + sentence);
            }
            sentence = sentence.substring(j + 1);  //enleve ce champ
        }
        return (1);
    }

    private TrackPoint sample;
    private Date lastSampleTime;
    private Track track;

    private long timeOffset = 0; //date de depart datafile traitee en memoire

    /**
     * ajoute le point courant à la trace quand l'intervalle de decoupage est
     * ecoule.
     */
    private void addSample(Date time) {
        if (this.lastSampleTime == null) {
            this.lastSampleTime = time;
        }

        //si un temps est en cours on ajoute un nouveau point à la trace
        if (time.getTime() - lastSampleTime.getTime() >= splitIntervalMillis) {
            track.addPoint(sample);
            sample = new TrackPoint();
            lastSampleTime = time;
        }
    }

    /**
     * decoupe les donnees hexa d'une trame NMEA PCDIN (avant le *) en octets.
     *
     * @param s les donnees hexa de la trame
     * @return les octets correspondants
     */
    private static int[] parseHexBytes(String s) {
        int i = s.indexOf('*');
        if (i >= 0) {
            s = s.substring(0, i); //on enleve le reste
        }
        int compteur = (s.length() / 2); //2 chaines hexa pour une valeur
        int[] liste = new int[compteur];
        for (i = 0; i < compteur; i++) {
            liste[i] = Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }

         return liste;
    }

    /**
     * decoupe les donnees hexa d'une trame NMEA PCDIN (avant le *) en paires
     * de caracteres hexa.
     *
     * @param s les donnees hexa de la trame
     * @return les paires hexa
     */
    private static String[] splitHexPairs(String s) {
        int i = s.indexOf('*');
        if (i >= 0) {
            s = s.substring(0, i); //on enleve le reste
        }

        int compteur = (s.length() / 2); //2 chaines hexa pour une valeur
        String[] liste = new String[compteur];
        for (i = 0; i < compteur; i++) {
            liste[i] = s.substring(i * 2, i * 2 + 2);
        }

        return liste;
    }

    private double trueWindAngle = -1000;
    private double trueWindSpeed;
    private double apparentWindSpeed = -1000;
    private double apparentWindAngle = -1000;
    private double windSpeedApparent = -1000;
    private double windAngleApparent = -1000;
    private double latitude = -1000;
    private double longitude = -1000;

    /**
     * Values within 1 of -1000 count as "not received yet".
     */
    private boolean isValidValue(double d) {
        if (Math.abs(d - (-1000.0)) > 1){
            return true;
        }
        return false;
    }
}
