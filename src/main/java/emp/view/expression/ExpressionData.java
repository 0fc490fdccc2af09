/*
 * Static helpers that insert, query and update expression rows through the content resolver at
 * ExpressionProvider.CONTENT_URI1, using the columns type, name and url_img. Each method catches
 * any exception and prints it instead of throwing it, so save and update give the caller no
 * failure signal.
 */
package emp.view.expression;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import emp.view.expression.database.ExpressionProvider;

/**
 * 表情数据的保存、查询、更新，通过ExpressionProvider访问
 * **/
public class ExpressionData {
	/**
	 * 插入表情
	 *  参数：  int type 			表情类别
	 *  		String name 		表情名称
	 *  		String url_img		表情图片路径
	 *  		String base64_img	图片base64（不保存）
	 *  		byte[] blob_img 	图片本身blob（不保存）
	 **/
	public static void save(Context ctx,int type,String name,String url_img,String base64_img,byte[] blob_img){
		try {
			//只保存Url，base64_img与blob_img不存入数据库
			ContentValues con1 = new ContentValues();
			con1.put("type", type);
			con1.put("name", name);
			con1.put("url_img", url_img);
			
			// Only the three columns put above reach the provider.
			ctx.getContentResolver().insert(ExpressionProvider.CONTENT_URI1, con1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Provider 公共查询
	 * @param  ctx(Context 属性)
	 * **/
	public static Cursor select(Context ctx,String[] mProjection,
									String mSelection,
									String[] mSelectionArgs,
									String mSortOrder1){
		// Stays null if the query throws, so callers must check for null and close any cursor that
		// is returned.
		Cursor cursor=null;
		try {
			cursor=ctx.getContentResolver().query(ExpressionProvider.CONTENT_URI1,                   // URI 
				   mProjection,          // 返回的数据列
				   mSelection,           // where部分
				   mSelectionArgs,       // where部分的参数
				   mSortOrder1);         // sort order
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	
	/**
	 * 更新表情数据
	 * **/
	public static void update(Context ctx,int type,String name,String imgUrl){
		try {
			ContentValues con1 = new ContentValues();
			con1.put("name", name);
			con1.put("url_img", imgUrl);
			// Matches on type alone, so every row with that type receives the new name and url.
			// type is an int, so concatenating it needs no quoting.
			String where=" type = "+type;
			ctx.getContentResolver().update(ExpressionProvider.CONTENT_URI1, con1,where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
