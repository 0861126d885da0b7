/*
 * Static helpers for log-directory cleanup: deleting files past an age and shrinking a directory
 * below a size cap. Both walk listFiles results through getDirAllFile, which returns an empty list
 * for a missing or unreadable path, so a bad path makes the call do nothing. Only regular files
 * are ever deleted; directories are descended into and left in place.
 */
package com.tencent.taeslog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FileUtils {
    private static final long ONE_MEGA_BYTE_LENGTH = 1024 * 1024;
    /**
     * Fraction of the cap kept after an oversize clear. Clearing stops once the directory is
     * expected to be at or below 70% of maxByteSize.
     */
    private static double RESERVED_DATA_RATIO = 0.7;

    private static String TAG = "LogFileUtils";

    private static final int TYPE_SORT_DEFAULT = 0;
    private static final int TYPE_SORT_BY_MODIFIED_TIME = 1;
    private static final int TYPE_SORT_BY_FILE_LENGTH = 2;

    private FileUtils() {
        // Thrown so that the class cannot be instantiated, not even through reflection.
        throw new AssertionError();
    }

    public static void clearExpiredTimeFile(String fullName, long ms) {
        List<File> fileList = getDirAllFile(new File(fullName), TYPE_SORT_DEFAULT);
        try {
            long currentTime = System.currentTimeMillis();
            for (File file : fileList) {
                if (file.isFile()) {
                    final long modifiedTime = file.lastModified();
                    final long pastDuration = currentTime - modifiedTime;
                    // A negative age means a modification time in the future, and such files are
                    // kept.
                    if (pastDuration >= 0) {
                        if (pastDuration >= ms) {
                            deleteFile(file);
                            android.util.Log.d(TAG, "clearExpiredTimeFile deleteFile fileName: " + file.getName());
                        }
                    }
                } else if (file.isDirectory()) {
                    clearExpiredTimeFile(fullName + "/" + file.getName(), ms);
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "clearExpiredTimeFile Date Process Exception!");
        }
    }

    public static void clearOverSizedFile(String fullName, int maxByteSize, boolean directoryDelete) {
        // ONE_MEGA_BYTE_LENGTH is a long, so the product is computed in long: 300 MB becomes
        // 314572800 bytes without int overflow.
        clearOverSizedFile(fullName, ONE_MEGA_BYTE_LENGTH * maxByteSize, directoryDelete);
    }

    private static long clearOverSizedFile(String fullName, long maxByteSize, boolean directoryDelete) {
        long clearedFileLength = 0;
        final File file = new File(fullName);
        final long fileLength = getDirFileLength(file);
        // A size equal to the cap still triggers clearing; only a smaller size returns 0 at once.
        if (fileLength < maxByteSize) {
            return clearedFileLength;
        }

        // E.g. with a cap of 314572800 (300 MB) and a size of 367001600 (350 MB), expectedLength
        // is 220200960, so waitForClearSize is 146800640, about 140 MB to delete.
        long expectedLength = (long) (maxByteSize * RESERVED_DATA_RATIO);
        long waitForClearSize = fileLength - expectedLength;

        // Oldest entries come first, so the earliest-modified files and directories go before
        // newer ones. Only this top level is sorted.
        List<File> fileList = getDirAllFile(file, TYPE_SORT_BY_MODIFIED_TIME);

        try {
            for (File subFile : fileList) {
                if (subFile.isFile()) {
                    clearedFileLength += subFile.length();
                    deleteFile(subFile);
                } else if (subFile.isDirectory() && directoryDelete) {
                    // A whole subdirectory counts by its recursive size, and only when
                    // directoryDelete is true; otherwise directories are skipped.
                    clearedFileLength += getDirFileLength(subFile);
                    deleteDirectoryFile(fullName + "/" + subFile.getName());
                }
                android.util.Log.d(TAG, "clearOverSizedFile fileName: " + subFile.getName() + "clearedFileLength: " + clearedFileLength + ", waitForClearSize: " + waitForClearSize);
                // Stops as soon as the cleared total reaches the target, which can overshoot by up
                // to the size of the last entry.
                if (clearedFileLength >= waitForClearSize) {
                    break;
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "clearOverSizedFile Date Process Exception!");
        }
        return clearedFileLength;
    }

    /**
     * Deletes every file below fullName, depth first, while the directories themselves remain.
     */
    private static void deleteDirectoryFile(String fullName) {
        File file = new File(fullName);
        List<File> fileList = getDirAllFile(file, TYPE_SORT_DEFAULT);

        try {
            for (File subFile : fileList) {
                android.util.Log.d(TAG, "deleteDirectoryFile fileName: " + subFile.getName());
                if (subFile.isFile()) {
                    deleteFile(subFile);
                } else if (subFile.isDirectory()) {
                    deleteDirectoryFile(fullName + "/" + subFile.getName());
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Date Process Exception!");
        }
    }

    private static void deleteFile(File file) {
        if (file.isDirectory() == false) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * A null listFiles result, for a missing path or a non-directory, yields an empty list.
     * Default order is whatever listFiles returns.
     */
    private static List<File> getDirAllFile(File dir, int sortType) {
        List<File> fileList = new ArrayList<File>();
        File[] files = dir.listFiles();

        if (null != files) {
            Collections.addAll(fileList, files);

            switch (sortType) {
                case TYPE_SORT_BY_MODIFIED_TIME:
                    sortByModifiedTime(fileList);
                    break;
                case TYPE_SORT_BY_FILE_LENGTH:
                    sortByFileLength(fileList);
                    break;
                default:
                    break;
            }
        }
        return fileList;
    }

    private static void sortByModifiedTime(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public final int compare(File a, File b) {
                // Compares by the sign of the long difference instead of casting it to int, which
                // could overflow and flip the order.
                long diff = a.lastModified() - b.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    private static void sortByFileLength(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public final int compare(File a, File b) {
                long diff = getDirFileLength(a) - getDirFileLength(b);
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Recursive sum of file lengths. Entries that are neither file nor directory are skipped, and
     * a plain file or a missing path gives 0.
     */
    private static long getDirFileLength(File dir) {
        long dataSize = 0;
        File[] fileList = dir.listFiles();
        if (null != fileList) {
            long length = 0;
            for (File file : fileList) {
                if (file.isFile()) {
                    length = file.length();
                } else if (file.isDirectory()) {
                    length = getDirFileLength(file);
                } else {
                    continue;
                }
                dataSize += length;
            }
        }

        return dataSize;
    }
}
