/*
 * Singleton helper that finds files by suffix, either by walking a directory tree recursively into
 * a caller-supplied list or by querying the external MediaStore files table with one LIKE pattern
 * per suffix. MediaStore results come back newest first because the ascending cursor is read from
 * its end.
 */
package com.printer.poslibrary.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理相关工具类
 */

public class FileUtils {
    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInstance() {
        return instance;
    }

    private FileUtils() {
    }

    /**
     * 根据后缀名递归查询该路径下的文件
     * <p>
     * *.txt
     */

    public List<File> getSuffixFile(List<File> fileList, String path, String fileSuffix) {
        File baseFile = new File(path);
        // A missing root returns null rather than the passed list, so callers must handle both;
        // nested calls ignore the return value.
        if (!baseFile.exists()) {
            return null;
        }

        File[] files = baseFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be listed; nothing
        // under it is added.
        if (files == null) {
            return fileList;
        }
        for (File file : files) {
            // Matching is a case-sensitive endsWith, so "txt" would also match "notatxt";
            // directories are recursed into and every match accumulates in the same list.
            if (file.isFile() && file.getName().endsWith(fileSuffix)) {
                fileList.add(file);
            } else if (file.isDirectory()) {
                getSuffixFile(fileList, file.getAbsolutePath(), fileSuffix);
            }
        }
        return fileList;
    }

    /**
     * 通过媒体库查询指定后缀名的文件路径，按修改时间倒序返回
     */
    public List<String> getSpecificTypeOfFile(Context context, String[] extension/*后缀名 */) {
        List<String> pathList = new ArrayList<>();
        // 列出特定类型的后缀名的文件
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA,          //数据
                MediaStore.Files.FileColumns.TITLE
        };

        // 条件
        String selection = "";
        String[] selectionArgs = new String[extension.length];
        // Builds one OR-joined LIKE clause per suffix; for {".txt", ".pdf"} the selection becomes
        // "_data LIKE ? OR _data LIKE ?" with args "%.txt" and "%.pdf".
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extension[i];
        }
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED + " ASC ";   //排序

        Cursor cursor = context.getContentResolver().query(fileUri, projection, selection, selectionArgs, order);
        if (cursor == null) {
            return pathList;
        }
        // 移动到最后
        if (cursor.moveToLast()) {
            // Reading from the last row backwards turns the ascending modification-time order into
            // newest first.
            do {
                // 获取该条数据的DATA字段，并添加到List，用作该文件的全路径
                String path = cursor.getString(0);
                // name is used only for the debug log.
                String name = path.substring(path.lastIndexOf("/") + 1);
                pathList.add(path);

                Log.d("tag", "path:" + path + "|name:" + name);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return pathList;
    }
}
