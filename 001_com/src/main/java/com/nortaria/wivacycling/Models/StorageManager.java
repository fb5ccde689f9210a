/*
 * Gives fixed subfolder names, each with a leading "/", that are appended to the app-specific
 * external files directory, and creates those folders on demand. It also moves files from the
 * same-named folders under the shared external storage root into the app directory, then deletes
 * the source folder once it is empty.
 */
package com.nortaria.wivacycling.Models;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Objects;

public class StorageManager {
    private Context context;

    public String getPlatformStaticFolder(){
        return "/Platform";
    }
    public String getPlatformDynamicFolder(){
        return "/PlatformDynamic";
    }
    public String getJointMobilityFolder(){
        return "/Biomech";
    }
    public String getWalkFolder() {
        return "/WalkL5";
    }
    public String getInsoleFolder() {
        return "/Insol";
    }
    public String getTreadmillFolder() {
        return "/Tapirulana";
    }

    public StorageManager(Context context){
        this.context = context;
    }

    /**
     * "/Insol" becomes <root>/Insol; returns null only if the folder was missing and mkdirs
     * failed.
     */
    public File getExternalStorageRoot(String folderName){
        File root = context.getExternalFilesDir(null);
        assert root != null;
        File appDir = new File(root.getAbsolutePath() + folderName);

        boolean directoryCreated = true;
        if (!appDir.exists()) {
            directoryCreated = appDir.mkdirs();
        }

        return !directoryCreated ? null : appDir;
    }

    private File getExternalScopedStorageRoot(Context context){
        return context.getExternalFilesDir(null);
    }

    /**
     * Moves each file from <shared root><folder> to <app root><folder>.
     */
    public void migrateFiles(String folder){
        File root = context.getExternalFilesDir(null);
        assert root != null;
        File destinationFolder = new File(root.getAbsolutePath() + folder);

        boolean moveFiles = true;

        if(!destinationFolder.exists()){
            // mkdir creates only the last level; if it fails, no files move, but the empty-source
            // cleanup still runs.
            moveFiles = destinationFolder.mkdir();
        }

        File internalRoot = Environment.getExternalStorageDirectory();
        File sourceFolder = new File(internalRoot.getAbsolutePath() + folder);
        File[] files = sourceFolder.listFiles();

        if(sourceFolder.exists() && files != null){
            if(moveFiles){
                for (File file: files) {
                    File source = file.getAbsoluteFile();

                    File destFile = new File(destinationFolder.getAbsolutePath() + "/" + source.getName());

                    // renameTo can return false, for example across file systems, and then the
                    // file stays where it is.
                    if(source.renameTo(destFile)){
                        //noinspection ResultOfMethodCallIgnored
                        source.delete();
                    }
                }
            }
            // delete source folder if empty
            int filesLength = 0;
            // Below KITKAT, filesLength stays 0, so deletion is attempted anyway; File.delete
            // removes a directory only when it is empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                filesLength = Objects.requireNonNull(sourceFolder.listFiles()).length;
            if(filesLength == 0)
                //noinspection ResultOfMethodCallIgnored
                sourceFolder.delete();
        }
    }
}
