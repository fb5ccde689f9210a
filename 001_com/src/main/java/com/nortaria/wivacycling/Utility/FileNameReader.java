/*
 * Lists the file names in a subfolder of the app's external storage root, creating the folder when
 * missing.
 */
package com.nortaria.wivacycling.Utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Vector;

public class FileNameReader {

    //get file names for result
    public Vector getFileNames(String whichFolder,Context context){
        File root;
        File[] file;
        File f;
        Vector<String>fileNames= new Vector<>();

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                root = context.getExternalFilesDir(null);
            }            else {
                root = Environment.getExternalStorageDirectory();
            }

            // whichFolder is appended to the root path as is, so it needs a leading separator, as
            // in /Cycling/; any error, such as a null listing, returns the vector empty, and name
            // order is not defined.
            File dir=new File (root.getAbsolutePath()+whichFolder);
            if(dir.exists()==false) {
                dir.mkdirs();
            }
            f = new File(dir.getPath());
            file = f.listFiles();

            //get names from folder
            for (File aFile : file) {
                fileNames.add(aFile.getName());
            }
        }catch (Exception e){}

        return fileNames;
    }

}
