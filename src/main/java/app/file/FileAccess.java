/*
 * Wraps File construction, existence checks and length queries in instance methods that delegate
 * straight to java.io.File.
 */
package app.file;

import java.io.File;

class FileAccess {

    public boolean exists(File file) {
        return file.exists();
    }

    public File newFile(String uri) {
        return new File(uri);
    }

    public long length(File file) {
        return file.length();
    }
}
