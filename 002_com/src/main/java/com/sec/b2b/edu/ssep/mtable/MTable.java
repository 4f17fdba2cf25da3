package com.sec.b2b.edu.ssep.mtable;

import java.util.ArrayList;

/**
 * An in-memory table: named, typed columns and a growing array of records. Readers may use
 * records[0 .. elementCount - 1] directly.
 */
public class MTable {
    public String name;
    public int type;
    ArrayList<MColumn> columns = new ArrayList<MColumn>();
    public MRecord[] records = new MRecord[16];
    public int elementCount;

    public MTable(String in_name, int in_type) {
        name = in_name;
        type = in_type;
    }

    /**
     * Appends a column. The type is one of the MType codes.
     */
    public synchronized void addColumn(String in_name, int in_type) {
        columns.add(new MColumn(in_name, in_type));
    }

    public synchronized int getColumnCount() {
        return columns.size();
    }

    /**
     * Returns the position of the named column, or -1 if the table has no such column.
     */
    public synchronized int getColumnIndex(String in_name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(in_name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a record. It must have been made for this table and hold one cell per column.
     */
    public synchronized void add(MRecord record) throws MTableException {
        if (record == null || record.table != this) {
            throw new MTableException("record does not belong to table " + name);
        }
        if (record.getCellCount() != columns.size()) {
            throw new MTableException("record has " + record.getCellCount() + " cells, table "
                    + name + " has " + columns.size() + " columns");
        }
        if (elementCount == records.length) {
            MRecord[] grown = new MRecord[records.length * 2];
            System.arraycopy(records, 0, grown, 0, elementCount);
            records = grown;
        }
        records[elementCount++] = record;
    }

    public synchronized int count() {
        return elementCount;
    }

    public synchronized boolean isEmpty() {
        return elementCount == 0;
    }

    /**
     * Removes every record; the columns stay.
     */
    public synchronized void removeAll() {
        for (int i = 0; i < elementCount; i++) {
            records[i] = null;
        }
        elementCount = 0;
    }
}
