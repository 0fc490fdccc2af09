/*
 * Saves an item to the collection content provider as kind, name and content, then shows a success
 * toast; a failure is only printed, so no toast appears.
 */
package emp.view.collect;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import emp.view.collect.database.CollectProvider;

public class CollectData {
	public static void save(Context ctx,int kind,String name,String content){
		try {
			ContentValues values = new ContentValues();
			values.put("kind", kind);
			values.put("name", name);
			values.put("content", content);
			ctx.getContentResolver().insert(CollectProvider.CONTENT_URI1, values);
			Toast.makeText(ctx, "收藏成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
