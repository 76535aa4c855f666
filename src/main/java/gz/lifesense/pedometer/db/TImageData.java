/*
 * Caches image bytes in the imageData table, one row per objId with its source url alongside, and
 * turns stored bytes back into Bitmaps through ImageUtils. It talks to SQLiteDatabase directly
 * rather than through TBase. Writes go through add, which updates the row when the objId already
 * exists and inserts otherwise, giving a new row a random UUID in the id column. Lookups work by
 * objId or by url.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.model.ImageData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 自定义图片数据表
 * */
public class TImageData {
	private String tableName = "imageData";
	private SQLiteDatabase db;
	/**
	 * objId, not id, is the key for lookups, updates and upserts; id only holds a generated value.
	 */
	private String uniqueIDName = "objId";


	public TImageData(SQLiteDatabase db) {
		this.db = db;
	}

	/** 根据图片id获取图片数据 */
	private byte[] getByteById(String id) {
		// This matches on the objId column, not id, and returns only the data blob of the first
		// matching row, or null.
		byte[] datas = null;
		Cursor cursor = db.query(tableName, null, uniqueIDName + "=?", new String[] { id }, null, null, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				datas = cursor.getBlob(cursor.getColumnIndex("data"));
			}
		}
		cursor.close();
		return datas;
	}

	/** 根据图片Url获取图片数据 */
	private byte[] getBytesByUrl(String url) {
		byte[] datas = null;
		// Several rows may share a url; only the first one's bytes are returned.
		Cursor cursor = db.query(tableName, null, "url=?", new String[] { url }, null, null, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				datas = cursor.getBlob(cursor.getColumnIndex("data"));
			}
		}
		cursor.close();
		return datas;
	}

	/** 根据Cursors对象获取图片对象，Cursors中必须包含图片的id，id的url字段的值以及id的字节流数据 */
	private ImageData getImageData(Cursor cursor) {
		ImageData imageData = new ImageData();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		String objId = cursor.getString(cursor.getColumnIndex("objId"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));

		imageData.setData(data);
		imageData.setObjId(objId);
		imageData.setUrl(url);
		return imageData;
	}

	/** 添加图片数据 */
	public void add(ImageData imageData) {
		ImageData existing = getImageDataByObjId(imageData.getObjId());
		if (existing != null) {
			updateImageData(imageData);
		} else {
			ContentValues values = new ContentValues();
			values.put("id", UUID.randomUUID().toString());
			values.put("objId", imageData.getObjId());
			values.put("url", imageData.getUrl());
			values.put("data", imageData.getData());
			db.insert(tableName, null, values);
		}
	}

	/** 根据图片url删除数据 */
	public void delete(String url) {
		// Removes every row with this url, whatever its objId.
		db.delete(tableName, "url=?", new String[] { url });
	}

	public void deleteByObjId(String objId) {
		db.delete(tableName, "objId=?", new String[] { objId });
	}

	/** 获取所有图片数据 */
	public List<ImageData> getAll() {
		List<ImageData> list = null;
		Cursor cursor = db.rawQuery("select * from " + tableName, null);
		list = new ArrayList<ImageData>();
		while (cursor.moveToNext()) {
			ImageData imageData = getImageData(cursor);
			list.add(imageData);
		}
		cursor.close();
		return list;
	}

	/** 根据图片的id获取图片 */
	public Bitmap getBitmapByObjId(String objId) {
		byte[] datas = getByteById(objId);
		// Unlike getBitmapByUrl, there is no check for a null or empty objId; a missing row gives
		// null.
		if (datas != null) {
			return ImageUtils.bytesToBitmap(datas);
		}
		return null;
	}

	public Bitmap getBitmapByUrl(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		byte[] datas = getBytesByUrl(url);
		if (datas != null) {
			return ImageUtils.bytesToBitmap(datas);
		} else {
			return null;
		}
	}

	/** 根据id获取一个图片数据对象ImageData */
	public ImageData getImageDataByObjId(String objId) {
		ImageData imageData = null;
		Cursor cursor = db.query(tableName, null, uniqueIDName + "=?", new String[] { objId }, null, null, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				imageData = getImageData(cursor);
			}
		}
		cursor.close();
		return imageData;
	}

	/** 更新已存在的图片数据 */
	public void updateImageData(ImageData imageData) {
		ContentValues values = new ContentValues();
		values.put("objId", imageData.getObjId());
		values.put("url", imageData.getUrl());
		values.put("data", imageData.getData());
		// Matches on objId, so writing objId again leaves it unchanged; the generated id column is
		// not touched.
		db.update(tableName, values, uniqueIDName + "=?", new String[] { imageData.getObjId() });
	}

}
