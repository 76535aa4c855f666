/*
 * Parses a CB frame's hex text into its command byte and target. A frame that is too short or not
 * hex sets IsError and leaves WeekTargetStep at -1.
 */
package gz.lifesense.pedometer.protobufModel;

import gz.lifesense.pedometer.protobuf.ProtoUtil;

/**
 * CB 命令字: the band reports a new target. Layout: command byte, then the target step in 4 bytes.
 */
public class CmdPedometerCB extends CmdPedometerBase {
	private String msg = null;
	public int WeekTargetStep = -1;

	public CmdPedometerCB(String msg) {
		try {
			this.msg = msg;
			// Bytes 1 to 4 are then read as one big-endian number, so "cb00002710" gives 10000.
			// Values of 80000000 and above overflow parseInt and mark the frame as an error.
			this.CMD = ProtoUtil.hexSlice(this.msg, 0, 0).toLowerCase();
			// 目标步数
			this.WeekTargetStep = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 1, 4), 16);
		} catch (Exception e) {
			this.IsError = true;
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "CmdPedometerCB [CMD=" + CMD + ", WeekTargetStep=" + WeekTargetStep + ", IsError="
				+ IsError + "]";
	}

}
