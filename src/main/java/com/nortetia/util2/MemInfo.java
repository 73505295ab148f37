/*
 * Reads the total device memory, in kilobytes, from the first line of /proc/meminfo.
 */
package com.nortetia.util2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class MemInfo {

	public static long getTotalMemory() {
		BufferedReader reader = null;
		String line = null;
		try {
			reader = new BufferedReader(
				new FileReader("/proc/meminfo"),
				8
			);
			String input = reader.readLine();
			if (input != null) {
				line = input;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Takes the text between the first colon and the first k, so "MemTotal:  1024 kB" gives
		// "1024".
		String valueString = line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim();
		return Integer.parseInt(valueString);
	}

}
