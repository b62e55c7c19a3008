/*
 * Stand-in for the vendor's dictionary compiler: writes a dictionary as a Palm
 * .pdb in the format the MIDlet reads, profile record last, from word lists.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Usage: DictionaryMaker JAD OUTPUT-FOLDER WORDLIST...
 *
 * Each word list is UTF-8, one entry a line: headword TAB article. Lines
 * starting with # set the dictionary: "#name" (the database name shown as the
 * title), "#id" (the profile name), "#title", "#description", "#replace KEY TAB
 * TEXT" (a replacement rule, KEY of one or two characters) and "#keys LABEL
 * TAB KEY0 TAB ... KEY9" (a keypad table). Articles use the style tags $b bold,
 * $i italic, $c colour, $h heading, $s small, $p indented paragraph, $l link,
 * $n normal (ends a link), "\n" for a new line and a bullet character.
 * The files are j_NAME_VERSION.pdb, j_NAME_VERSION_2.pdb, ... with NAME and
 * VERSION from the JAD, as DictionaryFileManager looks for them.
 */
public final class DictionaryMaker {
	static final int SLOTS = 4;
	static final String ENCODING = "ISO-8859-1";

	static final class Entry {
		byte[] key;
		byte[] article;
	}

	static final class Dictionary {
		String name = "Dictionary";
		String id = "dict";
		String title = "Dictionary";
		String description = "";
		String fileName;
		List<String[]> rules = new ArrayList<String[]>();
		List<String[]> keyTables = new ArrayList<String[]>();
		List<Entry> entries = new ArrayList<Entry>();
		List<byte[]> records = new ArrayList<byte[]>();
		int articleStart;
		int pages;
	}

	public static void main(String[] args) throws IOException {
		Properties jad = new Properties();
		FileInputStream in = new FileInputStream(args[0]);
		jad.load(new InputStreamReader(in, "UTF-8"));
		in.close();
		String midletName = jad.getProperty("MIDlet-Name");
		if (midletName.endsWith("(w)"))
			midletName = midletName.substring(0, midletName.length() - 3);
		midletName = sanitize(midletName);
		String version = jad.getProperty("MIDlet-Version");
		version = version.substring(0, version.lastIndexOf('.'));

		List<Dictionary> dictionaries = new ArrayList<Dictionary>();
		for (int i = 2; i < args.length; i++) {
			Dictionary d = read(new File(args[i]));
			d.fileName = "j_" + midletName + "_" + version + (i == 2 ? "" : "_" + (i - 1)) + ".pdb";
			build(d);
			dictionaries.add(d);
		}

		// The profile holds the sizes of every record, its own included; its length does not depend on them
		byte[] profile = profile(dictionaries, midletName, version, 0);
		profile = profile(dictionaries, midletName, version, profile.length);
		File folder = new File(args[1]);
		folder.mkdirs();
		for (Dictionary d : dictionaries) {
			FileOutputStream out = new FileOutputStream(new File(folder, d.fileName));
			out.write(pdb(d, profile));
			out.close();
		}
	}

	static String sanitize(String name) {
		StringBuilder b = new StringBuilder();
		char last = '_';
		for (char c : name.toCharArray()) {
			if (Character.isLetterOrDigit(c) && c < 128 || c == '-' || c == '\'') {
				b.append(c);
				last = c;
			} else if (last != '_') {
				b.append(last = '_');
			}
		}
		return b.toString();
	}

	static Dictionary read(File file) throws IOException {
		Dictionary d = new Dictionary();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			if (line.trim().length() == 0)
				continue;
			int space = line.indexOf(' ');
			String value = space < 0 ? "" : line.substring(space + 1);
			if (line.startsWith("#name "))
				d.name = value;
			else if (line.startsWith("#id "))
				d.id = value;
			else if (line.startsWith("#title "))
				d.title = value;
			else if (line.startsWith("#description "))
				d.description = value;
			else if (line.startsWith("#replace "))
				d.rules.add(value.split("\t"));
			else if (line.startsWith("#keys "))
				d.keyTables.add(value.split("\t", -1));
			else if (!line.startsWith("#")) {
				String[] parts = line.split("\t", 2);
				Entry e = new Entry();
				e.key = parts[0].getBytes(ENCODING);
				e.article = text(parts[1]);
				d.entries.add(e);
			}
		}
		reader.close();
		Collections.sort(d.entries, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				return compareKeys(a.key, b.key);
			}
		});
		return d;
	}

	static byte[] text(String article) throws IOException {
		return article.replace("\\n", "\n").replace('\u2022', '\u0095').getBytes(ENCODING);
	}

	// The collation weight: letters sort without regard to case
	static int weight(int c) {
		return c >= 'A' && c <= 'Z' ? c + 32 : c;
	}

	static int compareKeys(byte[] a, byte[] b) {
		for (int i = 0; i < a.length && i < b.length; i++) {
			int d = weight(a[i] & 0xFF) - weight(b[i] & 0xFF);
			if (d != 0)
				return d;
		}
		return a.length - b.length;
	}

	static byte[] expand(byte[] article, List<String[]> rules) throws IOException {
		String text = new String(article, ENCODING);
		for (String[] rule : rules)
			text = text.replace(rule[0], rule[1]);
		return text.getBytes(ENCODING);
	}

	// All records of the database but the profile
	static void build(Dictionary d) throws IOException {
		List<Entry> entries = d.entries;
		d.pages = (entries.size() + SLOTS - 1) / SLOTS;
		int groups = 1;
		int replacement = groups + 1 + 2 * d.pages;
		d.articleStart = replacement + 4;

		int maxEntry = 256;
		for (Entry e : entries)
			maxEntry = Math.max(maxEntry, expand(e.article, d.rules).length + 1);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(groups);
		out.writeShort(d.pages);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(maxEntry);
		out.writeShort(0);
		out.write(new byte[24]);
		d.records.add(bytes.toByteArray());

		d.records.add(styles());

		// Index pages: positions (record, offset) and keys, each record of one size
		List<byte[]> keyRecords = new ArrayList<byte[]>();
		List<byte[]> articleRecords = new ArrayList<byte[]>();
		int keyLength = 0;
		for (int p = 0; p < d.pages; p++) {
			ByteArrayOutputStream positions = new ByteArrayOutputStream();
			DataOutputStream pos = new DataOutputStream(positions);
			ByteArrayOutputStream keys = new ByteArrayOutputStream();
			ByteArrayOutputStream articles = new ByteArrayOutputStream();
			for (int s = 0; s < SLOTS; s++) {
				int i = p * SLOTS + s;
				if (i < entries.size()) {
					pos.writeShort(d.articleStart + p);
					pos.writeShort(articles.size());
					keys.write(entries.get(i).key);
					articles.write(entries.get(i).article);
					articles.write(0);
				} else {
					pos.writeInt(0);
				}
				keys.write(0);
			}
			d.records.add(positions.toByteArray());
			d.records.add(null);
			keyRecords.add(keys.toByteArray());
			keyLength = Math.max(keyLength, keys.size());
			articleRecords.add(articles.toByteArray());
		}
		for (int p = 0; p < d.pages; p++) {
			byte[] keys = new byte[keyLength];
			System.arraycopy(keyRecords.get(p), 0, keys, 0, keyRecords.get(p).length);
			d.records.set(groups + 2 + 2 * p, keys);
		}

		bytes = new ByteArrayOutputStream();
		for (String[] rule : d.rules) {
			bytes.write(rule[0].getBytes(ENCODING));
			bytes.write(0);
			bytes.write(text(rule[1]));
			bytes.write(0);
		}
		if (bytes.size() == 0)
			bytes.write(0);
		d.records.add(bytes.toByteArray());

		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		out.writeBytes("ENCODING");
		out.writeShort(0);
		d.records.add(bytes.toByteArray());

		// Collation: one level, one table pair, an empty map and 256 weights
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		out.writeBytes("COLLATE ");
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(8);
		out.writeShort(12);
		out.writeShort(14);
		out.writeShort(0);
		for (int c = 0; c < 256; c++)
			out.writeShort(weight(c));
		d.records.add(bytes.toByteArray());

		String info = "1\r\n2\r\n3\r\n0\r\nx\r\n" + d.description + "\r\n" + d.title;
		d.records.add(("INFOTEXT" + info).getBytes(ENCODING));

		d.records.addAll(articleRecords);
	}

	// One style group: the tags the word lists use
	static byte[] styles() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[20]);
		out.write(new byte[28]);
		Object[][] styles = {
				// tag, new block, left indent, link count, font, style, colour
				{ 'b', 0, 0, 0, 0, 2, 230 },
				{ 'i', 0, 0, 0, 0, 3, 230 },
				{ 'c', 0, 0, 0, 0, 0, 226 },
				{ 'h', 1, 0, 0, 3, 2, 230 },
				{ 's', 0, 0, 0, 1, 0, 230 },
				{ 'p', 1, 16, 0, 0, 0, 230 },
				{ 'l', 0, 0, 4, 0, 0, 230 },
				{ 'n', 0, 0, 1, 0, 0, 230 } };
		out.writeShort(styles.length);
		for (Object[] s : styles) {
			out.writeByte(0);
			out.writeByte((Character) s[0]);
			out.write(new byte[20]);
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte((Integer) s[1]);
			out.writeByte(0);
			out.writeShort((Integer) s[2] != 0 ? 1 : 0);
			out.writeShort((Integer) s[2]);
			out.write(new byte[8]);
			out.writeShort((Integer) s[3]);
			out.write(new byte[12]);
			out.writeShort(0);
			out.writeShort(1);
			out.writeShort((Integer) s[4]);
			out.writeShort((Integer) s[5]);
			out.write(new byte[12]);
			out.writeShort(1);
			out.writeInt((Integer) s[6]);
			out.write(new byte[8]);
		}
		return bytes.toByteArray();
	}

	static int[] sizes(Dictionary d, int profileLength) {
		int n = d.records.size() + 1;
		int[] sizes = new int[n + 1];
		sizes[0] = 78 + 8 * n + 2;
		for (int i = 0; i < d.records.size(); i++)
			sizes[i + 1] = d.records.get(i).length;
		sizes[n] = profileLength;
		return sizes;
	}

	static byte[] profile(List<Dictionary> dictionaries, String midletName, String version, int length)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0xD1C71054);
		out.writeUTF(midletName);
		out.writeUTF(version);
		out.writeInt(0);
		out.writeInt(dictionaries.size());
		for (Dictionary d : dictionaries) {
			out.writeUTF(ENCODING);
			out.writeInt(d.pages);
			for (int p = 0; p < d.pages; p++) {
				byte[] key = d.entries.get(p * SLOTS).key;
				out.writeInt(key.length + 1);
				out.write(key);
				out.writeByte(0);
			}
			int[] sizes = sizes(d, length);
			out.writeInt(sizes.length);
			for (int size : sizes)
				out.writeInt(size);
			out.writeUTF(d.id);
			out.writeInt(d.pages);
			for (int p = 0; p < d.pages; p++)
				out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(d.keyTables.size());
			for (String[] table : d.keyTables) {
				out.writeUTF(table[0]);
				out.writeInt(10);
				for (int k = 1; k <= 10; k++) {
					out.writeInt(table[k].length());
					out.writeChars(table[k]);
				}
			}
			// Essential records are fetched at set-up, articles and the profile on demand
			out.writeInt(sizes.length);
			for (int c = 0; c < sizes.length; c++)
				out.writeByte(c <= d.articleStart ? 1 : 10);
			out.writeUTF("http://downloads.example/cgi-bin/pdb.1.1?file=jDict/" + d.fileName);
		}
		return bytes.toByteArray();
	}

	static byte[] pdb(Dictionary d, byte[] profile) throws IOException {
		List<byte[]> records = new ArrayList<byte[]>(d.records);
		records.add(profile);
		int[] sizes = sizes(d, profile.length);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] name = new byte[32];
		byte[] title = d.name.getBytes(ENCODING);
		System.arraycopy(title, 0, name, 0, Math.min(31, title.length));
		out.write(name);
		out.write(new byte[28]);
		out.writeBytes("MDSmMDSm");
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(records.size());
		int offset = sizes[0];
		for (int i = 0; i < records.size(); i++) {
			out.writeInt(offset);
			out.writeInt(0);
			offset += records.get(i).length;
		}
		out.writeShort(0);
		for (byte[] record : records)
			out.write(record);
		return bytes.toByteArray();
	}
}
