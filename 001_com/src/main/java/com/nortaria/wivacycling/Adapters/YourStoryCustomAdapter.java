/*
 * Binds each YourStoryModel row of a story list to a date, score, type icon, trash icon, detail
 * button and an image used as a tick box, and sends clicks on to other screens. Tick state lives
 * in the checkboxes vector, indexed by list position, and is mirrored into the static
 * YourStory.filesToSend list, where a ticked row holds its date text and an unticked one holds
 * "-". counterOfBox counts ticked rows, and colorCounter counts the ticked rows whose date color
 * is rgb(121, 116, 116). Whenever exactly two rows are ticked, compare() reads them and publishes
 * their dates, file names and first type to static fields of YourStory and YourStorySaddleVC. The
 * shared button label then switches from send to compare if both rows share a story type. The
 * detail button starts a per-type activity with Date and Time extras split from the row's date
 * text.
 */
package com.nortaria.wivacycling.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.wivacycling.Controller.Insol.InsolOverallContainerVC;
import com.nortaria.wivacycling.Controller.YourStoryInsolVC;
import com.nortaria.wivacycling.Controller.YourStorySaddleVC;
import com.nortaria.wivacycling.MainActivities.OverallCrankActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.SaddleOverall;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStory;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryBackActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryFootActivity;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryHelmet;
import com.nortaria.wivacycling.MainActivities.YourStory.YourStoryKneeActivity;
import com.nortaria.wivacycling.Models.YourStoryModel;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.CustomAlertDialog;
import com.nortaria.wivacycling.Utility.Print;
import com.nortaria.wivacycling.Utility.TypeFace;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Backed by the ArrayAdapter item list. getItem(position) returns the model shown at that
 * position, and every per-row structure here is kept at that same index.
 */
public class YourStoryCustomAdapter extends ArrayAdapter<YourStoryModel> {
    /**
     * Number of ticked rows whose date color equals rgb(121, 116, 116). A tick of such a row
     * raises it, an untick lowers it, and only setEmpty resets it.
     */
    public int colorCounter = 0;
    /**
     * Result of the last compare() call: true when the first and last ticked rows have the same
     * story type.
     */
    public boolean bothSame=false;
    /**
     * Tick flag per list position. getView creates an entry as false the first time it sees a
     * position, the tick-box handlers flip it, and setEmpty clears the vector.
     */
    Vector<Boolean> checkboxes = new Vector<>();
    Vector<Boolean> notSent = new Vector<>();
    String[] leftOverFiles, leftOverDates;
    boolean[] twoCheched = new boolean[2];
    int[] numberCheckBoxPosition = new int[2];
    /**
     * Count of ticked rows. It rises and falls with each flip in checkboxes, so it equals the
     * number of true entries there, which compare() relies on.
     */
    public int counterOfBox = 0;
    /**
     * True only after a toggle leaves exactly two rows ticked and compare() finds them of the same
     * type. Every other toggle sets it back to false.
     */
    public boolean compareStatus = false;
    boolean state = false;
    boolean hasFiles = false;
   Context context;

    TypeFace typeFace;
    SharedPreferences preferences;

    public YourStoryCustomAdapter(Context context, ArrayList<YourStoryModel> users) {
        super(context, 0, users);
        this.context=context;
        typeFace = new TypeFace(context);
        // Used by the type 5 and type 6 detail buttons to hand the row's file name to the screen
        // they open.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Empties YourStory.filesToSend so that its indices start over together with the new,
        // empty checkboxes vector.
        YourStory.filesToSend.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final YourStoryModel storyList = getItem(position);
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row its layout params from
            // the list while leaving attachment to the list itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.your_story_list_row, parent, false);
        }else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
        }
        // A new holder is built on every call and stored as the tag, so the views are looked up
        // again even for a recycled row.
        final ViewHolder holder = new ViewHolder();

        holder.date = convertView.findViewById(R.id.dateTime);
        holder.score = convertView.findViewById(R.id.score);
        holder.image = convertView.findViewById(R.id.image);
        holder.trashIcon = convertView.findViewById(R.id.trashIcon);
        holder.button = convertView.findViewById(R.id.button);
        holder.checkBox = convertView.findViewById(R.id.checkBox);

        holder.date.setTypeface(typeFace.veenerTwo);
        holder.score.setTypeface(typeFace.veenerTwo);
        holder.date.setText(storyList.getDateTime());
        holder.score.setText(storyList.getScore());
        // This date color is the value the tick handlers compare against rgb(121, 116, 116) to
        // maintain colorCounter.
        holder.date.setTextColor(storyList.getSelectedColor());

        convertView.setTag(holder);

        // Type 5 rows keep the score's space in the layout (INVISIBLE) but remove the icon from it
        // (GONE).
        if (storyList.getStoryType() == 5) {
            holder.score.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.GONE);
        }

        holder.trashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Print().p("DateToDelete", storyList.getDateTime());

                // Hands the date, model, list position and type to CustomAlertDialog.deleteFile.
                // The adapter changes none of its own state here.
                new CustomAlertDialog().deleteFile(context, storyList.getDateTime(), storyList, position, storyList.getStoryType());
            }
        });

        /**
         * get the item from list of works and compare with the vector
         */

        setChecked(false, holder);

        // elementAt throws when this position has no entry yet. The catch then records the row as
        // unchecked and puts a "-" placeholder into both filesToSend lists, so all three stay
        // indexed by list position. Vector.add(index, ...) needs index <= size, so any gap below
        // this position is first filled with unchecked "-" entries.
        try {
            if (checkboxes.elementAt(position)) {
                setChecked(true, holder);
            } else {
                setChecked(false, holder);
            }
        } catch (Exception e) {
            while (checkboxes.size() < position) {
                checkboxes.add(false);
            }
            while (YourStory.filesToSend.size() < position) {
                YourStory.filesToSend.add("-");
            }
            while (YourStorySaddleVC.filesToSend.size() < position) {
                YourStorySaddleVC.filesToSend.add("-");
            }
            checkboxes.add(position, false);
            YourStory.filesToSend.add(position, "-");
            YourStorySaddleVC.filesToSend.add(position, "-");
        }

        /**
         * get the item from list of works and compare with the vector end
         */

        switch (storyList.getStoryType()) {
            // Each case sets the type's icon, a tick handler and a detail handler. The tick
            // handlers share one pattern: flip checkboxes at this position, adjust counterOfBox
            // and colorCounter, write the date or "-" into YourStory.filesToSend, then refresh the
            // compare/send label.
            case 0: {
                holder.image.setImageResource(R.drawable.back_icon);
                final ViewHolder finalHolder = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry at this position exists, because getView created it before any
                        // listener on this row could fire.
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder);
                            counterOfBox--;
                            YourStory.filesToSend.set(position, "-");
                            // colorCounter changes only for rows in this color, so it counts how
                            // many of the counterOfBox ticked rows have that color.
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                        } else {
                            counterOfBox++;
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            // The date takes this row's place in YourStory.filesToSend.
                            YourStory.filesToSend.set(position, storyList.getDateTime());
                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder);
                        }
                        // The label is reset to send on every toggle and flips to compare only
                        // with exactly two ticks of one type. Example: tick two type 0 rows, the
                        // count is 2, compare() returns true and the label reads compare. Tick a
                        // third row, the count is 3 and the label goes back to send.
                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStory.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        Log.e("DateCheck", "DateCheck " + dt + " Score" + storyList.getScore());
                        Intent i = new Intent(context, YourStoryBackActivity.class);
                        // The date text must contain a double space. For "D  T" the Date extra is
                        // "D" and the Time extra is " T"; without a double space, index 1 throws.
                        i.putExtra("Date", dt.split("  ")[0]);
                        i.putExtra("Time", " " + dt.split("  ")[1]);
                        context.startActivity(i);
                    }
                });
                break;
            }
            case 1: {
                // Type 1 rows use the crank icon and the same tick logic as case 0.
                holder.image.setImageResource(R.drawable.crank_icon);
                final ViewHolder finalHolder1 = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder1);
                            counterOfBox--;
                            YourStory.filesToSend.set(position, "-");
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                        } else {
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            counterOfBox++;
                            YourStory.filesToSend.set(position, storyList.getDateTime());
                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder1);
                        }

                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStory.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        Intent i = new Intent(context, OverallCrankActivity.class);
                        i.putExtra("Date", dt.split("  ")[0]);
                        i.putExtra("Time", " " + dt.split("  ")[1]);
                        // Only the crank screen receives the YourStory flag.
                        i.putExtra("YourStory", true);
                        context.startActivity(i);
                    }
                });
                break;
            }
            case 2: {
                // Type 2 rows use the knee icon. Their tick handler moves the colorCounter step
                // and the filesToSend write around, but none of these updates reads another, so
                // the order does not change the outcome.
                holder.image.setImageResource(R.drawable.knee_icon);
                final ViewHolder finalHolder2 = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder2);
                            counterOfBox--;

                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                            YourStory.filesToSend.set(position, "-");
                        } else {
                            counterOfBox++;
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            YourStory.filesToSend.set(position, storyList.getDateTime());
                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder2);
                        }

                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStory.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        Intent i = new Intent(context, YourStoryKneeActivity.class);
                        i.putExtra("Date", dt.split("  ")[0]);
                        i.putExtra("Time", " " + dt.split("  ")[1]);
                        context.startActivity(i);
                    }
                });
                break;
            }
            case 3: {
                // Type 3 rows use the foot icon, the same tick and label logic as case 0, and a
                // detail button that opens YourStoryFootActivity.
                holder.image.setImageResource(R.drawable.foot_icon);
                final ViewHolder finalHolder3 = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder3);
                            counterOfBox--;
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                            YourStory.filesToSend.set(position, "-");
                        } else {
                            counterOfBox++;
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            YourStory.filesToSend.set(position, storyList.getDateTime());
                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder3);
                        }

                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStory.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        Intent i = new Intent(context, YourStoryFootActivity.class);
                        i.putExtra("Date", dt.split("  ")[0]);
                        i.putExtra("Time", " " + dt.split("  ")[1]);
                        context.startActivity(i);
                    }
                });
                break;
            }
            case 4: {
                // Type 4 rows use small_listrow_helmet, with the tick logic again as in case 0.
                holder.image.setImageResource(R.drawable.small_listrow_helmet);
                final ViewHolder finalHolder4 = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder4);
                            counterOfBox--;

                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                            YourStory.filesToSend.set(position, "-");

                        } else {
                            counterOfBox++;

                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            YourStory.filesToSend.set(position, storyList.getDateTime());
                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder4);
                        }

                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStory.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStory.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        Intent i = new Intent(context, YourStoryHelmet.class);
                        i.putExtra("Date", dt.split("  ")[0]);
                        i.putExtra("Time", " " + dt.split("  ")[1]);
                        context.startActivity(i);
                    }
                });
                break;
            }
            case 5: {
                // Type 5 rows set no icon, since it was hidden above. Their handler updates
                // YourStorySaddleVC's label instead of YourStory's, while still recording the tick
                // in YourStory.filesToSend.
                final ViewHolder finalHolder5 = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder5);
                            counterOfBox--;

                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                            YourStory.filesToSend.set(position, "-");
                        } else {
                            counterOfBox++;
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            // The date text of these rows is split on single spaces.
                            String dateTime[] = storyList.getDateTime().split(" ");

                            // Rejoining the two tokens with two spaces gives the stored entry the
                            // double-spaced form of the other types: "A B" becomes "A  B".
                            String optimizedDateAndTime = dateTime[0] + "  " + dateTime[1];
                            Log.d("SelectedFilePositionCh", " " + optimizedDateAndTime + " -- " + position);

                            YourStory.filesToSend.set(position, optimizedDateAndTime);

                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder5);
                        }


                        // With two ticks the label on YourStorySaddleVC, not YourStory, reflects
                        // compare().
                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStorySaddleVC.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStorySaddleVC.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStorySaddleVC.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        String fileName = storyList.getFileName();
                        // The file name goes into the default shared preferences under fileName
                        // before the activity starts. apply updates the in-memory preferences at
                        // once, so readers of the same preferences see the value right away.
                        preferences.edit().putString("fileName", fileName).apply();
                        Intent i = new Intent(context, SaddleOverall.class);
                        // Here the date is split on a single space: "A B" gives a Date extra of
                        // "A" and a Time extra of " B".
                        i.putExtra("Date", dt.split(" ")[0]);
                        i.putExtra("Time", " " + dt.split(" ")[1]);
                        context.startActivity(i);
                    }
                });
                break;
            }
            case 6: {

                // Type 6 rows follow the type 5 case: single-space date handling and file name
                // stored in preferences. The label they update belongs to YourStoryInsolVC, and
                // the detail button opens InsolOverallContainerVC. No icon is set for this type.
                final ViewHolder finalHolder = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxes.elementAt(position)) {
                            checkboxes.setElementAt(false, position);
                            setChecked(false, finalHolder);
                            counterOfBox--;

                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter--;
                            }
                            YourStory.filesToSend.set(position, "-");
                        } else {
                            counterOfBox++;
                            if (storyList.getSelectedColor() == Color.rgb(121, 116, 116)) {
                                colorCounter++;
                            }
                            String dateTime[] = storyList.getDateTime().split(" ");

                            // This is the same rejoin as type 5, so ticked entries of every type
                            // share the double-spaced date form.
                            String optimizedDateAndTime = dateTime[0] + "  " + dateTime[1];
                            YourStory.filesToSend.set(position, optimizedDateAndTime);
                            checkboxes.setElementAt(true, position);
                            setChecked(true, finalHolder);
                        }


                        if (counterOfBox != 2) {
                            compareStatus = false;
                            YourStoryInsolVC.compare_send.setText(R.string.send_file);
                        } else {
                            compareStatus = false;
                            YourStoryInsolVC.compare_send.setText(R.string.send_file);
                            if (compare()) {
                                compareStatus = true;
                                YourStoryInsolVC.compare_send.setText(R.string.compare);
                            }
                        }
                    }
                });
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dt = storyList.getDateTime();
                        String fileName = storyList.getFileName();
                        preferences.edit().putString("fileName", fileName).apply();
                        Intent i = new Intent(context, InsolOverallContainerVC.class);
                        // As with type 5, the date is split on a single space before it is passed
                        // on.
                        i.putExtra("Date", dt.split(" ")[0]);
                        i.putExtra("Time", " " + dt.split(" ")[1]);
                        context.startActivity(i);
                    }
                });
                break;
            }
        }
        // The same view goes back to the list, now tagged with its new holder and carrying
        // listeners bound to this position.
        return convertView;
    }

    /**
     * Reads the first and last ticked positions; with exactly two ticks these are the two ticked
     * rows. It needs at least one tick, otherwise indexOf gives -1 and getItem fails. Example:
     * ticks at rows 1 (type 2) and 4 (type 2) return true; if row 4 were type 3, it returns false.
     */
    public boolean compare() {


        bothSame = false;
        // indexOf finds the first true entry and lastIndexOf the last; with a single tick both
        // return the same index.
        int pos1 = checkboxes.indexOf(true);
        int pos2 = checkboxes.lastIndexOf(true);

        YourStoryModel storyList = getItem(pos1);
        int position1 = storyList.getStoryType();
        // Only the first ticked row's type is published, which is enough because the result is
        // used as a comparison only when both types match.
        YourStory.positionForCompare = storyList.getStoryType();
        Log.e("ComparePosAdapter ", "ComparePosAdapter " + YourStory.positionForCompare);
        YourStory.first_Date = storyList.getDateTime();
        // The file names of both rows go to YourStorySaddleVC, alongside the dates stored in
        // YourStory, whatever the rows' type.
        YourStorySaddleVC.firstFileName = storyList.getFileName();

        storyList = getItem(pos2);
        int position2 = storyList.getStoryType();
        YourStory.second_Date = storyList.getDateTime();
        YourStorySaddleVC.secondFileName = storyList.getFileName();

        // The two rows match only when their story types are equal. Dates and file names play no
        // part in the result.
        if (position1 == position2) {
            bothSame = true;
        } else {
            bothSame = false;
        }
        return bothSame;
    }

    /**
     * Views of one row, looked up in getView and kept as the row's tag.
     */
    private class ViewHolder {
        private TextView date, score;
        private ImageView image, trashIcon, button, checkBox;
        private CheckBox cb;
        private Button compare_send;
    }

    /**
     * Clears ticked state, both counters and YourStory.filesToSend. compareStatus and bothSame are
     * left as they are.
     */
    public void setEmpty() {
        // With checkboxes empty, the next getView for each position goes through the catch path
        // and recreates an unchecked entry.
        checkboxes.clear();
        YourStory.filesToSend.clear();
        counterOfBox = 0;
        colorCounter = 0;
    }

    /**
     * Stores the flag in the state field and swaps the tick image between fullbox and emptybox. It
     * does not touch checkboxes or the counters, so callers must update those themselves.
     */
    public void setChecked(boolean state, ViewHolder v) {
        this.state = state;
        if (!state) {
            v.checkBox.setImageResource(R.drawable.emptybox);
        } else {
            v.checkBox.setImageResource(R.drawable.fullbox);
        }
    }
}
