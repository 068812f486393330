/*
 * Fills list rows for SharedBag entries, showing each line's msisdn, its consumed MB as text, and
 * a progress bar of consumed MB against consumed plus available MB. The phone number saved through
 * SharedPreferenceUtils is read once in the constructor. The row whose msisdn equals that number
 * shows imgI and txtI and hides lblNumber, while every other row does the reverse. Row views are
 * reused through a ViewHolderItem kept in each view's tag. Row count and row content both come
 * from the adapter's own data list.
 */
package com.pelsarel.prepago.mini.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.SharedBag;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedDataAdapter Class.
 * Adapter to show the shared data
 */
public class SharedDataAdapter extends ArrayAdapter<SharedBag> {
    /**
     * getCount and getView read this list, not ArrayAdapter's internal storage, so its size alone
     * decides how many rows appear.
     */
    List<SharedBag> data = new ArrayList<>();
    private Context contexto;
    String number;

    public SharedDataAdapter(Context context, int textViewResourceId, List<SharedBag> objects) {
        super(context, textViewResourceId, objects);
        contexto = context;
        // Read only once, so a phone number saved later is not seen by this adapter. If no number
        // was stored this is the empty string, and only a row with an empty msisdn would match it.
        number = new SharedPreferenceUtils(getContext()).getPhoneNumber();
        setData(objects);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so callers must trigger
     * the refresh themselves. A null list makes getCount throw NullPointerException.
     */
    public void setData(List<SharedBag> mData) {
        this.data = mData;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, which matches hasStableIds returning false.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder = null;
        if (convertView == null) {
            // The cast requires the adapter to be built with an Activity context, otherwise it
            // throws ClassCastException. Inflating with parent and false applies the parent's
            // layout params without attaching the view, because the list attaches it.
            LayoutInflater viewInflater = ((Activity) contexto).getLayoutInflater();
            convertView = viewInflater.inflate(R.layout.shared_data_item, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
            viewHolder.txtConsumption = (TextView) convertView.findViewById(R.id.txtConsumption);
            viewHolder.txtI = (TextView) convertView.findViewById(R.id.txtI);
            viewHolder.lblNumber = (TextView) convertView.findViewById(R.id.lblNumber);
            viewHolder.imgI = (ImageView) convertView.findViewById(R.id.imgI);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolderItem) convertView.getTag();

        }
        SharedBag objectItem = data.get(position);
        if (objectItem != null) {
            // Both branches set all three views, so a recycled row never keeps the visibility left
            // by a previous item. INVISIBLE keeps the hidden view's space, so the row layout does
            // not shift.
            if (objectItem.getMsisdn().equals(number)) {
                viewHolder.imgI.setVisibility(View.VISIBLE);
                viewHolder.txtI.setVisibility(View.VISIBLE);
                viewHolder.lblNumber.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imgI.setVisibility(View.INVISIBLE);
                viewHolder.txtI.setVisibility(View.INVISIBLE);
                viewHolder.lblNumber.setVisibility(View.VISIBLE);
            }
            viewHolder.txtNumber.setText(objectItem.getMsisdn());
            viewHolder.txtConsumption.setText(objectItem.getConsumedLineMb() + " MB");

            // Example: consumed 300 and available 700 give a max of 1000 and a progress of 300, so
            // the bar is 30% full. The int casts drop fractions, so 10.7 MB counts as 10.
            float consumidos = Float.valueOf(objectItem.getConsumedLineMb());
            float disponibles = Float.valueOf(objectItem.getAvailableLineMb());
            float totales = consumidos + disponibles;

            viewHolder.progressBar.setMax((int) totales);
            viewHolder.progressBar.setProgress((int) consumidos);

        }

        return convertView;
    }


    class ViewHolderItem {
        TextView txtNumber;
        TextView txtConsumption;
        ImageView imgI;
        TextView txtI, lblNumber;
        ProgressBar progressBar;


    }
}
