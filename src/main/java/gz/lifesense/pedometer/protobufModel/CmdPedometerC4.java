/*
 * Decodes one C4 pedometer record from a hex string in the constructor. Each field is cut out of
 * the message with ProtoUtil.hexSlice at a fixed position, parsed as hex and stored in the
 * inherited fields of CmdPedometerBase. Any exception during decoding sets IsError, and fields not
 * yet reached keep their defaults.
 */
package gz.lifesense.pedometer.protobufModel;

import gz.lifesense.pedometer.protobuf.ProtoUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CmdPedometerC4 extends CmdPedometerBase{

	private String msg = null;
	private DecimalFormat df=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); 
	public CmdPedometerC4(String msg) {		
		try{
			// Concatenating with "" makes msg the text "null" for a null argument, so msg itself
			// is never null.
			this.msg = "" + msg;		
			this.CMD = ProtoUtil.hexSlice(this.msg, 0, 0).toLowerCase();
			this.Step = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 1, 3).toLowerCase(), 16);
			this.UTC = ProtoUtil.hexSlice(this.msg, 4, 7);

			Date date = ProtoUtil.toDate(this.UTC, false);		
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);		
			calendar.add(Calendar.HOUR_OF_DAY, 8);		
			calendar.add(Calendar.MINUTE, 0);
			this.MeasurementDate = calendar.getTime();
			
		
			String examountHex = ProtoUtil.hexSlice(this.msg, 8, 9);		
			int mantissa=Integer.parseInt( examountHex.substring(1, 4),16);			
			int exponent = Integer.parseInt( examountHex.substring(0, 1),16);
			// The first hex digit is a signed 4-bit exponent, where 8–F become −8..−1. For
			// example, "E123" gives exponent −2 and mantissa 0x123 = 291, so Examount is 2.91.
			if(exponent>=8){
				exponent = exponent - 0x10;
			}		
			this.Examount = mantissa * Math.pow(10, exponent);//运动量
			this.Examount=Double.parseDouble(df.format(this.Examount));			
			int caloriesMantissa = Integer.parseInt( ProtoUtil.hexSlice(this.msg, 11, 13),16);
		
			int caloriesExponent = Integer.parseInt( ProtoUtil.hexSlice(this.msg, 10, 10),16);
			// The exponent byte is cast to byte so that 0x80–0xFF count as negative. For example,
			// 0xFE gives −2, and mantissa 0x0003E8 = 1000 then gives Calories 10.0.
			this.Calories = caloriesMantissa * Math.pow(10, (byte) caloriesExponent);
			this.Calories=Double.parseDouble(df.format(this.Calories));
			
			this.Exercise_time=Integer.parseInt(ProtoUtil.hexSlice(this.msg, 14, 15),16);
		
			this.Distance = Integer.parseInt( ProtoUtil.hexSlice(this.msg, 16, 17),16);
			this.Status=Integer.parseInt( ProtoUtil.hexSlice(this.msg, 18, 18),16);
		}catch(Exception ex){
			this.IsError = true;
		}
		
	}
	

	public static void main(String[] args) {
		CmdPedometerC4 p=new CmdPedometerC4("");
		System.out.println(p.Step);
	
		
		
	}

}
