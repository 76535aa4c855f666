/*
 * Turns a BMI into a position from 0 to 1 on a gauge split into one band per weight category. The
 * BMI is interpolated linearly inside the band of the given category, using per-area cut-off
 * values.
 */
package gz.lifesense.pedometer.util;

import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.WeightCategory;

public class BodyBase {

    /**
     * Band starts on the gauge: underweight from 0, normal from 0.13, overweight from 0.7, obesity
     * from 0.87, up to 1. For Japan, which has no overweight band, normal runs from 0.13 to 0.87.
     */
    protected static double angleLow = 0.13;
    protected static double angleMid = 0.7;
    protected static double angleHigh = 0.87;
    protected static double angleMax = 1;
    
    /**
     * The category should match the BMI. Otherwise the result falls outside that category's band.
     * A category with no case here, such as Overweight for Japan, leaves 0.
     */
    protected static double anglePercent(Area area, WeightCategory category, double BMI)
    {
        double percent = 0;
        if (area == Area.Japan) // 日本BMI标准
        {
            double underweightBMI = 18.5;
            double normalSup = 25;
            double obesityInf = 25;
            // For Japan, minBMI = 18.5 - 6.5 = 12 and maxBMI = 25 + 6.5 = 31.5. Example: a normal
            // BMI of 20 gives 1.5 / 6.5 * 0.74 + 0.13 ≈ 0.30.
            double minBMI = underweightBMI - (normalSup - underweightBMI);
            double maxBMI = obesityInf
                + (normalSup - underweightBMI);
            switch (category) {
                case Underweight:
                    if (BMI <= minBMI)
                        percent = 0;
                    else
                        percent = ((BMI - minBMI) / (underweightBMI - minBMI) * angleLow)
                            + 0;
                    break;
                case Normal:
                    percent = ((BMI - underweightBMI) / (normalSup - underweightBMI) * (angleHigh - angleLow))
                        + angleLow;
                    break;
                case Obesity:
                    if (BMI >= maxBMI)
                        percent = 1;
                    else
                        percent = ((BMI - obesityInf) / (maxBMI - obesityInf) * (angleMax - angleHigh))
                            + angleHigh;
            }
        }
        else
        {
            double underweightBMI = 18.5;
            double normalSup;
            double overweightBMI;
            double obesityInf;
             if (area == Area.China) {
                normalSup = 24;
                overweightBMI = 24;
                obesityInf = 28;
            } else {
                normalSup = 25;
                overweightBMI = 25;
                obesityInf = 30;
            }
            // For China, minBMI = 13 and maxBMI = 32. For other areas, they are 12 and 35. Example
            // for China, overweight BMI 26: (26 - 24) / 4 * 0.17 + 0.7 = 0.785.
            double minBMI = underweightBMI
                - (overweightBMI - underweightBMI);
            double maxBMI = obesityInf
                + (obesityInf - normalSup);

            switch (category) {
                case Underweight:
                    if (BMI <= minBMI)
                        percent = 0;
                    else
                        percent = ((BMI - minBMI) / (underweightBMI - minBMI) * angleLow)
                            + 0;
                    break;
                case Normal:
                    percent = ((BMI - underweightBMI) / (overweightBMI - underweightBMI) * (angleMid - angleLow))
                        + angleLow;
                    break;
                case Overweight:
                    percent = ((BMI - overweightBMI) / (obesityInf - overweightBMI) * (angleHigh - angleMid))
                        + angleMid;
                    break;
                case Obesity:
                    if (BMI >= maxBMI)
                        percent = 1;
                    else
                        percent = ((BMI - obesityInf) / (maxBMI - obesityInf) * (angleMax - angleHigh))
                            + angleHigh;
            }
        }

        // Only the top is clamped here. The underweight and obesity cases cap their own ends, but
        // a normal or overweight BMI below its band can still give a value under that band's
        // start.
        if (percent > 1)
            percent = 1;

        return percent;
    }
    
}
