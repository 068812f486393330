/*
 * Feeds a list view with purchased packages, one row per PurchasedPackageTO showing its
 * description, its total megabytes as a whole number and its expiration date formatted by
 * CMUtils.VIEW_FORMATTER. Rows are recycled through a ViewHolderItem stored as the row's tag, so
 * the findViewById lookups happen only when a row is first inflated.
 */
package com.pelsarel.prepago.mini.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.models.PurchasedPackageTO;
import com.pelsarel.prepago.mini.utils.CMUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionAdapter extends ArrayAdapter<PurchasedPackageTO> {

    private Context contexto;
    /**
     * Row source for getCount and getView. setData assigns the caller's list itself, so later
     * changes to that list show up here.
     */
    List<PurchasedPackageTO> data = new ArrayList<>();

    public ConsumptionAdapter(Context context, int textViewResourceId, List<PurchasedPackageTO> objects) {
        super(context, textViewResourceId, objects);
        this.contexto = context;
        setData(objects);
    }

    /**
     * Swaps the backing list only; nothing here calls notifyDataSetChanged, so the caller must do
     * that before the list redraws. A null list makes getCount throw.
     */
    public void setData(List<PurchasedPackageTO> data) {
        this.data = data;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an id belongs to the slot and not to the package shown in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        ViewHolderItem viewHolder = null;
        //inflar cuando el view es nulo, crear instancia del viewholder y obtener las referencias afotitas
        if (convertView == null) {
            itemView = LayoutInflater.from(contexto).inflate(R.layout.consumption_list_item, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.packageName = (TextView) itemView.findViewById(R.id.packageName);
            viewHolder.packageSize = (TextView) itemView.findViewById(R.id.packageSize);
            viewHolder.txtPackageValidity = (TextView) itemView.findViewById(R.id.txtPackageValidity);
            itemView.setTag(viewHolder);
        } else {
            // Every row this method inflates gets a holder as its tag, so a recycled row always
            // yields a ViewHolderItem here.
            viewHolder = (ViewHolderItem) itemView.getTag();
        }
        PurchasedPackageTO objectItem = data.get(position);

        // A null entry leaves a recycled row showing whatever it displayed before.
        if (objectItem != null) {
            viewHolder.packageName.setText(objectItem.getDescription());
            // The int cast drops the fraction, so 1536.7 MB is shown as "1536".
            viewHolder.packageSize.setText("" + (int) objectItem.getMbTotals());
            viewHolder.txtPackageValidity.setText(CMUtils.VIEW_FORMATTER.format(objectItem.getExpirationDate()));

        }
        return itemView;
    }

    /**
     * Non-static inner class holding the three text views of one row.
     */
    class ViewHolderItem {
        TextView packageName;
        TextView packageSize;
        TextView txtPackageValidity;
    }

}
