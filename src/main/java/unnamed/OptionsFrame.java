/*
 * Builds a settings window with five titled panels: launch mode, launch options, track drawing,
 * grid and boat. While it builds them, it loads each control from MainWindow.prefs and applies the
 * value to the LayoutModel, so the view starts in the stored state. Sliders report through their
 * own ChangeListeners, which turn the slider integer into the stored unit. Radio buttons and check
 * boxes share actionPerformed, which matches check boxes by source identity first and otherwise
 * decodes the button name. A name starting with GRID carries a grid index; a plain digit name
 * carries a launch mode index, which launchModeCodes maps to the code the layout expects.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

	/**
	 * Settings window for the 2D track view. Every control writes its value to MainWindow.prefs
	 * and pushes it to the LayoutModel right away, so the stored preferences and the view stay in
	 * step.
	 */
	public final class OptionsFrame extends JFrame implements ActionListener{ 
		/**
		 * Receives every setting change, both here and in the anonymous slider listeners, which
		 * reach it through the final constructor parameter.
		 */
		private final LayoutModel layout;
		private JSlider pointsSlider;
		private JSlider pixelsSlider;
		private JSlider boatLengthSlider;
		private JSlider boatWidthSlider;
		private JSlider boatOffsetSlider;
		private JLabel pointsValueLabel;
		private JLabel pixelsValueLabel;
		private JLabel boatLengthLabel;
		private JLabel boatWidthLabel;
		private JLabel boatOffsetLabel;
		
		private JCheckBox colorSpeedBox;
		private JCheckBox focusedBox;
		private JCheckBox strokeBox;
		private JCheckBox showBoatBox;
		

		/**
		 * Message keys for the launch mode radio buttons; a button's index in this array is its
		 * name and the value stored under launch2DOption.
		 */
		private static final String[] launchModeKeys=new String[]{"fullLaunch","neighboorLaunch","footprintLaunch","noneLaunch","full2neighboor","full2footprint","full2none"};
		/**
		 * Message keys for the grid radio buttons; index i is stored under gridSetting and passed
		 * to layout.setGridMode.
		 */
		private static final String[] gridModeKeys=new String[]{"gridFull","gridMedium","gridLight","gridVeryLight","gridRedMedium"};
		// launch mode code for each entry of launchModeKeys
		private static final int[] launchModeCodes=new int[]{1,2,3,4,12,13,14};
		
		public OptionsFrame(final LayoutModel layout){
			this.layout=layout;
			
			Box panelMain=Box.createVerticalBox();
			setContentPane(panelMain);
			
			// LAUNCH MODE/////////////////////////////////////////////////////////////
			JPanel launchModePanel=new JPanel();
			// One row per launch mode key, so adding a key makes the panel taller.
			launchModePanel.setLayout(new GridLayout(launchModeKeys.length,1));
			TitledBorder titledBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE,Color.BLACK),Messages.get("launchTrack"));
			titledBorder.setTitleColor(Color.BLUE);
			launchModePanel.setBorder(titledBorder);
			// The group keeps at most one launch mode selected.
			ButtonGroup launchModeGroup=new ButtonGroup();
			for(int i=0;i<launchModeKeys.length;i++){
				JRadioButton launchModeButton=new JRadioButton(Messages.get(launchModeKeys[i]));
				// The index is used as the name, and actionPerformed parses it back with
				// Integer.parseInt.
				launchModeButton.setName(""+i);
				launchModeButton.addActionListener(this);
				// If the stored index is outside 0..6, no button is selected and layout.launchMode
				// keeps its earlier value.
				boolean set=MainWindow.prefs.getInt("launch2DOption",0)==i;
				launchModeButton.setSelected(set);
				// A stored index of 4 selects full2neighboor and sets launchMode to 12.
				if(set) layout.launchMode=launchModeCodes[i];
				launchModeGroup.add(launchModeButton);
				launchModePanel.add(launchModeButton);
			}

			// GRID MODE/////////////////////////////////////////////////////////////
			JPanel gridModePanel=new JPanel();
			gridModePanel.setLayout(new GridLayout(gridModeKeys.length,1));
			titledBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE,Color.BLACK),Messages.get("gridSetting"));
			titledBorder.setTitleColor(Color.BLUE);
			gridModePanel.setBorder(titledBorder);
			ButtonGroup gridGroup=new ButtonGroup();
			for(int i=0;i<gridModeKeys.length;i++){
				JRadioButton gridButton=new JRadioButton(Messages.get(gridModeKeys[i]));
				// The GRID prefix tells grid buttons apart from launch buttons in actionPerformed,
				// because launch button names are bare digits.
				gridButton.setName("GRID"+i);
				gridButton.addActionListener(this);
				// With nothing stored, default index 2 selects gridLight.
				boolean set=MainWindow.prefs.getInt("gridSetting",2)==i;
				gridButton.setSelected(set);
				// Only the selected button's index reaches the layout.
				if(set) layout.setGridMode(i);
				gridGroup.add(gridButton);
				gridModePanel.add(gridButton);
			}

			// MAIN VIEW SETTINGS/////////////////////////////////////////////////////
			JPanel mainSettingsPanel=new JPanel();
			mainSettingsPanel.setLayout(new GridLayout(2,1));
			titledBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE,Color.BLACK),Messages.get("trajViewSettings"));
			titledBorder.setTitleColor(Color.BLUE);
			mainSettingsPanel.setBorder(titledBorder);
		
			Box box=Box.createHorizontalBox();
			// Range is 5 to 1000 points, starting at the stored value, which defaults to 200.
			pointsSlider=new JSlider(5,1000,MainWindow.prefs.getInt("numberOfPointsTrack",200));
			pointsValueLabel=new JLabel();
			pointsSlider.addChangeListener(new ChangeListener(){
					public final void stateChanged(ChangeEvent e) {
						int value=((JSlider)e.getSource()).getValue();
						// Stores the same value the layout gets, because the slider and the event
						// source are the same component.
						MainWindow.prefs.putInt("numberOfPointsTrack",pointsSlider.getValue());
						layout.setPointsPerTrack(value);
						pointsValueLabel.setText(value+"");
					}
				});
			// Repeats the start value given to the constructor, so this call changes nothing and
			// fires no event; the label is filled directly on the next line.
			pointsSlider.setValue(MainWindow.prefs.getInt("numberOfPointsTrack",200));
			pointsValueLabel.setText(MainWindow.prefs.getInt("numberOfPointsTrack",200)+"");
			box.add(new JLabel(Messages.get("numberOfPointsIn2D")));
			box.add(pointsSlider);
			box.add(pointsValueLabel);
			
			Box pixelsBox=Box.createHorizontalBox();
			// Range is 1 to 10 with a default of 2, handled the same way as the points slider.
			pixelsSlider=new JSlider(1,10,MainWindow.prefs.getInt("numberOfPixelsTrack",2));
			pixelsValueLabel=new JLabel();
			pixelsSlider.addChangeListener(new ChangeListener(){
					public final void stateChanged(ChangeEvent e) {
						int value=((JSlider)e.getSource()).getValue();
						MainWindow.prefs.putInt("numberOfPixelsTrack",pixelsSlider.getValue());
						// The pixel size goes to the layout as the raw slider integer, unlike the
						// boat sliders, which divide by ten.
						layout.setPixelSize(value);
						pixelsValueLabel.setText(value+"");
					}
				});
			pixelsSlider.setValue(MainWindow.prefs.getInt("numberOfPixelsTrack",2));
			pixelsValueLabel.setText(MainWindow.prefs.getInt("numberOfPixelsTrack",2)+"");
			pixelsBox.add(new JLabel(Messages.get("numberOfPixelsIn2D")));
			pixelsBox.add(pixelsSlider);
			pixelsBox.add(pixelsValueLabel);
			
			mainSettingsPanel.add(box);
			mainSettingsPanel.add(pixelsBox);
			
			// BOAT VIEW SETTINGS/////////////////////////////////////////////////////////////
			JPanel boatSettingsPanel=new JPanel();
			boatSettingsPanel.setLayout(new GridLayout(4,1));
			titledBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE,Color.BLACK),Messages.get("boatSettings"));
			titledBorder.setTitleColor(Color.BLUE);
			boatSettingsPanel.setBorder(titledBorder);
		
			showBoatBox=new JCheckBox(Messages.get("showBoat"));
			showBoatBox.setSelected(MainWindow.prefs.getBoolean("showBoat",true));
			layout.setBoatVisible(showBoatBox.isSelected());
			showBoatBox.addActionListener(this);
			boatSettingsPanel.add(showBoatBox);
		
			Box boatLengthBox=Box.createHorizontalBox();
			// The slider works in tenths: 10..200 maps to 1.0..20.0, and it starts at 100 until
			// the stored value is applied.
			boatLengthSlider=new JSlider(10,200,100);
			boatLengthLabel=new JLabel();
			boatLengthSlider.addChangeListener(new ChangeListener(){
					public final void stateChanged(ChangeEvent e) {
						// A slider value of 85 gives 8.5, which is stored, applied to the layout
						// and shown in the label.
						double value=((JSlider)e.getSource()).getValue()/10.0;
						MainWindow.prefs.putDouble("boatLength",value);
						layout.setBoatLength(value);
						boatLengthLabel.setText(value+"");
					}
				});
			// A stored 8 becomes 80, which differs from the start value 100, so the listener runs
			// and sends the length to the layout. The slider clamps out-of-range values: a stored
			// 30 becomes 200, and the listener writes 20.0 back.
			boatLengthSlider.setValue((int)(10*MainWindow.prefs.getDouble("boatLength",8)));
			// The label shows the stored double as it is, so the default appears as 8.0.
			boatLengthLabel.setText(MainWindow.prefs.getDouble("boatLength",8)+"");
			boatLengthBox.add(new JLabel(Messages.get("boatLengthIn2D")));
			boatLengthBox.add(boatLengthSlider);
			boatLengthBox.add(boatLengthLabel);
			boatSettingsPanel.add(boatLengthBox);
		
			Box boatWidthBox=Box.createHorizontalBox();
			// Also in tenths: 5..200 maps to 0.5..20.0, and the default 3.5 becomes slider value
			// 35.
			boatWidthSlider=new JSlider(5,200,50);
			boatWidthLabel=new JLabel();
			boatWidthSlider.addChangeListener(new ChangeListener(){
					public final void stateChanged(ChangeEvent e) {
						double value=((JSlider)e.getSource()).getValue()/10.0;
						MainWindow.prefs.putDouble("boatWidth",value);
						layout.setBoatWidth(value);
						boatWidthLabel.setText(value+"");
					}
				});
			boatWidthSlider.setValue((int)(10*MainWindow.prefs.getDouble("boatWidth",3.5)));
			boatWidthLabel.setText(MainWindow.prefs.getDouble("boatWidth",3.5)+"");
			boatWidthBox.add(new JLabel(Messages.get("boatWidthIn2D")));
			boatWidthBox.add(boatWidthSlider);
			boatWidthBox.add(boatWidthLabel);
			boatSettingsPanel.add(boatWidthBox);
			
			Box boatOffsetBox=Box.createHorizontalBox();
			// 0..200 maps to an offset of 0.0..20.0, and the default 2 becomes slider value 20.
			boatOffsetSlider=new JSlider(0,200,0);
			boatOffsetLabel=new JLabel();
			boatOffsetSlider.addChangeListener(new ChangeListener(){
					public final void stateChanged(ChangeEvent e) {
						double value=((JSlider)e.getSource()).getValue()/10.0;
						MainWindow.prefs.putDouble("boatOffsetY",value);
						layout.setBoatOffsetY(value);
						boatOffsetLabel.setText(value+"");
					}
				});
			// The start value is 0, so any stored offset above zero fires the listener and reaches
			// the layout.
			boatOffsetSlider.setValue((int)(10*MainWindow.prefs.getDouble("boatOffsetY",2)));
			boatOffsetLabel.setText(MainWindow.prefs.getDouble("boatOffsetY",2)+"");
			boatOffsetBox.add(new JLabel(Messages.get("boatOffsetYIn2D")));
			boatOffsetBox.add(boatOffsetSlider);
			boatOffsetBox.add(boatOffsetLabel);
			boatSettingsPanel.add(boatOffsetBox);
			
			// LAUNCH TRACK2D SETTINGS/////////////////////////////////////////////////////////////
			JPanel launch2DSettingsPanel=new JPanel();
			// Three rows: color by speed, focused and stroke.
			launch2DSettingsPanel.setLayout(new GridLayout(3,1));
			titledBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.BLUE,Color.BLACK),Messages.get("launchTrack2"));
			titledBorder.setTitleColor(Color.BLUE);
			launch2DSettingsPanel.setBorder(titledBorder);
			
			box=Box.createHorizontalBox();
			colorSpeedBox=new JCheckBox();
			colorSpeedBox.setSelected(MainWindow.prefs.getBoolean("launchColorSpeed",true));
			layout.launchColorSpeed=colorSpeedBox.isSelected();
			colorSpeedBox.addActionListener(this);
			JLabel label=new JLabel(Messages.get("launchColorSpeed"));
			box.add(colorSpeedBox);
			box.add(label);
			
			launch2DSettingsPanel.add(box);
			box=Box.createHorizontalBox();
			focusedBox=new JCheckBox();
			focusedBox.setSelected(MainWindow.prefs.getBoolean("launchFocused",false));
			layout.launchFocused=focusedBox.isSelected();
			focusedBox.addActionListener(this);
			label=new JLabel(Messages.get("launchFocused"));
			box.add(focusedBox);
			box.add(label);
			
			launch2DSettingsPanel.add(box);
			box=Box.createHorizontalBox();
			strokeBox=new JCheckBox();
			// Stroke is kept as an int preference: any non-zero stored value ticks the box, and
			// the layout gets 1 or 0.
			strokeBox.setSelected(MainWindow.prefs.getInt("launchStroke",0)!=0);
			layout.launchStroke=strokeBox.isSelected()?1:0;
			strokeBox.addActionListener(this);
			label=new JLabel(Messages.get("launchStroke"));
			box.add(strokeBox);
			box.add(label);
			
			launch2DSettingsPanel.add(box);
			
			// Panels are stacked in this order, which is not the order they were built in.
			panelMain.add(launchModePanel);
			panelMain.add(launch2DSettingsPanel);
			panelMain.add(mainSettingsPanel);
			panelMain.add(gridModePanel);
			panelMain.add(boatSettingsPanel);
			
			// Sizes the frame to the preferred sizes of its panels.
			pack();
		}
		
		public final void actionPerformed(ActionEvent e){
			// Check boxes have no name set, so they are matched by identity here and never reach
			// the name parsing below, where a null name would fail.
			if(e.getSource()==colorSpeedBox){
				MainWindow.prefs.putBoolean("launchColorSpeed",colorSpeedBox.isSelected());
				layout.launchColorSpeed=colorSpeedBox.isSelected();
				return;
			}
			if(e.getSource()==showBoatBox){
				MainWindow.prefs.putBoolean("showBoat",showBoatBox.isSelected());
				layout.setBoatVisible(showBoatBox.isSelected());
				return;
			}
			if(e.getSource()==focusedBox){
				MainWindow.prefs.putBoolean("launchFocused",focusedBox.isSelected());
				layout.launchFocused=focusedBox.isSelected();
				return;
			}
			if(e.getSource()==strokeBox){
				MainWindow.prefs.putInt("launchStroke",strokeBox.isSelected()?1:0);
				layout.launchStroke=strokeBox.isSelected()?1:0;
				return;
			}

			// Every remaining source is a radio button that was named in the constructor.
			String name=((AbstractButton)e.getSource()).getName();
			if(name.startsWith("GRID")){
				// Reads the one digit after GRID, which is enough for grid indices 0 to 4.
				int value=Integer.parseInt(name.substring(4,5));
				MainWindow.prefs.putInt("gridSetting",value);
				layout.setGridMode(value);
				return;
			}
			// The bare digit name of a launch button; "5" stores 5 and sets launchMode to 13.
			int index=Integer.parseInt(name);
			MainWindow.prefs.putInt("launch2DOption",index);
			layout.launchMode=launchModeCodes[index];
		}
	}
