/*
 * Deletes a stored result file and removes its row from the matching on-screen list with a
 * slide-down animation. deleteFile resolves the storage root and a subfolder from the exercise
 * position, asks findFile for the full name that starts with the given date and time, deletes that
 * file, then animates the row before removing the model object from the static adapter of
 * YourStorySaddleVC or YourStory. Position 5 selects the saddle folder, name prefix and list;
 * every other value selects the cycling ones.
 */
package com.nortaria.wivacycling.Utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nortaria.wivacycling.Controller.YourStorySaddleVC;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStory;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;

import java.io.File;

public class DeleteFile {


    //delete file from run
    public  void deleteFile(final String fileName, final YourStoryModel modelObject,final Context context, int position, int exercizePosition) {

        String directoryName;

        File root;

        // From KitKat on the app-specific external folder is used, otherwise the shared external
        // storage root; findFile, FileNameReader and RenameFile choose the root the same way, so
        // they all see one folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root = context.getExternalFilesDir(null);
        }
        else {
            root = Environment.getExternalStorageDirectory();
        }

        if (exercizePosition==5){
            directoryName="/Saddle/";
        }else {
            directoryName="/Cycling/";
        }
        File dir=new File (root.getAbsolutePath()+directoryName);
        if(dir.exists()==false) {
            dir.mkdirs();
        }
        try{
            new Print().p("opcenitica",findFile(fileName,exercizePosition,context));
            String foundName = findFile(fileName,exercizePosition,context);
            // An empty name means findFile found no match or hit an error, so nothing is deleted
            // and the list stays unchanged.
            if (foundName.isEmpty()) {
                Log.e("File not found", "N/A File");
                return;
            }
            File file = new File(dir, foundName);
            file.delete();

            if (exercizePosition==5){
                final Animation leftOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_slide_down);
                leftOutAnim.setDuration(500);

                // position indexes the list's current child views; removal is posted after the
                // animation's 500 ms duration so the row finishes sliding out first, and new
                // Handler() needs a looper on the calling thread.
                YourStorySaddleVC.listView.getChildAt(position).startAnimation(leftOutAnim);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YourStorySaddleVC.adapter.remove(modelObject);
                        YourStorySaddleVC.adapter.notifyDataSetChanged();
                    }
                }, leftOutAnim.getDuration());
            }else {
                final Animation leftOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_slide_down);
                leftOutAnim.setDuration(500);

                YourStory.listView.getChildAt(position).startAnimation(leftOutAnim);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YourStory.adapter.remove(modelObject);
                        YourStory.adapter.notifyDataSetChanged();
                    }
                }, leftOutAnim.getDuration());
            }

        } catch (Exception e) {
            Log.e("File not found", "N/A File");
        }
    }


    /**
     * Returns the first file name in the folder that starts with prefix, date and time, with or
     * without the leading @ that RenameFile adds to unsent results, or an empty string when
     * nothing matches or any step throws.
     */
    private   String findFile(String fileDate, int exercizePosition, Context context) {
        String wantedRunResult = "";
        File[] file;
        File f;

        try {
            String directoryName;
//get first part of the name
            String fileNameInitial;
            if (exercizePosition==5){
                directoryName="/Saddle/";
                fileNameInitial="Seadle ";
            }else {
                directoryName="/Cycling/";
                fileNameInitial="Cycle_Result ";
            }

            File root;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                root = context.getExternalFilesDir(null);
            }
            else {
                root = Environment.getExternalStorageDirectory();
            }


            File dir=new File (root.getAbsolutePath()+directoryName);
            if(dir.exists()==false) {
                dir.mkdirs();
            }
            f = new File(dir.getPath());
            file = f.listFiles();
            new Print().p("dtFirst",fileDate);

            String newFileDate;
            String newFileTime;
            // Saddle keys split on single spaces; cycling keys take the date before the first
            // space and the time after the first double space, so a cycling key without two
            // adjacent spaces throws and yields an empty result. Example: date part D and time
            // part T build the prefix Cycle_Result D T.
            if (exercizePosition==5){
                newFileDate=fileDate.split(" ")[0];
                newFileTime=fileDate.split(" ")[1];
            }else {
                newFileDate=fileDate.split(" ")[0];
                newFileTime=fileDate.split("  ")[1];
            }
            new Print().p("newFileDate ",newFileDate);
            new Print().p("newFileTime ",newFileTime);
            new Print().p("finaFile ",newFileDate+" "+newFileTime);


            StringBuilder searchFor = new StringBuilder(fileNameInitial+newFileDate+" "+newFileTime);
            Log.d("Searchfor000", "= " + searchFor.toString());
            // An empty folder makes this index throw, so findFile returns an empty string before
            // the loop runs.
            new Print().p("fileOutside",file[0]);
            String fileNameSearch=searchFor.toString();
            int i=0;
            for (File aFile : file) {
                new Print().p("Files", file[i]);

                i++;
                // listFiles gives no defined order, so when several names share the prefix the one
                // kept is not predictable.
                if (aFile.getName().startsWith(fileNameSearch)||aFile.getName().startsWith("@"+fileNameSearch)) {
                    wantedRunResult = aFile.getName();
                    Log.e("Wantedrez ", wantedRunResult);
                    boolean s = wantedRunResult.contains("null");

                    break;
                }

            }

        } catch (Exception e) {
            Log.e("Wantedrez00", "Some error happend ");
        }

        return wantedRunResult;
    }

}
