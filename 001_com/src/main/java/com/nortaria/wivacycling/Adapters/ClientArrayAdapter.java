/*
 * Lists client names; tapping a name asks for confirmation, then stores the chosen client in
 * default shared preferences and closes the hosting activity. The constructor reverses the
 * caller's list in place, and getView reads positions from the end, so the two reversals cancel
 * and rows appear in the order the list had when it was passed in. Confirming writes the client's
 * id under "userId", sets a global selected flag, and sets "centerUser" to false for the entry
 * named "center_owner" and true for any other. dt holds the name of the row bound last and is what
 * getFileName returns.
 */
package com.nortaria.wivacycling.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.ReferenceGlobalValue;

import java.util.Collections;
import java.util.List;

public class ClientArrayAdapter extends ArrayAdapter<ClientListModel> {

    private final Activity context;
    private final List<ClientListModel> list;
    /**
     * Default preferences of the context, written when a selection is confirmed.
     */
    SharedPreferences prefs;
    public ClientArrayAdapter(Activity context, final List<ClientListModel> list) {
        super(context, R.layout.client_list_row, list);
        this.context = context;
        // reverses the list passed in as well
        Collections.reverse(list);
        this.list = list;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    static class ViewHolder {
        protected TextView clientName;

    }
/**
 * Overwritten on each getView call, so it holds the most recently drawn row's name, not the tapped
 * one.
 */
String dt;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.client_list_row, null);
            final ViewHolder holder = new ViewHolder();

            holder.clientName = (TextView) view.findViewById(R.id.clientNameId);

            view.setTag(holder);
        } else {
            view = convertView;
        }
       final ViewHolder holder =  (ViewHolder) view.getTag();
        dt = list.get(list.size() - 1 - position).getClientName();
            // The marker name "center_owner" is shown through a string resource instead of as raw
            // text.
            if (dt.equals("center_owner")) {
                holder.clientName.setText(context.getResources().getString(R.string.center_owner));
            } else {
                holder.clientName.setText(dt);
            }

        // A new listener is set on each bind, replacing the recycled row's listener, so the
        // captured position and holder match the row now shown.
        holder.clientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Client selection")
       .setMessage("You selected client with the name:" + holder.clientName.getText().toString())
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {


        ReferenceGlobalValue.clientIsSelected=true;

            // commit writes synchronously; the branch below settles the final centerUser value:
            // false for center_owner, true for any other name.
            prefs.edit().putInt("userId",list.get(list.size() - 1 - position).getId()).commit();
            Log.d("USERID "," "+list.get(list.size() - 1 - position).getId());
            prefs.edit().putBoolean("centerUser", true).commit();
            if(list.get(list.size() - 1 - position).getClientName().equals("center_owner")){
                prefs.edit().putBoolean("centerUser",false).apply();}
                else
            {prefs.edit().putBoolean("centerUser",true).apply();}


                    // Closes the activity hosting the list once the choice is saved.
                    context.finish();
        }
      }).show();
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns dt, the name of whichever row getView bound most recently.
     */
    String getFileName() {
        return dt;
    }
}
