/*
 * Walks an MTable's records array from index 0 up to elementCount, locking the table on each call.
 */
package com.sec.b2b.edu.ssep.mtable;

class MRecordIteratorImpl implements MRecordIterator {
    MTable myTable;
    int index;
    
    MRecordIteratorImpl(MTable inTable) {
        myTable = inTable;
        index=0;
    }
    
    public boolean hasNext() {
        synchronized(myTable) {
            return (index < myTable.elementCount);
        }
    }
    
    public MRecord next() {
        synchronized(myTable) {
            // Past the end it returns null rather than throwing, and it rechecks the count under
            // the lock.
            return (index<myTable.elementCount) ? myTable.records[index++] : null;
        }
    }
}
