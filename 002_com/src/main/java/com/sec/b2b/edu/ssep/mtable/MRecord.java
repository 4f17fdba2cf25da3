package com.sec.b2b.edu.ssep.mtable;

import java.util.ArrayList;

/**
 * One row of an MTable: one cell per column, filled in column order.
 */
public class MRecord {
    MTable table;
    ArrayList<Object> cells = new ArrayList<Object>();

    public MRecord(MTable in_table) {
        table = in_table;
    }

    /**
     * Sets the next cell. Fails when every column already has its cell.
     */
    public void addCell(Object value) throws MTableException {
        if (cells.size() >= table.getColumnCount()) {
            throw new MTableException("record already has " + cells.size() + " cells");
        }
        cells.add(value);
    }

    int getCellCount() {
        return cells.size();
    }

    /**
     * Returns the cell at the column position, or null if that cell was not set.
     */
    public Object get(int index) {
        return (index >= 0 && index < cells.size()) ? cells.get(index) : null;
    }

    /**
     * Returns the cell of the named column, or null if there is no such column or cell.
     */
    public Object get(String columnName) {
        return get(table.getColumnIndex(columnName));
    }
}
