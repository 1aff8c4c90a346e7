/*
 * Shows a date-time as six numeric fields, year through second, lets the user edit them, and
 * reports each change to a TimeChangeListener as epoch milliseconds. A shared Calendar is the
 * working state. Field edits go from values into the calendar through updateDisplay. Changes from
 * outside (setTimeMillis, the current-time button, a new zone from onModelChanged) go the other
 * way through refreshFields. The summary label shows the time shifted by hourOffset hours, but the
 * listener always receives the unshifted calendar millis.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

    public final class DateTimePanel extends JPanel implements ActionListener,FocusListener,PlaybackListener{
	    /**
	     * Used only to format the summary label; it holds the calendar time plus the hour offset.
	     */
	    private Date date;
    
	    private ChartView offsetProvider;
        /**
         * Extra hours added to the shown time, read from offsetProvider in onModelChanged.
         */
        private int hourOffset=0;
	    private TimeChangeListener listener;
	    private static final String[] fieldLabels={"year","month","day","hour","minute","second"};
	    /**
	     * Bounds per field, indexed like fieldLabels and checked in onFieldEdited; month bounds
	     * are 0-based, matching Calendar.MONTH.
	     */
	    private static final int[] minValues={1971,0,0,0,0,0};
	    private static final int[] maxValues={2050,11,31,23,59,59};
      private JTextField[] fields=new JTextField[fieldLabels.length];
	    /**
	     * Field values in Calendar terms, so values[1] is the 0-based month while its text field
	     * shows month+1.
	     */
	    private int[] values=new int[fieldLabels.length];
	    private Calendar calendar;
      private JLabel summaryLabel;

	    public DateTimePanel(ChartView offsetProvider,long millis,TimeChangeListener listener){
            date=new Date();
		   	this.listener=listener;
			this.offsetProvider=offsetProvider;
			calendar=GregorianCalendar.getInstance();
			calendar.setTimeInMillis(millis);
			values[0]=calendar.get(Calendar.YEAR);
			values[1]=calendar.get(Calendar.MONTH);
			values[2]=calendar.get(Calendar.DAY_OF_MONTH);
			values[3]=calendar.get(Calendar.HOUR_OF_DAY);
			values[4]=calendar.get(Calendar.MINUTE);
			values[5]=calendar.get(Calendar.SECOND);
		    Box box=Box.createHorizontalBox();
		    for(int i=0;i<fieldLabels.length;i++){
			    JLabel fieldLabel=new JLabel(fieldLabels[i]);
			    fieldLabel.setHorizontalTextPosition(JLabel.CENTER);
                // The month is shown 1-based, so Calendar month 0 appears as 1; the year field is
                // 4 columns wide and the others 2.
                fields[i]=new JTextField(""+(values[i]+(i==1?1:0)),(i==0?4:2));
                JPanel fieldPanel=new JPanel();
                fieldPanel.setLayout(new GridLayout(2,1));
                fieldPanel.add(fieldLabel);
                fieldPanel.add(fields[i]);
                box.add(fieldPanel);
                box.add(Box.createHorizontalStrut(30));
				fields[i].addActionListener(this);
				fields[i].addFocusListener(this);
				// The index is stored as the component name so onFieldEdited can map an event
				// source back to its slot in values.
				fields[i].setName(""+i);
		    }
            setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
            add(Box.createVerticalStrut(10));
                summaryLabel=new JLabel();
                summaryLabel.setHorizontalTextPosition(JLabel.CENTER);
                add(summaryLabel);
            add(Box.createVerticalStrut(10));
                add(box);
            add(Box.createVerticalStrut(10));
                JLabel label=new JLabel(Messages.get("enterToValid"));
                label.setHorizontalTextPosition(JLabel.CENTER);
                add(label);
            add(Box.createVerticalStrut(10));
            JButton button=new JButton(Messages.get("setFromCurrentTime"));
            button.addActionListener(
                new ActionListener(){
                    public final void actionPerformed(ActionEvent e){
			// Copies the chart cursor time into the calendar; refresh then fills the fields and
			// notifies the listener.
			calendar.setTimeInMillis(offsetProvider.getCursorTime().getTime());
                        refresh();
                    }
                }
            );
            add(button); 
            add(Box.createVerticalStrut(10));

            summaryLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            label.setAlignmentX(Component.CENTER_ALIGNMENT);
		    box.setAlignmentX(Component.CENTER_ALIGNMENT);

		    // Registers for model changes so onModelChanged can follow the chart's hour offset.
		    offsetProvider.addPlaybackListener(this);

            // Writes the starting values into the calendar, fills the summary label and tells the
            // listener the starting time.
            updateDisplay();
	    }

        /**
         * Pushes values into the calendar, then builds the summary from calendar millis plus
         * hourOffset hours; hourOffset 2 adds 7,200,000 ms to the shown time only.
         */
        private void updateDisplay(){
          //update calendar
            calendar.set(Calendar.YEAR,values[0]);
            calendar.set(Calendar.MONTH,values[1]);
            calendar.set(Calendar.DAY_OF_MONTH,values[2]);
            calendar.set(Calendar.HOUR_OF_DAY,values[3]);
            calendar.set(Calendar.MINUTE,values[4]);
            calendar.set(Calendar.SECOND,values[5]);
            date.setTime(calendar.getTimeInMillis()+((long)hourOffset)*3600*1000); 
          //update display
            summaryLabel.setText("<html><center><p style='color:red;font-size:16'>"+TimeFormat.dateTimeFormat.format(date)+"</p></center></html>");
          //notify listenenrs
            listener.timeChanged(calendar.getTimeInMillis());
            listener.timeChanged(calendar.getTimeInMillis());
        }

	    public final void refresh(){
		    refreshFields(true);
	    }

	    /**
	     * Reads the calendar back into values and the text fields, the reverse of updateDisplay;
	     * with notify false, setTimeMillis updates the display without sending the time back to
	     * the listener.
	     */
	    private void refreshFields(boolean notify){
            values[0]=calendar.get(Calendar.YEAR);
            values[1]=calendar.get(Calendar.MONTH);
            values[2]=calendar.get(Calendar.DAY_OF_MONTH);
            values[3]=calendar.get(Calendar.HOUR_OF_DAY);
            values[4]=calendar.get(Calendar.MINUTE);
            values[5]=calendar.get(Calendar.SECOND);
		    for(int i=0;i<fieldLabels.length;i++)
				this.fields[i].setText(""+(values[i]+(i==1?1:0)));
            date.setTime(calendar.getTimeInMillis()+((long)hourOffset)*3600*1000); 
            summaryLabel.setText("<html><center><p style='color:red;font-size:16'>"+TimeFormat.dateTimeFormat.format(date)+"</p></center></html>");
            if(notify)            
		    listener.timeChanged(calendar.getTimeInMillis());
	    }

	    public final void actionPerformed(ActionEvent e){
		    onFieldEdited((JTextField)e.getSource());
	    }

	    private void onFieldEdited(JTextField field){
		    // Works because the names are the single digits 0 to 5 set in the constructor.
		    int i=(field.getName()).charAt(0)-'0';
		    String text=fields[i].getText();
		    int value=0;
		    boolean ok=true;
		    try{
			    value=Integer.parseInt(text);
			    // Turns the typed 1-based month into Calendar's 0-based form before the bound
			    // check: 12 becomes 11 and passes, 13 becomes 12 and is rejected.
			    if(i==1) value--;
			    if(value<minValues[i] || value>maxValues[i]) ok=false; 
		    }catch(Exception ex){ok=false;}
		    if(!ok){ //the entered value is invalid, so restore the previous one
			    fields[i].setText(""+(values[i]+(i==1?1:0)));
		    }else{
			    values[i]=value;
				updateDisplay();
		    }
	    }

	    public final void focusGained(FocusEvent e){
	    }
	    
	    /**
	     * Leaving a field applies its text the same way Enter does, so an edit takes effect
	     * without pressing Enter.
	     */
	    public final void focusLost(FocusEvent e){
		    onFieldEdited((JTextField)e.getSource());
	    }
	    
	    /**
	     * Sets the time from outside without calling the listener; see refreshFields.
	     */
	    public final void setTimeMillis(long millis){
		    calendar.setTimeInMillis(millis);
		    refreshFields(false);
	    }

        public final void onModelChanged(ChartView chartView){
            hourOffset=offsetProvider.getHourOffset();
            Calendar localCalendar=Calendar.getInstance();
            // Counts whole hours only, because integer division drops fractions: a +5:30 zone
            // counts as +5. With hourOffset 2, zone +1 and DST +1 the sum is 4, which gives GMT+4.
            int zoneoffset=hourOffset+(localCalendar.get(Calendar.ZONE_OFFSET)/3600000+localCalendar.get(Calendar.DST_OFFSET)/3600000);
            String GMToffset="GMT";
            if((zoneoffset)>0) GMToffset+="+"+(zoneoffset);
            // A sum of zero leaves plain GMT.
            if((zoneoffset)<0) GMToffset+="-"+(-zoneoffset);
            calendar.setTimeZone(TimeZone.getTimeZone(GMToffset));
            // setTimeZone keeps the instant, so refresh re-reads the fields in the new zone and
            // notifies the listener.
            refresh();
        }



    }
