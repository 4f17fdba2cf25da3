/*
 * Estimates how many lines a TextView's text needs at maxWidth pixels: measured text width divided
 * by maxWidth, rounded up, plus one per newline. For example, 250 px at width 100 with one newline
 * gives 3 + 1 = 4.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.util.Log;
import android.widget.TextView;

public class TextViewLineCounter {

    public static int LineCounter(int maxWidth, TextView tv){
        String str = tv.getText().toString();

        int totalCount = (int) tv.getPaint().measureText(str);
        int LineCount = totalCount/maxWidth;

        if(totalCount%maxWidth!=0)
            LineCount++;

        // text without line breaks
        String strFilter = str.replace("\n","");

        // each line break adds one line
        LineCount+=str.length()-strFilter.length();
        Log.d("TextViewLineCounter","totalCount="+totalCount+", width = "
                +maxWidth+", totalCount/width = "+totalCount/maxWidth+", LineCount = "+LineCount);
        return LineCount;
    }
}
