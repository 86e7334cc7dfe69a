package com.lanvezo.ott.weather.tool;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes an object to a file with Java serialisation.
 */
public class ObjFileOper {

	/** The stream is closed afterwards; a write failure only prints its stack trace. */
	public static void writeFile(Object obj, OutputStream out) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				} else {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
