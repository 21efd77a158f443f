/*
 * Provides two file helpers, a recursive delete of a path and a copy of an InputStream into a new
 * file, and both report success as a boolean.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Deletes children depth first, because File.delete only removes empty directories. It stops
     * at the first child that fails and returns false, leaving the rest in place. A missing path
     * counts as success; a null path counts as failure.
     */
    public static boolean deleteRecursively(String filePath) {
        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        // listFiles returns null when the directory can't be read; the loop is then skipped and
        // the final delete decides the result.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!deleteRecursively(f.getPath())) {
                    return false;
                }
            }
        }

        return file.delete();
    }
    /**
     * Copies the stream into path plus fileName and closes the stream in every case, including the
     * early return when mkdirs fails. Returns false when the directories can't be created or on an
     * IOException.
     */
    public static boolean downloadToFile(String path, String fileName, InputStream inputStream){
        File file = null;
        FileOutputStream fileOutputStream = null;
        try {
            File storeFile = new File(path);
            if(!storeFile.exists()){
                boolean mkdir = storeFile.mkdirs();
                if(!mkdir){
                    LogUtils.logDebug("FileUtils","mkdirs failed,return;");
                    return false;
                }
            }
            // The two parts are joined with no separator, so path must end in one; e.g. /data/x/
            // and a.bin give /data/x/a.bin.
            file = new File(path+fileName);
            // The return value is ignored; an existing file is reused, and FileOutputStream
            // truncates it.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while((length = inputStream.read(buffer)) != -1){
                fileOutputStream.write(buffer,0,length);
            }
            LogUtils.logDebug("FileUtils","download success");
        } catch (IOException e) {
            LogUtils.logErrorTagged("FileUtils","download failed:"+e);
            // Removes a partly written file so a failed copy leaves nothing behind.
            if(file.exists()){
                file.delete();
            }
            return false;
        } finally {
            try {
                if(inputStream != null){
                    inputStream.close();
                }
                if(fileOutputStream != null){
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LogUtils.logErrorTagged("FileUtils","close failed:"+e);
            }
        }
        return true;
    }
}
