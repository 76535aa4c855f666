/*
 * data has no default and stays null until it is set, unlike the two strings, which start empty.
 */
package gz.lifesense.pedometer.model;

/**
 * 图片数据，按objId（成员、设备或QQ openid）保存在imageData表
 */
public class ImageData {
	private String objId = "";
	private String url = "";
	private byte[] data;

	public ImageData() {
	}

	public ImageData(String objId, String url, byte[] data) {
		this.objId = objId;
		this.url = url;
		// The given array itself is kept, not a copy, so later changes to it show through getData.
		this.data = data;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
