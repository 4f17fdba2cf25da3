/*
 * Shows each student's quiz score as one bar in a chart, with a dashed line at the class average,
 * and lets the user re-sort the bars and open a student's result. The host calls setData, then
 * initGraphData, which parses the chart config, loads the students into an MTable, turns that
 * table into a chart series through MTableChartHandler and adds the chart view to the layout.
 * Choosing a spinner entry sorts the shared list in place, rebuilds the table and series in the
 * new order and repaints. A single tap on a bar uses the bar's point index to pick the student
 * from that same list, so the list order, row ids and x labels must stay in step.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.b2b.edu.ssep.mtable.MRecord;
import com.sec.b2b.edu.ssep.mtable.MTable;
import com.sec.b2b.edu.ssep.mtable.MTableException;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.ChartFactory;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.chart.PointStyle;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.SeriesSelection;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYMultipleSeriesDataset;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.model.XYSeries;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYMultipleSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer.XYSeriesRenderer;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.exception.ChartException;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.parser.ChartConfigParser;
import com.sec.b2b.edu.ssep.smartgraph.chartConfig.renderer.ChartRenderer;
import com.sec.b2b.edu.ssep.smartgraph.samsung.mtableutil.MTableChartHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the data list, the table built from it, the renderer and the chart view as shared state,
 * so that a later sort or tap acts on what is on screen.
 */
public class CourseDetailAssignmentsSubmittedQuizBarChartFragment extends Fragment{
    
    /**
     * Constant for tag
     */
    private static final String TAG = "CourseAssignmentsSubmittedQuizBarChartActivity";   
    /**
     * Constant for sort by name
     */
    private static final int SORT_BY_NAME = 0;
    /**
     * Constant for sort by score
     */
    private static final int SORT_BY_SCORE = 1;
    /**
     *Constant for x axis title  
     */
    private static final String XAXIS_TITLE = "";
    /**
     *Constant for y axis title  
     */
    private static final String YAXIS_TITLE = ""; 
    /**
     *Number of students in the dataset
     */ 
    private int noOFStudents = 0; 
    
    /**
     * Constant for number of axis in the chart
     */
    
    private static final int NOOFAXIS = 1;
    
    /**
     * Type codes passed to MTable and addColumn; the int code is used for every column, the name
     * column included.
     */
    private static final int MTABLE_DATATYPE = 0;    
    private static final int MTABLE_INT_DATATYPE = 10;  
    /**
     * These keys are used both as MTable column names and as keys for intent extras.
     */
    private static final String STUDENT_NAME ="studentName";
    private static final String QUIZ_ID = "quizId";
    private static final String STUDENT_ID = "studentId";
        
    /**
     * Context for the activity
     */
    private Context mContext = null; 
    /**
     * FrameLayout
     */    
    private FrameLayout barGraph = null;  
        
    /**
     * GestureDetector
     */
    private GestureDetector mGestureDetector = null;
    /**
     * ArrayList
     */
    private ArrayList<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> arrData;
           
    /**
      * Spinner
      */
    private Spinner spinner;
    
    /**
     * XYMultipleSeriesDataset
     */
    private XYMultipleSeriesDataset mDataset = null;
    /**
     * XYMultipleSeriesRenderer
     */
    private XYMultipleSeriesRenderer mRenderer = null;
    /**
    * XYSeries
    */
   private XYSeries series1 = null;
   /**
    * Integer for the Background Color
    */
   private int BACK_GROUNDCOLOR = Color.WHITE;
   
   /**
    * Holds one row per student in list order: rowid from 1, name, score and id; the handler turns
    * the rowid and score columns into the plotted series.
    */
   private MTable mGenricMTable = null;
   private GraphicalView mBarChartView = null;
   private MTableChartHandler mDateChartHandler = null;
   
   /**
    * Filled from the parsed config; mRenderer points at this same renderer object.
    */
   XYMultipleSeriesRenderer xyMultipleSeriesRenderer = null;
   XYSeriesRenderer xySeriesRenderer = null;
   ChartRenderer renderer = null;
   
   /**
    * mGraphYMax starts at 110 and becomes the highest score plus 100 once a score above 100 is
    * seen. mAvereage stays -1 until setData runs, and initGraphData does nothing while it is -1.
    */
   private int mGraphYMax = 110;
   private int mStudentMaxScore = 100;
   private int mAvereage = -1;
   
  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // findLayout must run here, because setSpinner and initGraphData use the spinner and frame
        // it caches.
        View vi = inflater.inflate(R.layout.lms_course_assignments_submitted_quiz_bar_chart, null);        
        findLayout(vi);  
        return vi;
    }
 
   @Override
   public void onResume() {
      super.onResume();
      // Sets a fresh adapter and listener on each resume, on top of the ones set in
      // onActivityCreated.
      setSpinner();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The base context is needed by setSpinner and by every resource, config and system-service
      // lookup below, so it is set before the spinner.
      this.mContext = getActivity().getBaseContext();
      setSpinner();
   }

   /**
    * Keeps the caller's list object itself, so the sorts in onSortbyType reorder the caller's list
    * too.
    */
   public void setData(ArrayList<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> dataList, int average) {
      this.arrData = dataList;
      this.mAvereage = average;
   }

   /**
    * Returns false only when setData has not supplied both an average and a list; it returns true
    * even when the config fails and no chart is built.
    */
   public boolean initGraphData() {
      if(mAvereage != -1 && arrData != null) {    
         try {
            // On a ChartException or IOException both renderer fields end up null, which skips
            // building the table and the view below.
            ChartConfigParser chartConfigParser = new ChartConfigParser(mContext, "assignment_bar.xml", "Bar");        
            this.renderer = chartConfigParser.getRenderer();
            
            if ( renderer != null ) {
               xyMultipleSeriesRenderer = renderer.getXYMultipleSeriesRenderer();
               Log.d(TAG, "renderer is not null");
            } else {
               Log.d(TAG, "renderer is null");
            }
         } catch (ChartException e) {
            renderer = null;
            xyMultipleSeriesRenderer = null;
            Log.e(TAG, e.getMessage());
         } catch (IOException e) {
            renderer = null;
            xyMultipleSeriesRenderer = null;
            Log.e(TAG, e.getMessage());
         }          
         mRenderer = xyMultipleSeriesRenderer;  
         if(mRenderer == null) {
            Log.d(TAG, "mRenderer is null");
         } else {
            Log.d(TAG, "mRenderer is not null");
         }
         
         if(xyMultipleSeriesRenderer == null) {
            Log.d(TAG, "xyMultipleSeriesRenderer is null");
         } else {
            Log.d(TAG, "xyMultipleSeriesRenderer is not null");
         }        
         
         // initializeMtable must come before initGraphView: it creates the chart handler that
         // setUpDataSet reads and computes mGraphYMax and the student count used for the axes.
         if(mRenderer != null) {
            initializeMtable();  
            initGraphView();        
         }
         if(barGraph != null && mRenderer != null)  {
            Log.d(TAG, "Creating Graph");
            Log.d(TAG, "\t\tmDataset.getSeriesCount(); : "+ mDataset.getSeriesCount());
            // mDataset and mGestureDetector exist at this point only because initGraphView ran in
            // the block above.
            mBarChartView = ChartFactory.getBarChartView(mContext, mDataset, mRenderer, null) ; 
                        
            // Passes localized strings for text the chart view draws itself.
            mBarChartView.setHardStringValues( mContext.getResources().getString(R.string.assignment_ims_group_me) , 
                                               mContext.getResources().getString(R.string.course_detail_quiz_poll_score),
                                               mContext.getResources().getString(R.string.assignment_quiz_create_option_true) ,
                                               mContext.getResources().getString(R.string.assignment_quiz_create_option_false),
                                               mContext.getResources().getString(R.string.assignment_quiz_poll_result_NA) ,
                                               mContext.getResources().getString(R.string.assignment_average)     );
            
            Log.d(TAG, "ChartFactory.getBarChartView(this, mDataset, mRenderer, null)");
            mBarChartView.addGestureListener(mGestureDetector); 
            Log.d(TAG, "addGestureListener(mGestureDetector)");
            // Each call that reaches this line adds one more chart view to the frame.
            barGraph.addView(mBarChartView);
            Log.d(TAG, "addView(mBarChartView)");           
         }   
         return true;
      }
      return false;
   }

   
    /**
     * Looks up the chart container and the sort spinner from the inflated layout.
     */
    private void findLayout(View vi) {  
        barGraph = (FrameLayout)vi.findViewById(R.id.course_assignments_submitted_quiz_bar_chart_layout);  
        spinner = (Spinner) vi.findViewById(R.id.course_assignments_submitted_quiz_bar_chart_spinner);
    }    
     
    /**
     * Row ids start at 1 and match the index given to addXTextLabel, so each bar's x position
     * carries that student's name. With three students the rows get ids 1, 2, 3 and the x pan
     * range becomes -0.1 to 4.
     */
    private void initializeMtable() {           
                   
        mGenricMTable = new MTable( "assignmentdata", MTABLE_DATATYPE);   
        
        mGenricMTable.addColumn("rowid", MTABLE_INT_DATATYPE);
        mGenricMTable.addColumn(STUDENT_NAME, MTABLE_INT_DATATYPE);        
        mGenricMTable.addColumn("totalResultScore", MTABLE_INT_DATATYPE);
        mGenricMTable.addColumn(STUDENT_ID, MTABLE_INT_DATATYPE);   
        
        boolean isadded = true;
        
        int index = 1;
        Log.d(TAG, "arrData.size() : "+ arrData.size());
        for (CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable data : arrData) {
            MRecord record = new MRecord( mGenricMTable );
            try {              
                record.addCell(index);
                record.addCell(data.getName());
                if(mRenderer == null) {
                    Log.d(TAG, "mRenderer is null");
                    mRenderer = xyMultipleSeriesRenderer;
                } else {
                    Log.d(TAG, "mRenderer is not null");
                }              
                record.addCell(data.getScore());
                // Example: a score of 130 raises mStudentMaxScore to 130 and mGraphYMax to 230; if
                // every score is 100 or less, the axis keeps its 110 top.
                if(mStudentMaxScore < data.getScore()) {
                   mStudentMaxScore = data.getScore();
                   mGraphYMax = mStudentMaxScore + 100;
                }
                record.addCell(data.getId());
                mRenderer.addXTextLabel(index, data.getName());
                index ++;
                mGenricMTable.add(record);            
            } catch ( MTableException e  ) {    
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                // Stops at the first failed row; the handler is then not created and noOFStudents
                // stays 0, while the rows added so far stay in the table.
                isadded = false;
                break;
            } 
        }
        if ( isadded ) {   
            noOFStudents = arrData.size();
            mDateChartHandler = new MTableChartHandler(mGenricMTable);
        }
        // This range is replaced later by the one set in initGraphView.
        mRenderer.setPanLimits(new double[]{-0.1, noOFStudents+1, -1, 105});
    }
    
    
    /**
     * The entry positions of chart_spinner_category are passed straight to onSortbyType, so
     * position 0 sorts by name and position 1 by score.
     */
    private void setSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.lms_bar_chart_sort_spinner_row ,
                mContext.getResources().getStringArray(R.array.chart_spinner_category));
        adapter.setDropDownViewResource(R.layout.lms_bar_chart_sort_spinner_row);
        spinner.setBackgroundResource(R.drawable.lms_spinner_actionbar);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                ((TextView) arg0.getChildAt(0)).setTextColor(0xFF382618);
                // The order matters: sort the list, then rebuild the table and series in that
                // order, then repaint the view. dataReset and resetGraph need the table, handler
                // and chart view built by initGraphData.
                onSortbyType(arg2);
                dataReset();
                resetGraph();
            }
           @Override
           public void onNothingSelected(AdapterView<?> arg0) {
           }
       });
    }
    
    /**
     * Rebuilds the table from the current list order, so row ids, and with them bar positions,
     * follow the latest sort. Writing a label at each index replaces the name shown at that
     * position.
     */
    private void dataReset() {
       if(!mGenricMTable.isEmpty()) {
          mGenricMTable.removeAll();
       }
       boolean isadded = true;        
       int index = 1;
       for (CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable data : arrData) {
           MRecord record = new MRecord( mGenricMTable );
           try {                       
               record.addCell(index);
               record.addCell(data.getName());
               // The name label is written before the score cell, so a failing cell later in the
               // row still leaves the new label in place.
               mRenderer.addXTextLabel(index, data.getName());              
               record.addCell(data.getScore());
               if(mStudentMaxScore < data.getScore())  {
                  mStudentMaxScore = data.getScore();
                  mGraphYMax = mStudentMaxScore + 100;
               }
               record.addCell(data.getId());
               mRenderer.setCustomizedValueLabel(false);
               index++;
               mGenricMTable.add(record);           
           } 
           catch ( MTableException e  ) {    
               Log.e(TAG, e.getMessage());
               e.printStackTrace();
               isadded = false;
               break;
           } 
       }
              
       // The handler gets the refreshed table only when every row was added; setUpDataSet then
       // rebuilds the series either way.
       if ( isadded ) {           
           noOFStudents = arrData.size();
           mDateChartHandler.updateMTable(mGenricMTable);
       }  
       setUpDataSet();       
    }
    
    /**
     * Redraws the existing chart view; the dataset object it was built with has been refilled in
     * place.
     */
    private void resetGraph() { 
       mBarChartView.repaint();
    }
    
    /**
     * Name order trims and ignores case; score order is ascending. Any other position leaves the
     * list as it is. Collections.sort is stable, so equal scores keep their earlier order.
     */
    private void onSortbyType(int type) {
        Log.d(TAG, "Sort : "+ type);
        if (type == SORT_BY_NAME) {
            Comparator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> comperator = new Comparator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable>() {
                @Override
                public int compare(final CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable object1,
                        final CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable object2) {
                    return object1.getName().trim().compareToIgnoreCase(object2.getName().trim());
                }
            };
            onCollectionSort(comperator);
        } else if (type == SORT_BY_SCORE) {
            Comparator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> comperator = new Comparator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable>() {
                @Override
                public int compare(final CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable object1, 
                        final CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable object2) {
                    return ((object1.getScore() > object2.getScore()) ? 1
                            : ((object1.getScore() < object2.getScore()) ? -1 : 0));
                }
            };
            onCollectionSort(comperator);
        }
    }
    
    private void onCollectionSort(Comparator<CourseDetailAssignmentsSubmittedQuizBarChartDataParcelable> comperator) {
        Collections.sort(arrData , comperator);
    }
    
    /**
     * Builds the series, then applies display settings based on the screen density, the student
     * count, the average and mGraphYMax.
     */
    private void initGraphView() {
            setUpDataSet();
            DisplayMetrics metrics = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
           windowManager.getDefaultDisplay().getMetrics(metrics);
            
            // The xhdpi flag is set only when the density is exactly DENSITY_XHIGH.
            if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                mRenderer.setIsXhdpi(true);
            } else {
               mRenderer.setIsXhdpi(false);
            }

            // Lets the user pan x from 0 to one past the last bar, and y from -1 to 108.
            mRenderer.setPanLimits(new double[] {0, noOFStudents+1, -1, 108});
            
            mRenderer.setShowYLabels(false); 
            
            // Black dashed line, 15 px on and 5 px off, drawn at the class average.
            Paint mAvgGridPaint = new Paint();
            mAvgGridPaint.setColor(Color.BLACK);
            mAvgGridPaint.setStrokeWidth(2.0f);
            mAvgGridPaint.setStyle(Paint.Style.STROKE);
            mAvgGridPaint.setPathEffect(new DashPathEffect(new float[] { 15,
                  5 }, 1));
            
            mRenderer.setCustomHorizontalGridEnabled(true);
            mRenderer.addCustomHorizontalGridLine(mAvereage , mAvgGridPaint);
                        
            mRenderer.setCustomizedValueLabel(false);          
            
            mRenderer.setBarSpacing(1);
            mRenderer.setMargins(new int[]{ 0, DisplayUtil.ToPixel.dp(171), DisplayUtil.ToPixel.dp(56),DisplayUtil.ToPixel.dp(72)});
            
            // For one to nine students the x window is always 10 units wide and centred on the
            // bars: the minimum is -4 + 0.5 × (n - 1). For three students that gives -3.0 to 7.0,
            // centred at 2 between bars 1 and 3. Any other count, zero included, shows 0.5 to
            // 10.5, which frames the first ten bars.
            switch (arrData.size()) {
            case 1:
                mRenderer.setXAxisMin(-4, 0);
                mRenderer.setXAxisMax(6, 0);
                break;
                case 2:
                   mRenderer.setXAxisMin(-3.5, 0);
                   mRenderer.setXAxisMax(6.5, 0);
                    break;
                case 3:
                   mRenderer.setXAxisMin(-3.0, 0);
                   mRenderer.setXAxisMax(7.0, 0);
                    break;
                case 4:
                   mRenderer.setXAxisMin(-2.5, 0);
                   mRenderer.setXAxisMax(7.5, 0);
                    break;
                case 5:
                   mRenderer.setXAxisMin(-2.0, 0);
                   mRenderer.setXAxisMax(8.0, 0);
                    break;
                case 6:
                    mRenderer.setXAxisMin(-1.5, 0);
                    mRenderer.setXAxisMax(8.5, 0);
                    break;
                case 7:
                   mRenderer.setXAxisMin(-1, 0);
                   mRenderer.setXAxisMax(9, 0);
                    break;
                case 8:
                   mRenderer.setXAxisMin(-0.5, 0);
                   mRenderer.setXAxisMax(9.5, 0);
                    break;
                case 9:
                   mRenderer.setXAxisMin(0, 0);
                   mRenderer.setXAxisMax(10, 0);
                   break;
                 default:
                   mRenderer.setXAxisMax(10.5,0);  
                   mRenderer.setXAxisMin(0.5, 0);
                   break;
            }            
            // Uses the top computed while the table was filled.
            mRenderer.setYAxisMax(mGraphYMax, 0);
            setUpGestureDetector();        
    }
   
    /**
     * Must be created before initGraphData hands it to the chart view.
     */
    private void setUpGestureDetector() {       
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            
            @Override
            public boolean onSingleTapUp(MotionEvent e) {               
                Log.i( TAG, "Long Click on  bar chart" );
                // The point index is zero-based, and rowid n sits at list position n - 1, so
                // arrData.get(index) is the student under the tapped bar in the current sort.
                SeriesSelection seriesSelection = mBarChartView.getCurrentSeriesAndPoint();
                if( seriesSelection != null  ) {                    
                    int index = seriesSelection.getPointIndex();                    
                    Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_BRIEF_RESULT_STUDENT");                   
                    // The quiz id comes from the host activity's "id" extra and is -1 when
                    // missing; the title extra is only added when the host has one.
                    intent.putExtra(QUIZ_ID, getActivity().getIntent().getIntExtra("id", -1));
                    intent.putExtra(STUDENT_ID, arrData.get(index).getId());
		            intent.putExtra(STUDENT_NAME, arrData.get(index).getName());		            
		            if( getActivity().getIntent().getStringExtra("quiz_title") != null) {		            
		                intent.putExtra("quizTitle", getActivity().getIntent().getStringExtra("quiz_title"));
		            }
		            startActivity(intent);
                }
                // Returning false reports the tap as not consumed.
                return false;
            }            
        });
    }
    
    /**
     * Reuses one dataset object, the one the chart view was built with, emptying it from the last
     * index down so each removal leaves the lower indexes unchanged. The series is only added when
     * a handler exists.
     */
    private void setUpDataSet(){
        if(mDataset == null) {
               mDataset = new XYMultipleSeriesDataset();
        } else {
           for(int i = mDataset.getSeriesCount() - 1 ; i >= 0 ; i --) {
              mDataset.removeSeries(i);
           }
        }
        
       if(mDateChartHandler != null) {
          // The x values come from the rowid column and the y values from the totalResultScore
          // column.
          series1 = mDateChartHandler.buildXYSeries("Series1", "rowid", "totalResultScore" , 0);
          mDataset.addSeries(series1);
       }
    }
    
    /**
     * Applies text sizes and a series renderer, then aligns the single y axis to the left with its
     * labels in black, then applies the fixed chart settings.
     */
    private void setUpGraphRenderer(){      
        String[][] axisTitles = new String[][] { { YAXIS_TITLE } };
        setRenderer(mRenderer);
        for (int i = 0; i < NOOFAXIS; i++) {
            mRenderer.setYLabelsColor(i, Color.BLACK);
            
            mRenderer.setYTitle(axisTitles[i], i);
            if (i == 0) {
                mRenderer.setYAxisAlign(Paint.Align.LEFT, i);
            } else {
                mRenderer.setYAxisAlign(Paint.Align.RIGHT, i);
            }
            mRenderer.setYLabelsAlign(Paint.Align.LEFT, i);
            
            
        } 
        setChartSettings(mRenderer);
    }
    
   /**
    * Sets a view of x 0 to 6 and y -0.1 to 100.1 with zoom limits, and hides the legend, markers
    * and standard grids. The pan range again depends on noOFStudents.
    */
   private void setChartSettings(XYMultipleSeriesRenderer renderer) {
      renderer.setXTitle(new String[] { XAXIS_TITLE }, 0);
      renderer.setApplyBackgroundColor(true);
      renderer.setNoOfYAxis(NOOFAXIS);
      renderer.setBackgroundColor(BACK_GROUNDCOLOR);
      renderer.setRange(new double[] { 0, 6, -0.1, 100.1 });
      renderer.setAxesColor(Color.BLACK);
      renderer.setXAxisMin(0, 0);
      renderer.setXAxisMax(6, 0);
      renderer.setYAxisMin(-0.1, 0);
      renderer.setZoomEnabled(true);
      renderer.setYAxisMax(100.1, 0);
      renderer.setYLabels(new int[] { 25, 25 });
      renderer.setXLabels(new int[] {5});
      renderer.setShowGrid(false);
      renderer.setShowGridY(false);      
      renderer.setShowCustomTextGrid(true);
      renderer.setGridColor(Color.LTGRAY);
      renderer.setXLabelsAlign(Paint.Align.CENTER);
      renderer.setYLabelsAlign(Paint.Align.RIGHT);
      renderer.setZoomButtonsVisible(false);
      renderer.setPanLimits(new double[] {0, noOFStudents+1, -1, 108});
      renderer.setAutomaticLimiting(false);
      renderer.setZoomLimits(new double[] {1, 8, 5, 100});
      renderer.setZoomRate(1.05f);
      renderer.setLabelsColor(Color.BLACK);
      renderer.setXLabelsColor(Color.BLACK);
      renderer.setMarginsColor(BACK_GROUNDCOLOR);
      renderer.setShowLegend(false);
      renderer.setShowXLabels(true);
      renderer.showXMarkers(false);
      renderer.showYMarkers(false);
      renderer.setBarSpacing(0.5);
      renderer.setExternalZoomEnabled(true);
      renderer.setInScroll(true);       
      renderer.setDisplayChartValues(true);
      renderer.setChartValuesTextSize(30);
   }
   
   /**
    * Sets text and point sizes and margins in dp, and adds one series renderer with filled circle
    * points and a fixed color.
    */
   private void setRenderer(XYMultipleSeriesRenderer renderer) {
      renderer.setAxisTitleTextSize(DisplayUtil.ToPixel.dp(16));
      renderer.setChartTitleTextSize(DisplayUtil.ToPixel.dp(16));
      renderer.setLabelsTextSize(DisplayUtil.ToPixel.dp(16));
      renderer.setPointSize(DisplayUtil.ToPixel.dp(5));
      renderer.setMargins(new int[] {  DisplayUtil.ToPixel.dp(50), DisplayUtil.ToPixel.dp(60), DisplayUtil.ToPixel.dp(15), DisplayUtil.ToPixel.dp(10) });
      XYSeriesRenderer r = new XYSeriesRenderer();
      r.setColor(Color.parseColor("#ff6000"));
      r.setPointStyle(PointStyle.CIRCLE);
      r.setFillPoints(true);
      r.setLineWidth(2);
      renderer.addSeriesRenderer(r);
   }
    
}
