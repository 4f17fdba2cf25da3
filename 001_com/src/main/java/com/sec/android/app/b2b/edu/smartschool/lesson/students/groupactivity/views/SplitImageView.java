/*
 * Shows one tile of a picture that has been cut into a grid, with the tile's index label and, once
 * a student is assigned, that student's name tag. The tile is a LinearLayout filled from
 * ims_piece_image. Its status moves between NOT_ASSIGN, ASSIGN and END_COLLABORATION through
 * setAssign, clearAssign and setEndCollaboration. Most updates write both a primary view and its
 * "Dummy" twin so that the two stay alike. setImage crops the tile from row and column of a divCol
 * by divRow grid and sizes it to the same share of the container.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.imsutils.MLog;

public class SplitImageView extends LinearLayout {
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static final int END_COLLABORATION_TEXT_COLOR = 0xFFFF9D00;
    public static final String CLIP_DATA_LABEL = "pieceImageLabel";
    public static final String TAG_PREF = "image_";
    public static final String DRAG_ID = "spiltViewDragID";
    public static final int NOT_ASSIGN = 0;
    public static final int ASSIGN = 1;
    public static final int END_COLLABORATION = 2;
    private static final int ASSING_WIDHT = DisplayUtil.ToPixel.dp(136);
    private static final int DEFAULT_WIDHT = DisplayUtil.ToPixel.dp(54);
    /**
     * Zero-based or not, this value is what the index labels show and what the "image_" tag is
     * built from.
     */
    private int index;
    /**
     * One of NOT_ASSIGN, ASSIGN or END_COLLABORATION; isAssgin and isEndCollaboration each test
     * for exactly one value.
     */
    private int status = NOT_ASSIGN;
    private ImsStudentInfo studentInfo;
    private String imageFilePath;
    private String imageId;
    private int row;
    private int column;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public SplitImageView(Context context) {
        super(context);

        initialize();
    }

    public SplitImageView(Context context, int idx)
    {
       // this(context) already inflates the layout and labels it with index 0, so the real index
       // must be set and the labels refreshed afterwards.
       this(context);

       index = idx;
       status = NOT_ASSIGN;

       // The tag becomes, for example, "image_3" for idx 3, so other views can find this tile with
       // findViewWithTag.
       this.setTag(TAG_PREF + index);
       this.setTagIndex(index);
    }

    private void initialize()
    {
        LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) makes every findViewById below resolve inside this tile;
        // the layout must be inflated before any setter runs.
        mInflater.inflate(R.layout.ims_piece_image, this, true);

        this.setTagIndex(index);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores idx and writes it as text into both index labels, so the two labels never show
     * different numbers.
     */
    public void setTagIndex(int idx)
    {
        setIndex(idx);

        TextView tv = (TextView)findViewById(R.id.assign_idx);
        tv.setText(Integer.toString(idx));

        tv = (TextView)findViewById(R.id.assign_idxDummy);
        tv.setText(Integer.toString(idx));
    }

    public boolean isAssgin()
    {
        return (status == ASSIGN)?true:false;
    }

    public boolean isEndCollaboration()
    {
        return (status == END_COLLABORATION)?true:false;
    }

    public int getStatus() {
        return status;
    }

    private void changeAssignTagWidth(int targetWidth)
    {
        LinearLayout assignTagView = (LinearLayout)findViewById(R.id.assignTag);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)assignTagView.getLayoutParams();

        LinearLayout assignTagDummyView = (LinearLayout)findViewById(R.id.assignTagDummy);
        FrameLayout.LayoutParams dummyLayoutParams = (FrameLayout.LayoutParams)assignTagDummyView.getLayoutParams();
    }

    /**
     * info must be non-null because its name is read at once. A leader's name is drawn in
     * END_COLLABORATION_TEXT_COLOR and any other name in black. The dummy name keeps its own
     * colour.
     */
    public void setAssign(ImsStudentInfo info)
    {
        status = ASSIGN;
        this.studentInfo = info;

        changeAssignTagWidth(ASSING_WIDHT);
        // Rewrites the index labels after the tag width is changed.
        setTagIndex(index);

        TextView tv = (TextView)findViewById(R.id.assign_name);
        tv.setText(studentInfo.getName());
        if(studentInfo.isLeader()) {
            tv.setTextColor(END_COLLABORATION_TEXT_COLOR);
        } else {
            tv.setTextColor(DEFAULT_TEXT_COLOR);
        }
        MLog.d("GroupReportView", "param name : " + studentInfo.getName() + " text view name : " + tv.getText().toString());
        tv.setVisibility(View.VISIBLE);
        // Selecting the TextView lets a marquee ellipsize in the layout scroll long names.
        tv.setSelected(true);
        setNameTagVisible(View.VISIBLE);

        tv = (TextView)findViewById(R.id.assign_nameDummy);
        tv.setText(studentInfo.getName());
        tv.setVisibility(View.VISIBLE);
        tv.setSelected(true);
    }

    /**
     * studentInfo is left as it was, so getStudentInfo still returns the last assigned student
     * after clearing.
     */
    public void clearAssign()
    {
        status = NOT_ASSIGN;

        changeAssignTagWidth(DEFAULT_WIDHT);

        TextView tv = (TextView)findViewById(R.id.assign_name);
        tv.setText("");
        tv.setVisibility(View.GONE);

        tv = (TextView)findViewById(R.id.assign_nameDummy);
        tv.setText("");
        tv.setVisibility(View.GONE);
    }

    /**
     * Only the primary index and name labels are recoloured; the dummy labels keep their colours.
     */
    public void setEndCollaboration()
    {
        status = END_COLLABORATION;

        TextView tv = (TextView)findViewById(R.id.assign_idx);
        tv.setTextColor(END_COLLABORATION_TEXT_COLOR);
        tv = (TextView)findViewById(R.id.assign_name);
        tv.setTextColor(END_COLLABORATION_TEXT_COLOR);
    }

    public void setImageBitmap(Bitmap bm) {
        ImageView iv = (ImageView)findViewById(R.id.contents);
        iv.setImageBitmap(bm);
    }

    public void setNameTagVisible(int visible) {
        LinearLayout assignTagView = (LinearLayout)findViewById(R.id.assignTag);
        assignTagView.setVisibility(visible);

        LinearLayout assignTagDummyView = (LinearLayout)findViewById(R.id.assignTagDummy);
        assignTagDummyView.setVisibility(visible);
    }

    /**
     * Swaps the picture for a text placeholder in both the primary and dummy views; setImage does
     * not undo this visibility change.
     */
    public void setDefaultAssignImage(String backgoundText) {
        View contentsView = findViewById(R.id.contents);
        contentsView.setVisibility(View.GONE);

        TextView fakeImage = (TextView)findViewById(R.id.fakeBackground);
        fakeImage.setVisibility(View.VISIBLE);
        fakeImage.setText(backgoundText);

        TextView fakeImageDummy = (TextView)findViewById(R.id.fakeBackgroundDummy);
        fakeImageDummy.setVisibility(View.VISIBLE);
        fakeImageDummy.setText(backgoundText);
    }

    /**
     * Example: a 900x600 bitmap with divCol 3 and divRow 2 gives 300x300 tiles. row 1, col 2
     * starts at x 600 and y 300. In a container 1200 wide with 20 px padding on each side, the
     * tile is 1160/3 = 386 px wide. Integer division drops any remainder pixels.
     */
    public void setImage(View container, Bitmap b, int row, int col, int divCol, int divRow) {
        this.row = row;
        this.column = col;

        ImageView content = (ImageView)findViewById(R.id.contents);

        int widht, height;
        // A width equal to MATCH_PARENT (-1) is replaced by the display size. That branch requires
        // the context to be an Activity.
        widht = (container.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) ? getDisplayWidth()
                : container.getWidth();
        height = (container.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) ? getDisplayHeight()
                : container.getHeight();
        widht -= container.getPaddingLeft() + container.getPaddingRight();
        height -= container.getPaddingTop() + container.getPaddingBottom();

        Bitmap bm = Bitmap.createBitmap(b,
                col * (b.getWidth() / divCol), row * (b.getHeight() / divRow),
                (b.getWidth() / divCol), (b.getHeight() / divRow));

        content.setLayoutParams(new FrameLayout.LayoutParams((widht / divCol), (height / divRow)));
        content.setImageBitmap(bm);
        MLog.d("IMS", " image width : " + widht / divCol + " height : " + height / divRow);
        this.setBackgroundResource(R.drawable.ims_dottetd);
    }

    /**
     * Works only after setImage or setImageBitmap has put a BitmapDrawable in place; any other
     * drawable, or none, makes the cast or the call fail.
     */
    public Bitmap getImageBitmap()
    {
        ImageView content = (ImageView)findViewById(R.id.contents);
        return ((BitmapDrawable)content.getDrawable()).getBitmap();
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public ImsStudentInfo getStudentInfo()
    {
        return studentInfo;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    private int getDisplayWidth() {
        WindowManager wm = ((Activity)getContext()).getWindowManager();
        Display disp = wm.getDefaultDisplay();

        return disp.getWidth();
    }

    private int getDisplayHeight() {
        WindowManager wm = ((Activity)getContext()).getWindowManager();
        Display disp = wm.getDefaultDisplay();

        return disp.getHeight();
    }

    /**
     * Shows or hides the cover that marks this tile as the current drag target.
     */
    public void setEnteredView(boolean on) {
        TextView textView = (TextView)findViewById(R.id.dragCover);
        textView.setVisibility(on?View.VISIBLE:View.GONE);
    }
}
