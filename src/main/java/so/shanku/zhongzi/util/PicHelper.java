/*
 * Turns an image Uri returned by a picker into a file path. getPath sorts the Uri into one of
 * several kinds: a document Uri from the external-storage, downloads or media provider, a plain
 * content Uri, or a file Uri. The content-backed kinds are resolved by getDataColumn, which
 * queries the _data column. Any Uri that matches none of these kinds gives null.
 */
package so.shanku.zhongzi.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片路径工具
 */
public class PicHelper {

	/**
	 * 由相册返回的 Uri 取得图片文件的路径（支持 4.4 以上的文档 Uri、content:// 和 file://）
	 */
	public static String getPath(Context context, Uri uri) {
		// Document Uris come from the document picker on 4.4 and later, and the format of their
		// document id depends on the authority.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// primary:DCIM/xxx.jpg
				String[] split = docId.split(":");
				// Only the primary volume is mapped; for example "primary:DCIM/a.jpg" becomes the
				// external storage directory plus "/DCIM/a.jpg". Other volumes fall through to
				// null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// Here the document id is a number, appended to the public downloads Uri to query
				// that row.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// image:1234
				String[] split = docId.split(":");
				Uri contentUri = null;
				// The prefix picks the media table and the part after the colon is its _id; for
				// example "image:1234" queries images where _id=1234.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A content Uri that isn't a document is queried directly for _data.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Returns _data from the first row. It gives null when the provider returns no cursor or no
	 * rows, and the cursor is closed in every case.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection,
				selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider has no _data column.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
