/*
 * Loads the whole serialized map once in the constructor, answers get from memory, and rewrites
 * the whole file on each store. Two instances on the same file do not see each other's later
 * writes, and a store from either replaces the file with its own map.
 */
package datamanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * A key-to-value map kept in a file with Java serialization. Every change is written back at once.
 */
public class FileStorage {
	private File file;
	private HashMap<String, Object> map = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public FileStorage(File file) throws IllegalArgumentException, IOException {
		this.file = file;
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				// A file holding anything other than a HashMap fails this cast. An unknown class
				// in the stream becomes an IOException just below.
				map = (HashMap<String, Object>) in.readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
		}
	}

	/**
	 * Gives null for a key that was never stored.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	public void store(String key, Object value) throws IOException {
		map.put(key, value);
		save();
	}

	private void save() throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(map);
		}
	}
}
