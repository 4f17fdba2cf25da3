/*
 * Shared constants and small types for the table views. Border holds power-of-two side flags that
 * combine with bitwise OR. mTableStyleList, filled once in the static block, pairs a table-level
 * border mask with a cell-level mask for each preset. TableStyle numbers pick presets from that
 * list, as CalendarTitleTable.Builder.withBasicTableSytle does. TableCell reads the Border bits
 * and NO_DRAWABLE when it draws.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.table;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TableInfo
{
  public static final int MODE_ORDER_LAND = 0;
  public static final int MODE_ORDER_PORT = 1;

  /**
   * A public, mutable list. Appending keeps the existing TableStyle indices valid; inserting or
   * removing an entry shifts every preset after it.
   */
  public static List<BorderStyle> mTableStyleList = new ArrayList<BorderStyle>();
  static
  {
    mTableStyleList.add( new BorderStyle( // NO BORDER
      Border.NO_BORDER
    , Border.NO_BORDER
    ));

    // Table mask 3 (LEFT|TOP) with cell mask 12 (RIGHT|BOTTOM); between them they cover all four
    // sides.
    mTableStyleList.add( new BorderStyle( // ALL_BORDER
        Border.LEFT_BORDER | Border.TOP_BORDER
      , Border.RIGHT_BORDER | Border.BOTTOM_BORDER
      ));

    mTableStyleList.add( new BorderStyle( // LEFT_RIGHT_BORDER
        Border.LEFT_BORDER
      , Border.RIGHT_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // TOP_BOTTOM_BORDER
        Border.TOP_BORDER
      , Border.BOTTOM_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // NO_LEFT_TABLE_BORDER
        Border.TOP_BORDER
      , Border.RIGHT_BORDER | Border.BOTTOM_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // NO_TOP_TABLE_BORDER
        Border.LEFT_BORDER
      , Border.RIGHT_BORDER | Border.BOTTOM_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // NO_RIGHT_TABLE_BORDER
        Border.BOTTOM_BORDER
      , Border.LEFT_BORDER | Border.TOP_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // NO_BOTTOM_TABLE_BORDER
        Border.RIGHT_BORDER
      , Border.LEFT_BORDER | Border.TOP_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // NO_RIGHT_BOTTOM_TABLE_BORDER
        Border.NO_BORDER
      , Border.LEFT_BORDER | Border.TOP_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // NO_LEFT_TOP_TABLE_BORDER
        Border.NO_BORDER
      , Border.RIGHT_BORDER | Border.BOTTOM_BORDER
    ));
    mTableStyleList.add( new BorderStyle( // BOTTOM_BORDER
        Border.NO_BORDER
      , Border.BOTTOM_BORDER
    ));

    mTableStyleList.add( new BorderStyle( // RIGHT_BOTTOM_BORDER
        Border.NO_BORDER
      , Border.RIGHT_BORDER | Border.BOTTOM_BORDER
    ));

  }

  /**
   * Adds setRowCol to View.OnClickListener, so one listener type can also carry a cell's row and
   * column.
   */
  public interface OnTableClickListener extends View.OnClickListener
  {
    public void setRowCol(int row, int col);
  }

  public static class TableStyle
  {
    /**
     * These numbers are indices into mTableStyleList and must match its order.
     */
    public static int NO_BORDER = 0;
    public static int ALL_BORDER = 1;
    public static int LEFT_RIGHT_BORDER = 2;
    public static int TOP_BOTTOM_BORDER = 3;
    public static int NO_LEFT_TABLE_BORDER = 4;
    public static int NO_TOP_TABLE_BORDER = 5;
    public static int NO_RIGHT_TABLE_BORDER = 6;
    public static int NO_BOTTOM_TABLE_BORDER = 7;
    public static int NO_RIGHT_BOTTOM_TABLE_BORDER = 8;
    public static int NO_LEFT_TOP_TABLE_BORDER = 9;

    public static int BOTTOM_BORDER = 10;
    public static int RIGHT_BOTTOM_BORDER = 11;
  }

  public static class BorderStyle
  {
    /**
     * Package-private; CalendarTitleTable.Builder reads both fields directly.
     */
    int tableBorder = 0;
    int cellBorder = 0;

    public BorderStyle(int table, int cell)
    {
      tableBorder = table;
      cellBorder = cell;
    }
  }

  public static class Border
  {
    public static int NO_BORDER = 0;
    public static int LEFT_BORDER = 1;
    public static int TOP_BORDER = 2;
    public static int RIGHT_BORDER = 4;
    public static int BOTTOM_BORDER = 8;

    /**
     * 1 | 2 | 4 | 8 = 15. TableCell tests each side with (mask & bit) != 0.
     */
    public static int ALL_BORDER = LEFT_BORDER | TOP_BORDER | RIGHT_BORDER | BOTTOM_BORDER;
  }

  public static class Background
  {
    /**
     * 0 is never a valid Android resource id, so it can mean "no drawable": TableCell paints
     * bgPaint while its id is 0, and withBackgroundDrawable ignores 0.
     */
    public static int NO_DRAWABLE = 0;
  }

  /**
   * CalendarTitleTable.Builder.setCompletedListener passes this listener to the table's
   * setTableCreatedListener.
   */
  public interface ITableCreatedListener
  {
    public void onTableCreated(BaseTable table);
  }
}
