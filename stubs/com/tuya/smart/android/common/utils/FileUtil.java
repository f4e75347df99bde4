/* Stand-in for the IoT vendor SDK's FileUtil, which no registry serves. */
package com.tuya.smart.android.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {
    /** Up to lines lines of the file, from character offset on, each ending in a newline; null at the end. */
    public static String readFileByLine(File file, int offset, int lines) {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            if (in.skip(offset) < offset) return null;
            StringBuilder sb = new StringBuilder();
            String line;
            for (int i = 0; i < lines && (line = in.readLine()) != null; i++) sb.append(line).append('\n');
            return sb.length() == 0 ? null : sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFileSafely(File file) {
        if (file != null && file.exists()) file.delete();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }
}
