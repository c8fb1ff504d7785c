// Part of the backend stand-in (stubs/server): the in-memory tables, seeded from stubs/server/data/*.json
// (each file an object of table name -> array of rows), with paging and distance helpers.
package com.yq.server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	/** Uploaded pictures by key. */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private long nextId = 100000;

	public static Store load(File dir) throws IOException {
		Store s = new Store();
		File[] files = dir.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File f : files) {
				if (!f.getName().endsWith(".json")) {
					continue;
				}
				try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
					Map<String, List<Map<String, Object>>> t = StubServer.GSON.fromJson(r,
							new TypeToken<Map<String, List<Map<String, Object>>>>() {
							}.getType());
					for (Map.Entry<String, List<Map<String, Object>>> e : t.entrySet()) {
						s.table(e.getKey()).addAll(e.getValue());
					}
				}
			}
		}
		return s;
	}

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** A new unique id, as a string. */
	public String newId() {
		return String.valueOf(++nextId);
	}

	/** The first row whose column equals the value (compared as strings). */
	public Map<String, Object> find(String table, String column, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(column), value)) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose column equals the value (compared as strings). */
	public List<Map<String, Object>> where(String table, String column, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(column), value)) {
				out.add(row);
			}
		}
		return out;
	}

	public Map<String, Object> insert(String table, Map<String, Object> row) {
		table(table).add(row);
		return row;
	}

	/** Compares two values as strings; Gson reads numbers as doubles, so 3.0 equals "3". */
	public static boolean same(Object a, Object b) {
		return a != null && b != null && str(a).equals(str(b));
	}

	public static String str(Object o) {
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	public static double num(Object o) {
		try {
			return Double.parseDouble(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One page (pageNumber from 1) with the paging keys the app reads. */
	public static Map<String, Object> page(List<?> all, int pageNumber, int pageSize) {
		if (pageNumber < 1) {
			pageNumber = 1;
		}
		if (pageSize < 1) {
			pageSize = 10;
		}
		int from = Math.min((pageNumber - 1) * pageSize, all.size());
		int to = Math.min(from + pageSize, all.size());
		int totalPage = (all.size() + pageSize - 1) / pageSize;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", new ArrayList<Object>(all.subList(from, to)));
		m.put("pageNumber", pageNumber);
		m.put("pageSize", pageSize);
		m.put("totalRow", all.size());
		m.put("totalPage", totalPage);
		m.put("firstPage", pageNumber == 1);
		m.put("lastPage", pageNumber >= totalPage);
		return m;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
