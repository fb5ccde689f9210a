/*
 * Builds and shows modal alerts from a caller-supplied Context: a warning with an OK button, an
 * informational notice with a dismiss button, and a delete confirmation that hands the deletion to
 * DeleteFile. Each method builds its dialog and shows it at once; no state is kept between calls.
 */
package com.nortaria.wivacycling.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;

public class CustomAlertDialog {

    public  void userDontHaveApp(Context cx){
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.app_not_registered).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            // The listener body is empty; pressing OK only closes the dialog, which the builder
            // does by default.
            public void onClick(DialogInterface dialog, int id)
            {}
        });
        builder.create();
        builder.show();
    }

    public void comingSoonDialog(Context cx){
        new AlertDialog.Builder(cx)
                .setTitle(R.string.info)
                .setMessage(R.string.coming_soon)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * The title is a centered TextView in the font loaded by TypeFace; the message view gets
     * LinkMovementMethod so links in the string resource can be tapped. OK logs the name and
     * passes every argument unchanged to DeleteFile.deleteFile, which finds and removes the file
     * and animates the row out; Cancel only dismisses.
     */
    public  void deleteFile(final Context context,String name,YourStoryModel model,int pos,int positionExercize) {
        TypeFace tf=new  TypeFace(context);

        final String fileName=name;
        TextView titleView = new TextView(context);
        TextView textView = new TextView(context);

        titleView.setText(R.string.delete_file);

        titleView.setTypeface(tf.veenerTwo);
        titleView.setGravity(Gravity.CENTER);

        textView.setText(R.string.delete_file_message);
        textView.setGravity(Gravity.CENTER);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog d = new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new Print().p("DeleteFile2",fileName);
                        new DeleteFile().deleteFile(fileName,model,context,pos,positionExercize);

                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setView(textView)
                .create();

        d.show();
    }


}
