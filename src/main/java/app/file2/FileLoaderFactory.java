package app.file2;

import androidx.annotation.NonNull;

import j3.e_2;
import j3.f_2;

import java.io.File;

import l3.c_2;

public class FileLoaderFactory implements f_2<File, File> {

    /**
     * Size and options are ignored; only the file is passed on.
     */
    @Override
    public c_2<File> b(@NonNull File model, int width, int height, @NonNull e_2 options) {
        return new b_2(model);
    }

    /**
     * Every File is accepted, whatever the options.
     */
    @Override
    public boolean a(@NonNull File model, @NonNull e_2 options) {
        return true;
    }
}
