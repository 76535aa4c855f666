package gz.lifesense.pedometer.util;

import android.content.Context;

public class StringFormatter {
    public static String format(Context context,int resId,String oldString,String newString){
        return context.getString(resId).replace(oldString,newString);
    }

    public static String getReplacedString(Context context,int resId,String oldString,String newString){
        return format(context,resId,oldString,newString);
    }
}
