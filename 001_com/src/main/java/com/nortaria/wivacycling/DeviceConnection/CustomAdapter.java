package com.nortaria.wivacycling.DeviceConnection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivacycling.R;

import java.util.List;

/**
 *
 *La classe CustomAdapter è utilizzata come adattatore per il mio ListView
 *e rappresenta un layout personalizzato per gli elementi dei dispositivi
 *Bluetooth disponibili nella lista.
 */
public class CustomAdapter extends ArrayAdapter<Device> {

    /**
     * The list is handed to ArrayAdapter as is, so later changes to it show up only after
     * notifyDataSetChanged(). Every entry must be a non-null Device.
     */
    public CustomAdapter(Context context, List<Device> objects) {
        super(context, R.layout.preferences_custom_list_item, objects);
    }

    /**
    * getView(): Questo metodo è chiamato per ogni elemento nella lista per generare la vista
     * che rappresenta quell'elemento.
    * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows in the list and rows in the dropdown use the same layout and the same binding.
        return getViewOptimize(position, convertView, parent);
    }

    /**
    Viene definita una classe interna ViewHolder che contiene i riferimenti agli elementi
     * dell'interfaccia utente per ogni elemento della lista.
     * - @name Questo campo memorizza il TextView che mostra il nome del dispositivo.
     * - @number Questo campo memorizza il TextView che mostra l'indirizzo MAC del dispositivo.
     *
    * */
    private class ViewHolder {
        public TextView name;
        public TextView number;
    }

    /**
     * getViewOptimize(): Questo metodo è il fulcro del metodo getView().
     * Qui, viene creata una vista per ogni elemento, utilizzando un layout
     * inflater per inflare un layout personalizzato.
     * Vengono quindi associati i dati del dispositivo (nome e indirizzo MAC)
     * agli elementi dell'interfaccia utente.
     * Il metodo getViewOptimize() fa uso di un oggetto ViewHolder
     * per memorizzare i riferimenti agli elementi dell'interfaccia utente.
     * Questi riferimenti sono riutilizzati quando la vista viene riciclata.
     * */
    @SuppressLint("InflateParams")
    private View getViewOptimize(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row that this adapter built earlier, so it already
        // carries a ViewHolder tag.
        View rowView = convertView;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.preferences_custom_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.name = rowView.findViewById(R.id.name_textView_detail);
            viewHolder.number = rowView.findViewById(R.id.mac_textView_detail);
            // The holder is stored on the row, so recycled rows skip the findViewById lookups.
            rowView.setTag(viewHolder);

        } else {
            // This cast relies on the tag being set when the row is created. A row from another
            // source would fail here.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Every row is rebound on every call, so a recycled row never shows the previous device's
        // text.
        Device dispositivo = getItem(position);
        viewHolder.name.setText(dispositivo.getNome());
        viewHolder.number.setText(dispositivo.getmac());

        return rowView;
    }

    /**
     * getDropDownView(): Questo metodo gestisce la creazione della vista dropdown per la lista.
     * Funziona in modo simile a getViewOptimize(), ma è utilizzato solo per gli elementi
     * che appaiono quando la lista è aperta come menu a tendina.
     * */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ViewHolder viewHolder = null;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row. The spinner adds the returned view itself.
            rowView = inflater.inflate(R.layout.preferences_custom_list_item, parent,false);

            viewHolder = new ViewHolder();
            viewHolder.name = rowView.findViewById(R.id.name_textView_detail);
            viewHolder.number = rowView.findViewById(R.id.mac_textView_detail);

            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        Device dispositivo = getItem(position);
        viewHolder.name.setText(dispositivo.getNome());
        viewHolder.number.setText(dispositivo.getmac());

        return rowView;
    }
}
