/*
 * Answers content queries from two static lists that the tests fill: the "media" authority returns
 * one DATA row per picture path, the "icc" authority returns an empty cursor with three columns,
 * and any other authority returns one row per contact shaped by the caller's projection. Insert,
 * update and delete change nothing. uploaded() works apart from the provider and asks the picture
 * server about uploaded keys.
 */
package com.yq.yqc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.yq.yqc.net.HttpUrl;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The device's contacts (phone book) and pictures (media store), as the system providers answer. */
public class Device extends ContentProvider {
	/**
	 * Each entry holds the name at index 0 and the number at index 1, as query() reads them; both
	 * lists are static, so what one test adds stays for the rest of the JVM unless cleared.
	 */
	static final List<String[]> contacts = new ArrayList<String[]>();
	static final List<String> pictures = new ArrayList<String>();

	/** Whether the server holds each ";;"-joined picture as uploaded (a drawn placeholder follows the size asked). */
	static boolean uploaded(String keys) throws Exception {
		// For "a;;b", key a is fetched at sizes 90 and 720, then key b; the first empty or
		// differing pair returns false.
		for (String k : keys.split(";;")) {
			byte[] small = get(HttpUrl.PIC_TEST + k + "/footprint?size=90");
			byte[] big = get(HttpUrl.PIC_TEST + k + "/footprint?size=720");
			if (small.length == 0 || !java.util.Arrays.equals(small, big)) {
				return false;
			}
		}
		// An empty keys string still splits into one empty key, so if that fetch passes, this line
		// is what makes the answer false.
		return !keys.isEmpty();
	}

	/**
	 * Reads the whole body into memory; a failed connection throws instead of returning an empty
	 * array.
	 */
	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Override
	public boolean onCreate() {
		// Returning true reports that the provider loaded; there is nothing to set up.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if ("media".equals(uri.getAuthority())) {
			MatrixCursor c = new MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			for (String p : pictures) {
				c.addRow(new Object[] { p });
			}
			return c;
		}
		if ("icc".equals(uri.getAuthority())) {
			return new MatrixCursor(new String[] { "_id", "name", "number" });
		}
		// Columns follow the caller's projection, so the caller must pass one.
		MatrixCursor c = new MatrixCursor(projection);
		long id = 1;
		for (String[] person : contacts) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String col = projection[i];
				// With projection {"contact_id","display_name","data1"} and one contact {"A","1"},
				// the row is {1,"A","1"}; any other column gets 0.
				row[i] = "display_name".equals(col) ? person[0] : "data1".equals(col) ? person[1]
						: "contact_id".equals(col) ? id : 0;
			}
			id++;
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
