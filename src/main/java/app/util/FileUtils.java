package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for external-storage files, picture Uris and text fields.
 */
public class FileUtils {
	
	/**
	 * 创建外部文件。
	 * 
	 * @param subPath
	 *            创建在外部存储内的“子目录”。
	 * @param name
	 *            文件名。
	 * @return Uri，该文件的Uri。
	 * @throws IOException
	 *             文件或目录操作相关的异常。
	 */
	public static Uri createExternalFile(String subPath, String name) throws IOException {
		File file = null;
		// 目录，表示要在外部空间创建的“子路径”。
		File dir = new File(Environment.getExternalStorageDirectory(), subPath);
		// 如果目录不存在，则创建。
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories, so subPath may span several
			// levels.
			dir.mkdirs();
		}
		// 要创建的文件。
		file = new File(dir, name);
		// 如果文件不存在，则创建。
		if (!file.exists()) {
			// An existing file is left untouched, so repeated calls return the same Uri without
			// emptying the file.
			file.createNewFile();
		}
		// 转换成 Uri 对象。
		return Uri.fromFile(file);
	}
	
	/**
	 * MEDIA_MOUNTED means mounted with read/write access, so read-only storage counts as not
	 * mounted here.
	 */
	public static boolean isExternalStorageMounted(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            return true;  
        } 
        return false;
    }
	
	/**
	 * Converts the Uri of a picture file (a "file" or "content" Uri) into the
	 * actual picture file.
	 * @param context
	 * @param uri
	 * @return the file, or null if it can't be resolved
	 */
	public static File getFileFromUri(Activity context,Uri uri){
		File file = null;
		String filePath = null;
		
		// Only "file" and "content" schemes are resolved; any other scheme returns null.
		if ("file".equals(uri.getScheme())) {
			filePath = uri.getEncodedPath();
            if (null != filePath) {
            	
            	// Decoded so it can match the DATA column, which holds plain paths, e.g. "%20"
            	// becomes a space.
            	filePath = Uri.decode(filePath);      
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                // With no matching row, filePath keeps the decoded path, so a file outside the
                // media store still resolves.
                Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { Images.ImageColumns._ID, Images.ImageColumns.DATA }, buff.toString(),
                        new String[] { filePath }, null);
                int index = 0;
                int dataIdx = 0;
                // When several rows match, the id and path of the last row win.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(Images.ImageColumns.DATA);
                    filePath = cur.getString(dataIdx); 
                }
 
                cur.close();
                // index stays 0 when no row matched; the content Uri built from it is only
                // printed.
                if (0 != index) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    System.out.println("temp uri is :" + u);
                }  
            }

            if (null != filePath) {
                file = new File(filePath);
            }
            
		}else if("content".equals(uri.getScheme())){
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
			// A null or empty cursor leaves filePath null, so null is returned.
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
			
			if (null != filePath) {
				file = new File(filePath);
			}
		}
		
		return file;
	}
	
	/**
	 * Returns true if <code>string</code> is null or blank
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank, e.g. "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Returns trimmed content of <code>aEditText</code>, it returns "" if
	 * <code>aEditText</code> doesn't have any content, never return null.
	 * 
	 * @param aEditText
	 * @return
	 */
	public static String getTrimmedText(final EditText aEditText) {
		// A null view, null text or whitespace-only text all give "".
		if (aEditText == null || aEditText.getText() == null
				|| aEditText.getText().toString().trim().equals("")) {
			return "";
		}
		return aEditText.getText().toString().trim();
	}

}
