/*
 * Loads a string resource and replaces every literal occurrence of oldString with newString.
 */
package gz.lifesense.pedometer.util;

import android.content.Context;

public class StringFormatter {
    public static String format(Context context,int resId,String oldString,String newString){
        return context.getString(resId).replace(oldString,newString);
    }
}
