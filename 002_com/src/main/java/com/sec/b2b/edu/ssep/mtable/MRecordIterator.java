/*
 * Sequential read access to a table's records, one MRecord per call.
 */
package com.sec.b2b.edu.ssep.mtable;

interface MRecordIterator {
    boolean hasNext();
    MRecord next();
}
