/*
 * Loads a conversation's messages and contact labels on background threads and hands each result
 * back through a Handler built by the calling thread. Every loader starts its own Thread for the
 * blocking work, which is a JSON parse or a content-resolver query. It then posts a Message whose
 * obj the handler applies to a view or callback. The no-argument Handler constructor binds to the
 * caller's Looper, so these methods must be called on a Looper thread, normally the UI thread, and
 * results arrive back there.
 */
package com.emp.merge.activity.message;

import android.content.Context;
import android.database.Cursor;
import android.emp.util.SystemTool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts.People;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.emp.merge.activity.message.model.SmsModel;
import com.emp.merge.callback.ResponseCallBack;
import com.google.gson.reflect.TypeToken;

import emp.view.util.RexseeSMS;

import java.lang.reflect.Type;
import java.util.List;

public class AsyncDataLoader {

	private static AsyncDataLoader instance;

	/**
	 * Created lazily on first call, without locking.
	 */
	public static AsyncDataLoader getInstance() {
		if (instance == null) {
			instance = new AsyncDataLoader();
		}
		return instance;
	}

	private AsyncDataLoader() {
	}

	/**
	 * Parses the messages of one thread in the background and passes the List<SmsModel>, together
	 * with the given View, to callback.ResponseLoaded on the handler's thread. The return value is
	 * always null. threadId must parse as an int; otherwise the worker throws and the callback
	 * never fires.
	 */
	public Object loadData(Context context, final RexseeSMS rexseeSMS,
			final View thread, final String threadId, final RespCallback callback) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.ResponseLoaded(msg.obj, thread);
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The anonymous TypeToken subclass keeps the generic List<SmsModel> type, so Gson
				// builds SmsModel elements rather than untyped maps.
				Type listType = new TypeToken<List<SmsModel>>() {
				}.getType();
				List<SmsModel> lSmsModels = SystemTool.gson.fromJson(
						rexseeSMS.getByThread(Integer.parseInt(threadId)),
						listType);
				Message message = handler.obtainMessage(0, lSmsModels);
				handler.sendMessage(message);
			}
		}).start();

		return null;
	}

	/**
	 * Resolves a recipient id to its address through the canonical-address table and shows that
	 * address, not a contact name, in nameTextView.
	 */
	public Object loadContactName(final Context context, String Recipient_ids,
			final TextView nameTextView) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String username = (String) msg.obj;
				nameTextView.setText(username);
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = null;
				Cursor thread = null;
				try {
					String address = null;
					thread = context.getContentResolver().query(
							Uri.parse("content://mms-sms/canonical-address/"
									+ Recipient_ids), null, null, null, null);
					// With no row, address stays null, so the next statement throws. The catch
					// below swallows it and the TextView is left unchanged.
					if (thread.moveToFirst()) {
						address = thread.getString(thread
								.getColumnIndex("address"));
					}
					Log.e("", "address = " + address);
					// Drops a leading "+86", so "+86123" is shown as "123".
					address = address.startsWith("+86") ? address
							.substring(3) : address;
					Message message = handler.obtainMessage(0, address);
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (thread != null) {
						thread.close();
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}).start();

		return null;
	}

	/**
	 * Looks up the display name for a phone number and shows it in nameTextView. A null or empty
	 * number does nothing at all.
	 */
	public Object loadContactName2(final Context context, String number,
			final TextView nameTextView, final ResponseCallBack respCallback) {

		if (!TextUtils.isEmpty(number)) {
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case 0:
						nameTextView.setText((String) msg.obj);
						break;

					case 1:
						nameTextView.setText((String) msg.obj);
						if (respCallback != null) {
							respCallback.onFinished((String) msg.obj);
						}
						break;

					default:
						break;
					}
				}
			};

			final String finalnumber = number;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String username = finalnumber;
					Cursor cursor = null;
					try {
						String[] projection = new String[] { People.DISPLAY_NAME };
						cursor = context.getContentResolver().query(Phone.CONTENT_URI,
								projection,
								Phone.DATA + " = ?",
								new String[] { finalnumber }, null);
						if (cursor != null) {
							// Keeps the name from the last matching row, so with several matches
							// the final row wins. With no rows, username stays the number itself
							// and is still sent as what 1, which also reaches respCallback.
							for (int i = 0; i < cursor.getCount(); i++) {
								cursor.moveToPosition(i);
								username = cursor.getString(cursor
										.getColumnIndex(People.DISPLAY_NAME));
							}
						} else {
							// A null cursor sends the raw number as what 0, which sets the text
							// without calling respCallback.
							Message message = handler.obtainMessage(0,
									finalnumber);
							handler.sendMessage(message);
							return;
						}

						Message message = handler.obtainMessage(1,
								username);
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			}).start();
		}

		return null;
	}

	/**
	 * Accepts an optional sign followed by digits with an optional fraction, or a fraction alone.
	 * For example, "-12.5" and ".5" match, while "1." and "1e3" do not.
	 */
	public boolean isNum(String str) {
		String pattern = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		return str.matches(pattern);
	}

	public static interface RespCallback {

		public void ResponseLoaded(Object data, View thread);

	}

}
