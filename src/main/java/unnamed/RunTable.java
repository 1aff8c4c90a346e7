/*
 * Shows jibe records in a single-selection table whose rows come from a RowModel wrapped around a
 * RunTableModel. Model row 0 is the orange record, row 1 the yellow record, and model row n from 2
 * up is entry n-2 of the run list. The renderer, the selection handler and the HTML export all use
 * that mapping through modelRow. Selecting a run row seeks the chart view to just before that run.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public final class RunTable extends JTable {
        private ArrayList runs;
        private TableModel model;
        private RowModel rowModel;
        private ChartView controller;
        private Track track;
        private JibeRecord orangeRun;
        private JibeRecord yellowRun;

        public RunTable(RunList runs, JibeRecord orange, JibeRecord yellow, Track track, ChartView controller, JibeRecord allRuns, JibeRecord bestRuns, JibeAnalysisPanel prefs)
        {
            this.controller = controller;
            this.orangeRun = orange;
            this.yellowRun = yellow;
            this.runs = runs;
            this.track = track;
            // The table reads only through rowModel, and modelRow translates a displayed row back
            // to a model row index.
            model   = new RunTableModel(runs, allRuns, bestRuns, prefs);
            rowModel= new RowModel(model);

                setModel(rowModel);
                getColumnModel().getColumn ( 0 ).setPreferredWidth ( 200 );
                setRowSelectionAllowed(true);
                setColumnSelectionAllowed(false);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                rowModel.attachHeader(getTableHeader());

              // row type 0 is the orange run, 1 the yellow run
              setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
               public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                int type = rowModel.modelRow(row);
                // Orange and yellow rows keep their colour even when selected; other rows are set
                // white only when not selected, so the selection highlight stays visible.
                if (type == 0) {
                        c.setBackground(Color.ORANGE);
                } else if (type == 1) {
                        c.setBackground(Color.YELLOW);
                }
                else if (!isSelected) c.setBackground(Color.WHITE);
                return c;
              }
            });
        }

        /**
         * Orange and yellow rows map to negative indexes after subtracting 2 and are ignored, so
         * picking them seeks nothing.
         */
        public final void valueChanged(ListSelectionEvent e) {

            int row = getSelectedRow();
            if (row < 0) return;

            int type = rowModel.modelRow(row);
            type -= 2;
            if (type < 0) {
                return;
            }
            JibeRecord curRun = (JibeRecord) runs.get(type);
            // Seeks to the run start minus its in-duration, so playback begins with the approach;
            // an in-duration of 5000 ms starts 5 seconds before the run.
            long timeBefore = curRun.startTime.getTime() - curRun.getInDuration();
            controller.seekTo(track, timeBefore);

            repaint();

        }
        /**
         * Exports the rows in displayed order as an HTML table with a fixed header row; orange and
         * yellow records are wrapped in coloured spans.
         */
        public final String toHtml() {
                String result = "<table border=\"1\" width=\"100%\"><tr><th>n°</th><th>Duration</th><th>Min Speed</th><th>Width</th><th>in-T</th><th>out-T</th><th>Begin S</th><th>end S</th><th>AVG S</th><th>Score</th><th>T under</th><th>T 2-Knots</th><th>Centrifuge</th><th>Centri-4sec</th><th>Radius-4sec</th><th>run Length</th><th>Type</th><th>Amure</th></tr>";
                for (int i=0; i < rowModel.getRowCount(); i++) {
                        String before = "", after="";
                        JibeRecord run;
                        int type = rowModel.modelRow(i);
                        if (type == 0) {
                                before = "<span style='color:orange'>";
                                after="</span>";
                                run = orangeRun;
                        } else if (type == 1) {
                                before = "<span style='color:yellow'>";
                                after="</span>";
                                run = yellowRun;
                        } else {
                          run = (JibeRecord) runs.get(type - 2);
                        }
                        // formatRow receives the model row index, not the displayed position.
                        result += before + run.formatRow(rowModel.modelRow(i)) + after;
                }
                result += "</table>";
                return result;
        }
}
