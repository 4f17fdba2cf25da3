/*
 * Collects what a pptx export needs: the output file path, a map from display page number to
 * source file, and a map of page thumbnails. totalPageNum is recomputed only by setTargetFileList
 * and addTargetFile. Entries put straight into the map returned by getTargetFileList leave the
 * count stale until one of those two methods runs.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.dto;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

/**
 * Save File Information for convert pptx
 */
public class GroupReportSaveFileInfo {
    private HashMap<Integer, Bitmap> srcThumbnailList = null; // current thumbnail list
    private String savePPTXFileName = null; // created new pptx file name.
    private HashMap<Integer, String> targetFileList = null; // current file list to be converted.
    private int totalPageNum = 0; // total page number

    public GroupReportSaveFileInfo(){
        targetFileList = new HashMap<Integer, String>();
        srcThumbnailList = new HashMap<Integer, Bitmap>();
    }

    public GroupReportSaveFileInfo(String savePPTXFileName)
    {
        this();
        this.savePPTXFileName = savePPTXFileName;
    }

    public HashMap<Integer, Bitmap> getSrcThumbnailList() {
        return srcThumbnailList;
    }

    public void setSrcThumbnailList(HashMap<Integer, Bitmap> srcThumbnailList) {
        this.srcThumbnailList = srcThumbnailList;
    }

    public HashMap<Integer, String> getTargetFileList() {
        return targetFileList;
    }

    /**
     * The count is read from the new map at once, so a null map throws NullPointerException here.
     */
    public void setTargetFileList(HashMap<Integer, String> targetFileList) {
        this.targetFileList = targetFileList;
        totalPageNum = this.targetFileList.size();
    }

    public String getSavePPTXFileName() {
        return savePPTXFileName;
    }

    public void setSavePPTXFileName(String savePPTXFileName) {
        this.savePPTXFileName = savePPTXFileName;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    /**
     * Putting an existing page number replaces its file and leaves the count unchanged; for
     * example, two adds for page 1 give a count of 1.
     */
    public void addTargetFile(int displayPageNum, String targetFileName)
    {
        this.targetFileList.put(displayPageNum, targetFileName);
        totalPageNum = this.targetFileList.size();
    }

    /**
     * Returns the path up to the last separator, so "/a/b/c.pptx" gives "/a/b". The name must
     * contain a separator: with none, lastIndexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getSavePPTFileDir()
    {
        if (savePPTXFileName == null) {
            return null;
        }
        int idx = savePPTXFileName.lastIndexOf(File.separatorChar);
        return savePPTXFileName.substring(0, idx);
    }

}
