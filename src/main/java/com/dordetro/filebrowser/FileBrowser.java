/*
 * Builds the entry list for a folder picker. With currentPath null the list holds the initial
 * storage roots. Otherwise it holds "..", then subfolders, then, in mode 1, files whose extension
 * is in allowExtensions, each group in File sort order and without hidden entries.
 * build(FileBrowserItem) moves currentPath up or into a folder, rebuilds and reports through the
 * callback, while a file entry only goes to onSelectFile. get, size and getSnapshot all read the
 * one ArrayList that each build clears and refills.
 */
package com.dordetro.filebrowser;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.dordetro.lmplus.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// Обзор папок: в корне - список SD/USB устройств, ниже - папки (и файлы с разрешёнными расширениями)
public class FileBrowser {
    // Типы элементов списка
    public static final int TYPE_ROOT = 1;
    public static final int TYPE_UP = 2;
    public static final int TYPE_DIR = 3;
    public static final int TYPE_FILE = 4;

    Context ctx;
    // 1 - папки и файлы, 2 - только папки
    int mode;
    // null - корень (список устройств)
    File currentPath;
    FileBrowserCallback callback;
    /**
     * Roots shown at the top level; going up from any of them returns to that level.
     */
    ArrayList<File> initialDirs = new ArrayList<File>();
    /**
     * Compared with Utils.getExtension of each file name, so entries must be in the form that
     * method returns.
     */
    ArrayList<String> allowExtensions = new ArrayList<String>();
    ArrayList<FileBrowserItem> items = new ArrayList<FileBrowserItem>();

    public FileBrowser(Context context, int _mode) {
        ctx = context;
        mode = _mode;
    }

    // Основная память и корни томов, на которых есть папка приложения Android/data
    public void setDefaultInitialDirs() {
        initialDirs.clear();
        // Primary external storage always comes first; later roots are added only when not already
        // present.
        initialDirs.add(Environment.getExternalStorageDirectory());
        for (File f : ContextCompat.getExternalFilesDirs(ctx, null)) {
            // ContextCompat.getExternalFilesDirs can return null entries for volumes that are not
            // available.
            if (f == null) continue;
            File root = new File(Utils.substringTo(f.getAbsolutePath(), "/Android/data/"));
            // File.equals compares paths, so a volume root equal to the primary storage is not
            // listed twice.
            if (root.isDirectory() && !initialDirs.contains(root))
                initialDirs.add(root);
        }
    }

    public void addAllowExtensionlist(String ext) {
        allowExtensions.add(ext);
    }

    public void setCallback(FileBrowserCallback _callback) {
        callback = _callback;
    }

    // Перестраивает список текущей папки (или устройств в корне)
    public void build() {
        items.clear();
        if (currentPath == null) {
            for (File f : initialDirs)
                items.add(new FileBrowserItem<>(f, f.getAbsolutePath(), TYPE_ROOT));
            return;
        }
        // ".." is added before the folder is read, so even an unreadable folder offers a way up.
        items.add(new FileBrowserItem<>(null, "..", TYPE_UP));
        ArrayList<FileBrowserItem> files = new ArrayList<FileBrowserItem>();
        File[] list = currentPath.listFiles();
        // listFiles returns null for an unreadable or missing folder; the list then holds only
        // "..".
        if (list == null) return;
        // File sorts by path, which on Android compares names case-sensitively.
        Arrays.sort(list);
        for (File f : list) {
            if (f.isHidden()) continue;
            // Folders go straight into items while files are collected apart, so all folders
            // precede all files; in mode 2 no files are listed.
            if (f.isDirectory())
                items.add(new FileBrowserItem<>(f, f.getName(), TYPE_DIR));
            else if (mode == 1 && allowExtensions.contains(Utils.getExtension(f.getName())))
                files.add(new FileBrowserItem<>(f, f.getName(), TYPE_FILE));
        }
        items.addAll(files);
    }

    public void build(String path) {
        currentPath = new File(path);
        build();
    }

    // Переход по элементу списка; файл только передаётся в onSelectFile
    public void build(FileBrowserItem item) {
        switch (item.type) {
            case TYPE_FILE:
                if (callback != null) callback.onSelectFile(currentPath, item);
                return;
            case TYPE_UP:
                // Going up from an initial root returns to the device list; from anywhere else it
                // goes to the parent folder.
                currentPath = initialDirs.contains(currentPath) ? null : currentPath.getParentFile();
                break;
            default:
                // TYPE_ROOT and TYPE_DIR items carry their File in data.
                currentPath = (File) item.data;
        }
        build();
        // Called after build, so the callback sees the new list; currentPath is null when back at
        // the device list.
        if (callback != null) callback.onSelectDir(currentPath, item);
    }

    public FileBrowserItem get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public boolean isRoot() {
        return currentPath == null;
    }

    public File getCurrentPath() {
        return currentPath;
    }

    /**
     * Returns the live list, not a copy; its contents change on the next build.
     */
    public ArrayList<FileBrowserItem> getSnapshot() {
        return items;
    }

    public static class FileBrowserItem<T> {
        T data;
        String filename;
        int type;

        public FileBrowserItem(T _data, String _filename, int _type) {
            data = _data;
            filename = _filename;
            type = _type;
        }

        public String getFilename() {
            return filename;
        }

        public int getType() {
            return type;
        }
    }

    public interface FileBrowserCallback {
        void onSelectFile(File path, FileBrowserItem fileBrowserItem);

        void onSelectDir(File path, FileBrowserItem fileBrowserItem);
    }
}
