// Part of the backend stand-in (stubs/server): pictures. "pic/<key>" serves an uploaded picture, or a plain
// placeholder PNG drawn here in one colour derived from the key; "upload" takes the multipart uploads of the
// Qiniu stand-in (fields key, token, file part "file") when the token is one that P_LOGIN_GET_UPPIC_TOKEN
// issued; "staticimage" (PlacesApi) draws a plain placeholder map with a marker. PNGs are encoded here.
package com.yq.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MediaApi {

	/** How long an upload token stays valid. */
	static final long TOKEN_MILLIS = 60 * 60 * 1000L;

	private final SecureRandom random = new SecureRandom();

	public void register(final StubServer s) {
		final Store st = s.store;

		s.route("pic/", new StubServer.Handler() {
			public Object handle(Req r) {
				String key = r.path.substring("/pic/".length());
				// Some callers append a second address or a size path after the key.
				int http = key.indexOf("http:");
				if (http < 0) {
					http = key.indexOf("https:");
				}
				if (http >= 0) {
					key = key.substring(0, http);
				}
				key = key.replace("\\", "").trim();
				// ... or a size path such as "/footprint" (comment and footprint pictures).
				if (!st.pictures.containsKey(key) && key.lastIndexOf('/') > 0) {
					key = key.substring(0, key.lastIndexOf('/'));
				}
				byte[] up = st.pictures.get(key);
				if (up != null) {
					return up;
				}
				int size = r.i("size", 180);
				int w = Math.max(16, Math.min(720, size));
				int h = w * 3 / 4;
				return solidPng(w, h, colourOf(key));
			}
		});

		// The app's default share picture (ShareYQFriendActivity): a placeholder as the others.
		s.route("img/jd/default.jpg", new StubServer.Handler() {
			public Object handle(Req r) {
				return solidPng(180, 135, colourOf("default"));
			}
		});

		s.route("P_LOGIN_GET_UPPIC_TOKEN", new StubServer.Handler() {
			public Object handle(Req r) {
				Map<String, Object> u = r.user();
				byte[] b = new byte[18];
				random.nextBytes(b);
				String token = "up-" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("token", token);
				row.put("userId", Store.str(u.get("userId")));
				row.put("deadline", String.valueOf(System.currentTimeMillis() + TOKEN_MILLIS));
				st.insert("uploadToken", row);
				return StubServer.ok(token);
			}
		});

		s.route("upload", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				Map<String, Object> t = st.find("uploadToken", "token", r.s("token"));
				if (t == null || Store.num(t.get("deadline")) < System.currentTimeMillis()) {
					throw new StubServer.Fail("bad token", 401);
				}
				byte[] file = r.files.get("file");
				if (file == null) {
					throw new StubServer.Fail("file is empty", 400);
				}
				String hash = etag(file);
				String key = r.s("key").isEmpty() ? hash : r.s("key");
				st.pictures.put(key, file);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("key", key);
				row.put("hash", hash);
				row.put("size", String.valueOf(file.length));
				row.put("userId", Store.str(t.get("userId")));
				row.put("createtime", PlacesApi.now());
				st.insert("upload", row);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("key", key);
				m.put("hash", hash);
				return m;
			}
		});
	}

	/** Qiniu-style content hash: url-safe base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of block SHA-1s. */
	static String etag(byte[] data) throws Exception {
		int block = 4 * 1024 * 1024;
		byte[] out;
		if (data.length <= block) {
			byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
			out = new byte[21];
			out[0] = 0x16;
			System.arraycopy(sha, 0, out, 1, 20);
		} else {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (int off = 0; off < data.length; off += block) {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(data, off, Math.min(block, data.length - off));
				all.write(md.digest());
			}
			byte[] sha = MessageDigest.getInstance("SHA-1").digest(all.toByteArray());
			out = new byte[21];
			out[0] = (byte) 0x96;
			System.arraycopy(sha, 0, out, 1, 20);
		}
		return Base64.getUrlEncoder().encodeToString(out);
	}

	/** A soft colour (RGB) picked by the key's hash, so that different pictures look different. */
	static int colourOf(String key) {
		float hue = (key.hashCode() & 0x7fffffff) % 360 / 360f;
		return hsv(hue, 0.45f, 0.85f);
	}

	static int hsv(float h, float s, float v) {
		int i = (int) (h * 6) % 6;
		float f = h * 6 - (int) (h * 6);
		float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
		float r, g, b;
		switch (i) {
		case 0: r = v; g = t; b = p; break;
		case 1: r = q; g = v; b = p; break;
		case 2: r = p; g = v; b = t; break;
		case 3: r = p; g = q; b = v; break;
		case 4: r = t; g = p; b = v; break;
		default: r = v; g = p; b = q; break;
		}
		return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
	}

	static byte[] solidPng(int w, int h, int rgb) {
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, rgb);
		return png(w, h, px);
	}

	/**
	 * A plain placeholder map: land with a street grid laid out from the position (so that different places
	 * differ), a band of water, and a red marker at the centre when a position is given.
	 */
	static byte[] mapPng(int w, int h, double lon, double lat, int zoom) {
		int[] px = new int[w * h];
		int land = 0xF2EFE9, water = 0xAAD3DF, road = 0xFFFFFF, main = 0xFCD6A4, park = 0xC8E6C0;
		boolean has = !Double.isNaN(lon) && !Double.isNaN(lat);
		double scale = Math.pow(2, Math.max(3, Math.min(19, zoom))) * 256 / 360.0; // pixels per degree
		double ox = has ? lon * scale : 0, oy = has ? lat * scale : 0;
		int step = 48;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double wx = ox + (x - w / 2), wy = oy - (y - h / 2);
				int gx = (int) Math.floor(wx / step), gy = (int) Math.floor(wy / step);
				double fx = wx - gx * step, fy = wy - gy * step;
				int c = land;
				if (((gx * 7 + gy * 13) & 7) == 0) {
					c = park;
				}
				if (fx < 4 || fy < 4) {
					c = ((gx % 4 == 0 && fx < 4) || (gy % 4 == 0 && fy < 4)) ? main : road;
				}
				double band = Math.sin((wx + wy * 0.6) / 260.0) * 60 + (wy % 900 + 900) % 900 - 450;
				if (band > 380) {
					c = water;
				}
				px[y * w + x] = c;
			}
		}
		if (has) {
			// the marker: a red pin whose point sits on the centre
			int cx = w / 2, cy = h / 2;
			for (int y = cy - 30; y <= cy; y++) {
				for (int x = cx - 12; x <= cx + 12; x++) {
					if (x < 0 || y < 0 || x >= w || y >= h) {
						continue;
					}
					int dx = x - cx, dy = y - (cy - 20);
					boolean head = dx * dx + dy * dy <= 100;
					boolean tip = y > cy - 20 && Math.abs(dx) <= (cy - y) * 10 / 20;
					if (head || tip) {
						px[y * w + x] = dx * dx + dy * dy <= 12 ? 0xFFFFFF : 0xE53935;
					}
				}
			}
		}
		return png(w, h, px);
	}

	/** Encodes RGB pixels (0xRRGGBB) as a PNG (8-bit truecolour, no filter). */
	static byte[] png(int w, int h, int[] px) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			byte[] line = new byte[1 + w * 3];
			for (int y = 0; y < h; y++) {
				line[0] = 0;
				for (int x = 0; x < w; x++) {
					int c = px[y * w + x];
					line[1 + x * 3] = (byte) (c >> 16);
					line[2 + x * 3] = (byte) (c >> 8);
					line[3 + x * 3] = (byte) c;
				}
				z.write(line);
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			int32(ihdr, w);
			int32(ihdr, h);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int32(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, (int) crc.getValue());
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
