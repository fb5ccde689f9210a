/*
 * Marks cycling result files as unsent or sent by adding or removing an @ in their names, inside
 * the Cycling folder under the same storage root DeleteFile uses. notSent and fileSent are inverse
 * steps, and findFile matches names in both forms.
 */
package com.nortaria.wivacycling.Utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class RenameFile {

//mark file as not sent by prefixing its name with "@"
    public   File notSent(String fileName,Context context){
        String directoryName;

        File root;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root = context.getExternalFilesDir(null);
        }
        else {
            root = Environment.getExternalStorageDirectory();
        }

            directoryName="/Cycling/";

        File dir=new File (root.getAbsolutePath()+directoryName);
        if(dir.exists()==false) {
            dir.mkdirs();
        }


        File from      = new File(dir,fileName);
        File to        = new File(dir,"@"+fileName);
        // The target File is returned whether or not renameTo succeeds, so callers get the @ name
        // even when the source file is missing.
        from.renameTo(to);

        return to;
    }

    //when file is sent rename from "@Cycle_Result ..." to "Cycle_Result ..."
    public void fileSent(String fileName,Context cx){
        if (fileName.contains("@")) {

            String directoryName;

            File root;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                root = cx.getExternalFilesDir(null);
            }
         else {
            root = Environment.getExternalStorageDirectory();
        }

            directoryName="/Cycling/";

         File dir = new File(root.getAbsolutePath() + directoryName);
        if (dir.exists() == false) {
            dir.mkdirs();
        }

            // replace drops every @ in the name, not only a leading one; names without any @ are
            // left untouched by the check above.
            String fileNew = fileName.replace("@", "");

            File from = new File(dir, fileName);
            File to = new File(dir, fileNew);
            from.renameTo(to);
        }
    }

}
