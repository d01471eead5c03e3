/*
 * Resolves and creates the app's working directory tree and hands out its paths through one shared
 * instance. Every path field starts null; the first getter that finds its own field empty runs
 * initDirs, which fills all of them in one pass and creates each directory with mkdirs. The tree
 * sits under an AppInnerFiles root on app-specific external storage when that is mounted,
 * otherwise under internal files storage. The gallery folder always sits under the shared external
 * storage root. Getters other than getRootDir also remake their directory when it has gone
 * missing.
 */
package com.dranonix.art.generator.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dranonix.art.generator.App;

import java.io.File;

public class AppDirectories {
    /**
     * Created on the first getInstance call and shared by all callers afterwards.
     */
    private static AppDirectories instance;

    /**
     * All path fields hold absolute paths ending in a separator, so callers can append a file name
     * directly; they stay null until initDirs runs.
     */
    private String rootDir;
    private String tempDir;
    private String worksDir;

    private String projectDir;
    private String imagesDir;
    private String videosDir;
    private String musicsDir;

    private String configDir;

    /**
     * 用户相册路径
     */
    private String dcimDir;

    private AppDirectories() {
    }

    public static AppDirectories getInstance() {
        if (instance == null) {
            synchronized (AppDirectories.class) {
                // Second check: another thread may have created the instance while this one waited
                // for the lock.
                if (instance == null) {
                    instance = new AppDirectories();
                }
            }
        }
        return instance;
    }

    public String getRootDir() {
        // Only checks that the path is set; unlike the other getters it doesn't create the
        // directory here, though initDirs creates it as a parent of the subdirectories.
        if (rootDir == null || rootDir.equals("")) initDirs();
        return rootDir;
    }

    public String getDcimDir() {
        if (dcimDir == null || dcimDir.equals("")) initDirs();
        try {
            File file = new File(dcimDir);
            // A directory removed after initialisation is made again before its path is returned;
            // a failure is only printed.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dcimDir;
    }

    public String getTempDir() {
        if (TextUtils.isEmpty(tempDir)) initDirs();
        try {
            File file = new File(tempDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempDir;
    }

    public String getConfigDir() {
        if (TextUtils.isEmpty(configDir)) initDirs();
        try {
            File file = new File(configDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configDir;

    }

    /** Resources downloaded once and kept (guide videos). */
    public String getResDir() {
        // Built from getRootDir on each call rather than cached, so it follows whichever root
        // initDirs chose, giving for example <root>/AppInnerFiles/res/.
        File file = new File(getRootDir(), "res");
        file.mkdirs();
        return file.getAbsolutePath() + File.separator;
    }

    public String getProjectDir() {
        if (TextUtils.isEmpty(projectDir)) initDirs();
        try {
            File file = new File(projectDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectDir;
    }

    /**
     * Recomputes every path field, even ones already set, and creates each directory; calling it
     * again yields the same paths and only makes directories that are absent.
     */
    public void initDirs() {
        File externalDir = App.appContext.getExternalFilesDir("");
        // External storage counts only when it is mounted and the app-specific external directory
        // resolved to non-null; otherwise the internal files directory is used.
        boolean hasExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && externalDir != null;

        File file = Environment.getExternalStorageDirectory();
        file.getAbsolutePath();

        /**
         * AppInnerFiles/
         */
        if (hasExternalStorage) {
            rootDir = App.appContext.getExternalFilesDir("").getAbsolutePath() + File.separator + "AppInnerFiles" + File.separator;
        } else {
            rootDir = App.appContext.getFilesDir().getAbsolutePath() + File.separator + "AppInnerFiles" + File.separator;
        }

        /**
         * AppInnerFiles/.temp/
         */
        tempDir = rootDir + ".temp/";

        // Each subdirectory is created right after its path is set; a failure is printed and the
        // remaining directories are still attempted.
        File tempDirFile = new File(tempDir);
        try {
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * AppInnerFiles/.works/
         */
        worksDir = rootDir + ".works/";

        File worksDirFile = new File(worksDir);
        try {
            if (!worksDirFile.exists()) {
                worksDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * AppInnerFiles/.works/config/
         */
        configDir = rootDir + ".works/config/";

        File configFile = new File(configDir);
        try {
            if (!configFile.exists()) {
                configFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // project shares the .works parent with config, images, musics and videos; mkdirs creates
        // .works too if it is missing.
        projectDir = rootDir + ".works/project/";

        File projectDirFile = new File(projectDir);
        try {
            if (!projectDirFile.exists()) {
                projectDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * AppInnerFiles/.works/images/
         */
        imagesDir = rootDir + ".works/images/";
        File imageDirFile = new File(imagesDir);
        try {
            if (!imageDirFile.exists()) {
                imageDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * AppInnerFiles/.works/musics/
         */
        musicsDir = rootDir + ".works/musics/";
        File musicDirFile = new File(musicsDir);
        try {
            if (!musicDirFile.exists()) {
                musicDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * AppInnerFiles/.works/videos/
         */
        videosDir = rootDir + ".works/videos/";
        File videoDirFile = new File(videosDir);
        try {
            if (!videoDirFile.exists()) {
                videoDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 外部存储->/DCIM/UniDream/
         */
        dcimDir = file.toString() + "/DCIM/UniDream/";
        // Built from the shared external storage root read earlier, not from rootDir, so it
        // doesn't follow the internal-storage fallback.
        File dcimDirFile = new File(dcimDir);
        try {
            if (!dcimDirFile.exists()) {
                dcimDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
