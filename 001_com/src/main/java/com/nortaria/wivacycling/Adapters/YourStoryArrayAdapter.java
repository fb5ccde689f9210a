/*
 * Fills the your story list with one row per saved story, showing its date and time, a body-part
 * icon, a score and a button that opens that story's detail screen. The constructor reverses the
 * caller's list, and getView reads each row from the end of that reversed list, so the rows come
 * out in the order the list was first passed in. Each button click starts the screen chosen by the
 * story type, passing the row's date and time, and then finishes the host activity.
 */
package com.nortaria.wivacycling.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivacycling.MainActivities.OverallCrankActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryBackActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryFootActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryKneeActivity;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;

import java.util.Collections;
import java.util.List;

//For arranging your story list
public class YourStoryArrayAdapter extends ArrayAdapter<YourStoryModel> {
    private final Activity context;
    /**
     * The same list object the caller passed in and that the superclass holds, left reversed by
     * the constructor.
     */
    private final List<YourStoryModel> list;
    /**
     * Overwritten on every getView call, so it holds the date and time of the most recently bound
     * row, not any particular one.
     */
    String dt;

    public YourStoryArrayAdapter(Activity context, List<YourStoryModel> list) {
        super(context, R.layout.your_story_list_row, list);
        this.context = context;
        // Reverses the caller's list in place. With [A, B, C] the list becomes [C, B, A]; getView
        // then reads index 2 for position 0, giving A, so the rows show A, B, C.
        Collections.reverse(list);
        this.list = list;
    }

    /**
     * Caches the row's child views on the row through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        protected TextView dateTime;
        protected ImageView image;
        protected TextView score;
        protected ImageView button;
        protected ImageView imageTrash;
        protected CheckBox compareCheck;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its holder is attached as the tag.
        if (view == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.your_story_list_row, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.dateTime = (TextView) view.findViewById(R.id.dateTime);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.score = (TextView) view.findViewById(R.id.score);
            viewHolder.button = (ImageView) view.findViewById(R.id.button);
            viewHolder.imageTrash = (ImageView) view.findViewById(R.id.trashIcon); // Trash icon
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        //for arranging the list in reverse order
        dt = list.get(list.size() - 1 - position).getDateTime();
        // date and time of this row, kept for its click listener
        final String rowDateTime = dt;
        holder.dateTime.setText(dt);
        // Story type picks the icon and the target screen: 0 is back, 1 is crank, 2 is knee and 3
        // is foot.
        switch (list.get(list.size() - 1 - position).getStoryType()) {
            case 0:
                holder.image.setImageResource(R.drawable.back_icon);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(context, YourStoryBackActivity.class);
                        // Characters 0 to 9 go out as Date and 11 to 19 as Time, and the character
                        // at index 10 is skipped. A date and time string shorter than 20
                        // characters throws when the button is clicked.
                        i.putExtra("Date", rowDateTime.substring(0, 10));
                        i.putExtra("Time", rowDateTime.substring(11, 20));
                        context.startActivity(i);
                        // Finishing the host activity removes the list screen from the back stack
                        // once the detail screen opens.
                        context.finish();
                    }//end of onClick
                });
                break;
            case 1:
                holder.image.setImageResource(R.drawable.crank_icon);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(context, OverallCrankActivity.class);
                        i.putExtra("Date", rowDateTime.substring(0, 10));
                        i.putExtra("Time", rowDateTime.substring(11, 20));
                        // Only the crank screen gets this flag, which tells it the launch came
                        // from the story list.
                        i.putExtra("YourStory", true);
                        context.startActivity(i);
                        context.finish();
                    }//end of onClick
                });
                break;

            case 2:
                holder.image.setImageResource(R.drawable.knee_icon);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(context, YourStoryKneeActivity.class);
                        i.putExtra("Date", rowDateTime.substring(0, 10));
                        i.putExtra("Time", rowDateTime.substring(11, 20));
                        context.startActivity(i);
                        context.finish();
                    }//end of onClick
                });
                break;
            case 3:
                holder.image.setImageResource(R.drawable.foot_icon);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(context, YourStoryFootActivity.class);
                        i.putExtra("Date", rowDateTime.substring(0, 10));
                        i.putExtra("Time", rowDateTime.substring(11, 20));
                        context.startActivity(i);
                        context.finish();
                    }//end of onClick
                });
                break;
        }
        holder.score.setText(list.get(list.size() - 1 - position).getScore());
        // The font is loaded from assets each time a row is bound and is applied to both text
        // fields.
        Typeface veneerTwo = Typeface.createFromAsset(context.getAssets(), "fonts/VeneerTwo.otf");
        holder.dateTime.setTypeface(veneerTwo);
        holder.score.setTypeface(veneerTwo);
        return view;
    }

    /**
     * Returns the date and time of whichever row getView bound last, or null before any row has
     * been bound.
     */
    String getFileName() {
        return dt;
    }

    @Override
    public int getCount() {
        // Counts the shared list, so any change the caller makes to that list shows up here.
        return list.size();
    }
}//end of class
