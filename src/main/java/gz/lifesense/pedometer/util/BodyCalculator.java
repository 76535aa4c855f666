/*
 * Classifies weight and body fat by region and computes a body-fat percentage from a resistance
 * reading. categorizeBody derives and rounds a BMI and picks a category. Unless bmiOnly is set, it
 * also adds the BodyBase gauge position and a body-fat value from bodyFatPercent. The
 * resistance-angle helpers feed only the China body-fat formula. Results are written onto the
 * WeightCategory constant itself through its setters, so values read from one call are overwritten
 * by the next call that returns the same constant.
 */
package gz.lifesense.pedometer.util;

import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.enums.WeightCategory;

public class BodyCalculator extends BodyBase
{
    
    /**
     * 脂肪百分比的阻抗
     */
    private static double impedanceFactor(double resistance)
    {
        // Stays 3 below 410, and is 0.3 * (resistance - 400) from there on. Example: 410 gives 3,
        // and 500 gives 30.
        double factor = 3;
        if (resistance >= 410)
            factor = 0.3 * (resistance - 400);
        return factor;
    }
    
    /**
     * 脂肪的阻力
     */
    public static double bodyFatFromResistance(double resistance, double angle)
    {
        // Example: resistance 500 with angle 2 gives 0. From 860 up the result is a fixed 1.96 whatever angle
        // is.
        if (resistance < 860)
            return resistance / 500 * angle - 2;
        else
            return 1.96;
    }
    
    /**
     * 阻抗角
     */
    private static double resistanceAngle(double resistance, double r1, double r2, double r3)
    {
        // Thresholds must ascend (r1 < r2 < r3): below r1 gives 1.5, below r2 gives 2, below r3
        // gives 2.3, and anything higher gives 0. Every caller passes 860 as r3, the same cutoff
        // used in bodyFatFromResistance.
        if (resistance < r1)
            return 1.5;
        if (resistance < r2)
            return 2;
        else if (resistance < r3)
            return 2.3;
        else
            return 0;
    }
    
    public static double bodyFatPercent(Area area, Gender gender, double weight, double height,
        double waist, double age, double bmi, double resistance)
    {
        // A zero resistance returns 0 before any formula runs, for every area and gender.
        if (resistance == 0)
            return 0;
            
        // The China formulas use waist, weight / height², age and the resistance-angle term. Other
        // areas use the given bmi and impedanceFactor. Example outside China, male, bmi 22, age
        // 30, resistance 500: (0.0132 + 1.479) * 22 + 3 - 21.764 ≈ 14.06.
        if (area == Area.China)
        {
            if (gender == Gender.Male)
                return -21.957 + 0.375 * waist + 0.422 * weight / (height * height) - 0.004937 * age
                    + bodyFatFromResistance(resistance, angleBySex(gender, bmi, resistance));
            else
                return -3.082 + 0.119 * waist + 0.933 * weight / (height * height) - 0.009328 * age
                    + bodyFatFromResistance(resistance, angleBySex(gender, bmi, resistance));
        }
        
        if (gender == Gender.Male)
            return (0.00044 * impedanceFactor(resistance) + 1.479) * bmi + 0.1 * age - 21.764;
        else
            return (0.0003908 * impedanceFactor(resistance) + 1.506) * bmi + 0.1 * age - 12.834;
    }
    
    /**
     * 根据性别和BMI取阻抗角
     */
    public static double angleBySex(Gender gender, double BMI, double resistance)
    {
        // BMI below 18, below 25, or higher picks the thresholds. Example: male, BMI 22,
        // resistance 500 lies between 430 and 580, so the angle is 2, and
        // bodyFatFromResistance(500, 2) adds 0.
        if (gender == Gender.Male)
        {
            if (BMI < 18)
            {
                return resistanceAngle(resistance, 550, 600, 860);
            }
            else if (BMI < 25)
            {
                return resistanceAngle(resistance, 430, 580, 860);
            }
            else
                return resistanceAngle(resistance, 400, 500, 860);
                
        }
        else
        {
            if (BMI < 18)
            {
                return resistanceAngle(resistance, 500, 700, 860);
            }
            else if (BMI < 25)
            {
                return resistanceAngle(resistance, 480, 650, 860);
            }
            else
                return resistanceAngle(resistance, 450, 550, 860);
                
        }
        
    }
    
    public static WeightCategory categorize(Area area, double BMI)
    {
        return categorizeBmi(area, BMI, false);
    }
    
    public static WeightCategory categorizeBmi(Area area, double BMI, boolean bmiOnly)
    {
        // An area with no case here keeps Normal, but is still given the BMI and a gauge position.
        WeightCategory result = WeightCategory.Normal;
        switch (area)
        {
            case China:
            
                if (BMI < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= BMI && BMI < 24)
                    result = WeightCategory.Normal;
                else if (24 <= BMI && BMI < 28)
                    result = WeightCategory.Overweight;
                else if (28 <= BMI)
                    result = WeightCategory.Obesity;
                break;
            case Japan:
            
                if (BMI < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= BMI && BMI < 25)
                    result = WeightCategory.Normal;
                else if (25 <= BMI)
                    result = WeightCategory.Obesity;
                break;
            case Europe:
            
                if (BMI < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= BMI && BMI < 25)
                    result = WeightCategory.Normal;
                else if (25 <= BMI && BMI < 30)
                    result = WeightCategory.Overweight;
                else if (30 <= BMI)
                    result = WeightCategory.Obesity;
                break;
            case America:
                if (BMI < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= BMI && BMI < 25)
                    result = WeightCategory.Normal;
                else if (25 <= BMI && BMI < 30)
                    result = WeightCategory.Overweight;
                else if (30 <= BMI)
                    result = WeightCategory.Obesity;
                break;
            default:
                break;
        }
        result.setBMI(BMI);
        if (!bmiOnly)
            result.setAnglePercent(anglePercent(area, result, BMI));
        return result;
    }
    
    /**
     * Categorizes a body fat percentage. This angle is in degrees, not a 0 to 1 fraction. The bands
     * meet at 23.4, 126 and 156.5 and reach 180 at body fat 35 for men and 40 for women. Nothing
     * clamps it beyond that. Example, male, body fat 15: 23.4 + 102.6 * 5 / 10 = 74.7.
     */
    public static WeightCategory categorizeBodyFat(Area area, Gender gender, double bodyFat,
        double weight)
    {
        WeightCategory category = WeightCategory.Normal;
        // A float, so the band values are stored at float precision. Example, female, body fat 29:
        // 126 + 30.5 * 1 / 2 = 141.25.
        float anglePercent = 0;
        if (gender == Gender.Male)
        {
            if (bodyFat < 10)
            {// 偏瘦angle
                category = WeightCategory.Underweight;
                anglePercent = (float)(23.4 * bodyFat / 10);
            }
            else if (10 <= bodyFat && bodyFat <= 20)
            {// 标准
                category = WeightCategory.Normal;
                anglePercent = 23.4f + (float)(102.6 * (bodyFat - 10) / 10);
            }
            else if (20 < bodyFat && bodyFat <= 25)
            {// 超重
                category = WeightCategory.Overweight;
                anglePercent = 126f + (float)(30.5 * (bodyFat - 20) / 5);
            }
            else if (bodyFat > 25)
            {// 肥胖
                category = WeightCategory.Obesity;
                anglePercent = 156.5f + (float)(23.5 * (bodyFat - 25) / 10);
            }
        }
        else
        {
            if (bodyFat < 18)
            {// 偏瘦
                category = WeightCategory.Underweight;
                anglePercent = (float)(23.4 * bodyFat / 18);
            }
            else if (18 <= bodyFat && bodyFat <= 28)
            {// 标准
                category = WeightCategory.Normal;
                anglePercent = 23.4f + (float)(102.6 * (bodyFat - 18) / 10);
            }
            else if (28 < bodyFat && bodyFat <= 30)
            {// 超重
                category = WeightCategory.Overweight;
                anglePercent = 126f + (float)(30.5 * (bodyFat - 28) / 2);
            }
            else if (bodyFat > 30)
            {// 肥胖
                category = WeightCategory.Obesity;
                anglePercent = 156.5f + (float)(23.5 * (bodyFat - 30) / 10);
            }
        }
        
        category.setAnglePercent(anglePercent);
        return category;
    }
    
    public static WeightCategory categorizeBody(Area area, Gender gender, boolean isMetric,
        boolean bmiOnly, double weight, double height, double waist, double age, double resistance)
    {
        WeightCategory result = WeightCategory.Normal;
        double bmi = 0;
        switch (area)
        {
            case China:
            
                // China and Japan always treat the input as metric. The 703 factor used for other
                // areas is the usual pounds-and-inches BMI conversion.
                bmi = weight / (height * height);
                // Example: 70 / 1.75² = 22.857, which becomes 228.57, rounds to 229, and gives
                // 22.9.
                bmi = (double)Math.round(bmi * 10) / 10; // 保留小数点1位
                if (bmi < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= bmi && bmi < 24)
                    result = WeightCategory.Normal;
                else if (24 <= bmi && bmi < 28)
                    result = WeightCategory.Overweight;
                else if (28 <= bmi)
                    result = WeightCategory.Obesity;
                break;
            case Japan:
            
                bmi = weight / (height * height);
                bmi = (double)Math.round(bmi * 10) / 10; // 保留小数点1位
                if (bmi < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= bmi && bmi < 25)
                    result = WeightCategory.Normal;
                else if (25 <= bmi)
                    result = WeightCategory.Obesity;
                break;
            case Europe:
                bmi =
                    isMetric ? weight / (height * height) : weight / (height * height) * 703;
                bmi = (double)Math.round(bmi * 10) / 10; // 保留小数点1位
                if (bmi < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= bmi && bmi <= 24.9)
                    result = WeightCategory.Normal;
                else if (25 <= bmi && bmi <= 29.9)
                    result = WeightCategory.Overweight;
                else if (30 <= bmi)
                    result = WeightCategory.Obesity;
                break;
            case America:
                bmi =
                    isMetric ? weight / (height * height) : weight / (height * height) * 703;
                bmi = (double)Math.round(bmi * 10) / 10; // 保留小数点1位
                if (bmi < 18.5)
                    result = WeightCategory.Underweight;
                else if (18.5 <= bmi && bmi <= 24.9)
                    result = WeightCategory.Normal;
                else if (25 <= bmi && bmi <= 29.9)
                    result = WeightCategory.Overweight;
                else if (30 <= bmi)
                    result = WeightCategory.Obesity;
                break;
            default:
                break;
        }
        // An area with no case here stores a bmi of 0.
        result.setBMI(bmi);
        if (!bmiOnly)
        {
            result.setAnglePercent(anglePercent(area, result, bmi));
            // The body-fat value is computed from the rounded bmi, so outside China it can differ
            // slightly from one computed with the raw ratio.
            result.setBFP(bodyFatPercent(area,
                gender,
                weight,
                height,
                waist,
                age,
                bmi,
                resistance));
        }
        return result;
    }
    
}
