package com.lanvezo.ott.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for caches, config files and logs. Text is read and written as UTF-8.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String CHARSET = "UTF-8";
    private static final int BUFFER_SIZE = 8 * 1024;

    /** Closes c, ignoring null and errors. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The whole text of the file, or null when it is missing or cannot be read. */
    public static String readFile(String path) {
        if (StringUtils.isNull(path) || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyStream(in, out);
            return out.toString(CHARSET);
        } catch (IOException e) {
            LogUtils.error(TAG, "readFile " + path + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /** The lines of the file joined with "\n", or "" when it cannot be read. */
    public static String readFileByLines(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), CHARSET));
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "readFileByLines " + path + " failed: " + e);
        } finally {
            close(reader);
        }
        return sb.toString();
    }

    /** Writes content into the file at path, replacing it. Returns false on failure. */
    public static boolean writeFile(String path, String content) {
        return writeFile(content, path, false);
    }

    /**
     * Writes content into the file at path (appended when append is true), creating the
     * missing folders. Returns false on failure.
     */
    public static boolean writeFile(String content, String path, boolean append) {
        Writer writer = null;
        try {
            createDirIfNotExist(path);
            writer = new OutputStreamWriter(new FileOutputStream(path, append), CHARSET);
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "writeFile " + path + " failed: " + e);
            return false;
        } finally {
            close(writer);
        }
    }

    /** Creates the file (and its folders) when it does not exist. */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        createDirIfNotExist(path);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.error(TAG, "createFile " + path + " failed: " + e);
            return false;
        }
    }

    /**
     * Creates the folder part of path: everything before the last '/'. So "/a/b/c.txt" and
     * "/a/b/" both create "/a/b".
     */
    public static void createDirIfNotExist(String path) {
        if (StringUtils.isNull(path)) {
            return;
        }
        int index = path.lastIndexOf('/');
        if (index <= 0) {
            return;
        }
        File dir = new File(path.substring(0, index));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** True when the folder exists and, if notEmpty, holds at least one entry. */
    public static boolean dirExisted(String path, boolean notEmpty) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        if (notEmpty) {
            String[] names = dir.list();
            return names != null && names.length > 0;
        }
        return true;
    }

    /** The names of the entries of the folder, or null when it is not a folder. */
    public static String[] getFiles(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return null;
        }
        return dir.list();
    }

    public static boolean deleteFile(String path) {
        if (StringUtils.isNull(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything inside the folder at path; the folder itself too when deleteSelf.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        if (StringUtils.isNull(path)) {
            return;
        }
        deleteDir(new File(path), deleteSelf);
    }

    private static void deleteDir(File dir, boolean deleteSelf) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /** The total size in bytes of the files under path (0 when it does not exist). */
    public static long getFolderSize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Copies the file src to dest, replacing dest. */
    public static void copy(String src, String dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            createDirIfNotExist(dest);
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copyStream(in, out);
            out.flush();
        } finally {
            close(in);
            close(out);
        }
    }

    /** Copies the content of the folder src into the folder dest. Returns false on failure. */
    public static boolean copyFolder(String src, String dest) {
        File srcDir = new File(src);
        if (!srcDir.isDirectory()) {
            return false;
        }
        File destDir = new File(dest);
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return true;
        }
        try {
            for (File child : children) {
                File target = new File(destDir, child.getName());
                if (child.isDirectory()) {
                    if (!copyFolder(child.getAbsolutePath(), target.getAbsolutePath())) {
                        return false;
                    }
                } else {
                    copy(child.getAbsolutePath(), target.getAbsolutePath());
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "copyFolder failed: " + e);
            return false;
        }
    }

    /** A buffered stream writing the file at path (replaced), its folders created. */
    public static BufferedOutputStream getOutputStream(String path) throws IOException {
        createDirIfNotExist(path);
        return new BufferedOutputStream(new FileOutputStream(path));
    }

    /** The name a file is downloaded under before it is complete. */
    public static String getTempName(String path) {
        return path + ".temp";
    }

    /**
     * Makes file readable, writable and executable by everyone, and so every folder above it
     * up to (not including) root when root is given.
     */
    public static void chmod777(File file, String root) {
        File current = file;
        while (current != null) {
            if (root == null ? current != file : current.getAbsolutePath().equals(new File(root).getAbsolutePath())) {
                break;
            }
            current.setReadable(true, false);
            current.setWritable(true, false);
            current.setExecutable(true, false);
            current = current.getParentFile();
        }
    }

    /** Puts the files (folders with their content) into the zip file zipFile. */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            if (files != null) {
                for (File file : files) {
                    zipFile(file, "", zos);
                }
            }
            zos.close();
        } finally {
            close(zos);
        }
    }

    private static void zipFile(File file, String parent, ZipOutputStream zos) throws IOException {
        String name = parent + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/", zos);
                }
            }
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            zos.putNextEntry(new ZipEntry(name));
            copyStream(in, zos);
            zos.closeEntry();
        } finally {
            close(in);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
