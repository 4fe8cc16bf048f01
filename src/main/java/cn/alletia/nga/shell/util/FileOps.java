/*
 * File helpers for plugin directories, built so symbolic links are removed as links and never
 * followed when deleting. deleteFile is the core: it recurses into real directories, and every
 * other delete or clear method routes through it. Link creation uses java.nio.file and reports
 * failure by logging and returning false.
 */
package cn.alletia.nga.shell.util;

import cn.alletia.nga.shell.log.Logger2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 插件目录的文件操作,软链接本身被删除而不跟随
 */
public class FileOps {

    public static long getSize(File file) {
        // Directories and missing paths count as 0.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 目录中第一个以 suffix 结尾的文件的修改时间
     */
    public static long getTimestamp(String dir, String suffix) {
        // listFiles has no fixed order, so with several matches the winner is not fixed. A missing
        // directory or no match gives 0.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(suffix)) {
                    return file.lastModified();
                }
            }
        }
        return 0;
    }

    public static boolean prepareDir(PathBuilder dir) {
        File file = new File(dir.getBody());
        // True if the directory already exists or was created. False if a plain file sits there or
        // mkdirs fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static void makeDirs(String path) {
        // The mkdirs result is not checked here. prepareDir reports the outcome.
        new File(path).mkdirs();
    }

    public static void deletePath(String path) {
        deleteFile(path);
    }

    public static void createLink(String target, String link) {
        // Same as createSoftLink, with the boolean dropped.
        createSoftLink(target, link);
    }

    public static boolean createSoftLink(String target, String link) {
        try {
            // Paths.get(link) comes first, then the target. If the link path already exists,
            // creation fails and false is returned.
            Files.createSymbolicLink(Paths.get(link), Paths.get(target));
            return true;
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        }
    }

    /**
     * 删除文件或目录(递归),软链接只删除链接本身
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only a real directory is descended into. For a link, its target's contents stay
        // untouched and only the link is deleted below.
        if (!Files.isSymbolicLink(Paths.get(path))) {
            // listFiles is null for plain files and missing paths, which ends the recursion.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getPath());
                }
            }
        }
        // Counts as success if the path is gone afterwards, so deleting something already missing
        // returns true.
        return file.delete() || !file.exists();
    }

    /**
     * 清空目录(软链接时清空其指向的目录),保留目录本身
     */
    public static void clearDir(String path) {
        // Listing through the path follows a link into its target. Children that are links
        // themselves are removed only as links.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
    }

    public static long getLastModified(String path) {
        return new File(path).lastModified();
    }

    public static void deleteQuietly(File file) {
        // A null file is ignored.
        if (file != null) {
            deleteFile(file.getPath());
        }
    }

    public static void deleteQuietly(String path) {
        deleteFile(path);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir.getPath());
    }

    public static String resolveRealPath(String path) {
        try {
            // The canonical path resolves links and '..'. If that fails, the absolute path is
            // returned, with links left unresolved.
            return new File(path).getCanonicalPath();
        } catch (Exception e) {
            return new File(path).getAbsolutePath();
        }
    }
}
