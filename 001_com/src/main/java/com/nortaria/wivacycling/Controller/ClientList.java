/*
 * Builds the client picker screen. It binds a ClientArrayAdapter to the list view, then reads the
 * clients saved in default shared preferences under numbered keys. It adds one ClientListModel per
 * client to the adapter, in the saved order.
 */
package com.nortaria.wivacycling.Controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.nortaria.wivacycling.Adapters.ClientArrayAdapter;
import com.nortaria.wivacycling.Adapters.ClientListModel;
import com.nortaria.wivacycling.Live.GlobalFooterButtons;
import com.nortaria.wivacycling.Live.InsolFooterButtons;
import com.nortaria.wivacycling.Live.SaddleFooterButtons;
import com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary.PressureGraphic;
import com.nortaria.wivacycling.R;
import com.nortaria.wivacycling.Utility.TypeFace;

import java.util.ArrayList;
import java.util.Vector;

public class ClientList extends Activity{
	public ClientArrayAdapter adapter;
	public ListView listView;
	ArrayList<ClientListModel> clientNames = new ArrayList<ClientListModel>();
	ListView list;

	SharedPreferences prefs;
	GlobalFooterButtons globalFooterButtons;
	SaddleFooterButtons saddleFooterButtons;
	InsolFooterButtons insolFooterButtons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_client);
		new TypeFace(this);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PressureGraphic.isAllowed = false;
		adapter = new ClientArrayAdapter(this,
				clientNames);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		int i = 0;
		int id = 0;
		Vector<Integer> arrayOfIds = new Vector<Integer>();
		Vector<String> arrayOfNames = new Vector<String>();
		
		// Clients are stored under consecutive keys "<n>id" / "<n>name" until a missing id
		while(id>=0){
			
			id = prefs.getInt(i+"id", -1);
			// A missing name falls back to a single space; only the id decides whether the entry
			// is kept.
			String name = prefs.getString(i+"name", " ");
			
			
			if(id>=0){
				arrayOfIds.add(id);	
				arrayOfNames.add(name);		
			}
	
			i++;
		}
		
		// The id and name vectors are filled in step, so index i pairs each id with its own name.
		for(i=0; i < arrayOfIds.size(); i++){
			ClientListModel m = new ClientListModel();
			
			m.setClientName(arrayOfNames.elementAt(i));
			m.setId(arrayOfIds.elementAt(i));
			
			adapter.add(m);
		}

		
	}
}
