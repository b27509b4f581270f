/*
 * Stores each group's chat list as a file named after the group id, in the app's external cache
 * directory. The list is serialized with android.os.Parcel through ChatMessage's Parcelable code.
 * writeCache overwrites the file with the marshalled list, and readCache reads the file back and
 * unmarshalls it into a new list.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.chat;

import android.content.Context;
import android.os.Parcel;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PrefsChatCache implements ChatCache {
	private Context context;

	public PrefsChatCache(Context context) {
		this.context = context;
	}

	@Override
	public List<ChatMessage> readCache(Group group) {
		List<ChatMessage> messages = new ArrayList<>();
		InputStream inputStream = null;
		try {
			// Any failure, including a missing file, is logged and returns the list as read so
			// far, which is normally empty; callers never get null.
			File file = new File(context.getExternalCacheDir(), group.getGroupId() + ".chat");
			inputStream = new FileInputStream(file);
			Parcel parcel = Parcel.obtain();
			try {
				byte[] bytes = new byte[(int) file.length()];
				// Unmarshalls only as many bytes as this single read call returned.
				parcel.unmarshall(bytes, 0, inputStream.read(bytes));
				// unmarshall leaves the position at the end, so the parcel must be rewound before
				// the list can be read.
				parcel.setDataPosition(0);

				parcel.readTypedList(messages, ChatMessage.CREATOR);
			} finally {
				parcel.recycle();
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				Timber.e(e);
			}
		}
		return messages;
	}

	@Override
	public void writeCache(Group group, List<ChatMessage> messages) {
		OutputStream os = null;
		try {
			// FileOutputStream truncates an existing file, so each write replaces the whole cached
			// list.
			os = new FileOutputStream(new File(context.getExternalCacheDir(), group.getGroupId() + ".chat"));
			Parcel parcel = Parcel.obtain();
			try {
				// Each element is written through ChatMessage.writeToParcel, matching CREATOR on
				// read.
				parcel.writeTypedList(messages);
				os.write(parcel.marshall());
			} finally {
				parcel.recycle();
			}


		} catch (Exception e) {
			Timber.e(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				Timber.e(e);
			}
		}
	}
}
