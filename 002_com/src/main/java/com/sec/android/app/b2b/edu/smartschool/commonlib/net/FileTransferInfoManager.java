/*
 * Adds up totals and progress across several transfers keyed by int id. AddProgressTotalSize
 * registers or updates one total and rebuilds the grand total. setProgressCurrentSize updates one
 * transfer's bytes and rebuilds the grand current. The getters report both sums in KB. After
 * release, setProgressCurrentSize does nothing until a total is added again.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.util.ArrayList;

public class FileTransferInfoManager {
    public ArrayList<ProgressInfo> infos = null;
    public long allTotalSize;
    public long currentTotalSize;
    private class ProgressInfo{
        public int id;
        public long currentSize;
        public long totalSize;
        public ProgressInfo(int id, long current, long total){
            this.id = id;
            this.currentSize = current;
            this.totalSize = total;
        }
    }
    
    public void AddProgressTotalSize(int id, long totalSize){
        boolean bExist = false;
        // Rebuilt from scratch on each call, so a new total for a known id replaces the old one:
        // ids 1 and 2 at 100 and 200, then id 1 at 150, gives 350.
        allTotalSize =0;
        if(infos != null){
            for(ProgressInfo info : infos){
                if(info.id == id){
                    info.totalSize = totalSize;
                    bExist = true;
                    allTotalSize += totalSize;
                }else{
                    allTotalSize += info.totalSize;
                }
            }
        }
        if(infos == null){
            infos = new ArrayList<ProgressInfo>();
        }
        // A new id starts with 0 bytes done.
        if(!bExist){ 
            ProgressInfo info = new ProgressInfo(id, 0, totalSize);
            infos.add(info);
            allTotalSize += info.totalSize;
        }
    }
    
    public void setProgressCurrentSize(int id, long currentSize){
        // With no list, currentTotalSize keeps its old value; an id that was never given a total
        // adds nothing.
        if(infos != null){
            currentTotalSize = 0;
            for(ProgressInfo info : infos){
                if(info.id == id){
                    info.currentSize = currentSize;
                    currentTotalSize += currentSize;
                }else{
                    currentTotalSize += info.currentSize;
                }
            }
        }
    }
    
    public long getCurrentTotalSize(){
        // Integer division truncates, so 1500 bytes reports as 1.
        return currentTotalSize/1024;
    }
    
    public long getTotalSize(){
        return allTotalSize/1024;
    }
    
    public void release(){
        if(infos != null){
            infos.clear();
        }
        infos =null;
    }
}
