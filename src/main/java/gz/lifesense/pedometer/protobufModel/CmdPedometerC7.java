/*
 * Parses a C7 frame, given as hex text, into its command byte and model text. Any failure sets
 * IsError instead of throwing.
 */
package gz.lifesense.pedometer.protobufModel;

import gz.lifesense.pedometer.protobuf.ProtoUtil;

/**
 * C7 命令字: the band asks for the user info and names its model. Layout: command byte, then the
 * model, kept as the hex text it came in.
 */
public class CmdPedometerC7 extends CmdPedometerBase {
	private String msg = null;
	public String Model = "";

	public CmdPedometerC7(String msg) {
		try {
			this.msg = msg;
			// The command is lowercased, so comparisons work whatever case the frame arrived in.
			// The model takes every character after the first two, so a frame holding only the
			// command byte gives an empty model.
			this.CMD = ProtoUtil.hexSlice(this.msg, 0, 0).toLowerCase();
			// 型号
			this.Model = this.msg.substring(2);
		} catch (Exception e) {
			this.IsError = true;
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "CmdPedometerC7 [CMD=" + CMD + ", Model=" + Model + ", IsError=" + IsError + "]";
	}

}
