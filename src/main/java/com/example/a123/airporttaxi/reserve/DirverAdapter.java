/*
 * Lists accepted drivers as selectable cards in a RecyclerView, with one row for each entry of
 * driverList. onCreateViewHolder inflates the card layout, and ViewHolder looks up its subviews
 * once for each inflated row. onBindViewHolder splits and formats the plate text and the car name.
 * It converts digits with Core.toPersian when the language is "fa" and sets the plate row's
 * direction from "en". Tapping a card reports that driver and its position through
 * IViewHolderClicks, stores the position in selectedPosition and rebinds every row, so only that
 * card is highlighted.
 */
package com.example.a123.airporttaxi.reserve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.room.AcceptedDriverData;
import com.example.a123.airporttaxi.room.Model;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DirverAdapter extends RecyclerView.Adapter<DirverAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public CardView cardDriverreserv;
        public TextView text;
        public TextView plq1;
        public TextView plq2;
        public LinearLayout plqLL;

        public ViewHolder(View itemView) {
            // We also create a constructor that accepts the entire item row
            // and does the view lookups to find each subview
            super(itemView);
            text = itemView.findViewById(R.id.carModel);
            plq1 = itemView.findViewById(R.id.p2c);
            plq2 = itemView.findViewById(R.id.p3c);
            plqLL = itemView.findViewById(R.id.plqLL);
            cardDriverreserv = itemView.findViewById(R.id.cardDriverreserv);

        }
    }
    /**
     * Read with the same position as driverList in onBindViewHolder, so it must hold at least as
     * many items as driverList, or get throws.
     */
    private List<Model> mModelList;
    /**
     * Backs the list: getItemCount returns its size, and each row binds driverList.get(position).
     */
    ArrayList<AcceptedDriverData> driverList;
    Context context;
    private IViewHolderClicks listener;
    /**
     * Only "fa" and "en" are tested. "fa" gives converted digits and the Persian car name, and
     * "en" gives a left-to-right plate row. Any other value gets the English car name and a
     * right-to-left plate row. It must not be null, since equals is called on it.
     */
    String language;
    Core core;


    public DirverAdapter(List<Model> modelList, ArrayList<AcceptedDriverData> driverList, Context context, String language,IViewHolderClicks listener) {
        this.driverList = driverList;
        this.context = context;
        mModelList = modelList;
        this.language = language;
        this.listener = listener;
        core = new Core(context);

    }

    /**
     * Called on a card tap, before the selection changes, with the tapped driver and the position
     * captured when that row was bound.
     */
    public interface IViewHolderClicks {
        void onTextClick(AcceptedDriverData acceptedDriverData, int position);
    }


    @Override
    public DirverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.card_driver, parent, false);

        // Return a new holder instance
        DirverAdapter.ViewHolder viewHolder = new DirverAdapter.ViewHolder(contactView);
        return viewHolder;
    }
    /**
     * -1 matches no real position, so all cards start with the plain background until one is
     * tapped.
     */
    private int selectedPosition = -1;


    @Override
    public void onBindViewHolder(DirverAdapter.ViewHolder holder, final int position) {
        // Get the data model based on position
        final AcceptedDriverData acceptedDriverData = driverList.get(position);
        mModelList.get(position);
        Logger.d(acceptedDriverData);
        // getPlq2() must hold at least five characters, because substring(2,5) throws otherwise,
        // and the lines below also read characters 0 to 5.
        Logger.e(acceptedDriverData.getPlq2().substring(2,5));
        holder.plqLL.setLayoutDirection(language.equals("en")? View.LAYOUT_DIRECTION_LTR :  View.LAYOUT_DIRECTION_RTL);


        // Set item views based on your views and data model
        holder.plq1.setText(language.equals("fa") ? core.toPersian(String.valueOf(acceptedDriverData.getPlq2().substring(0,3) + "-" + acceptedDriverData.getPlq2().substring(3,5)))
                : String.valueOf(acceptedDriverData.getPlq2().substring(0,3) + "-" + acceptedDriverData.getPlq2().substring(3,5)));
        holder.plq2.setText(language.equals("fa") ? core.toPersian(String.valueOf(acceptedDriverData.getPlq1()))
                : String.valueOf(acceptedDriverData.getPlq1()));
        holder.text.setText(language.equals("fa") ? core.toPersian(String.valueOf(acceptedDriverData.getCarName()))
                : String.valueOf(acceptedDriverData.getEnCarName()));


        // Both branches set a colour because holders are recycled, so a reused card would
        // otherwise keep the highlight of an earlier row.
        if (selectedPosition == position) {
            holder.cardDriverreserv.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ml_yellow));
        } else {
            holder.cardDriverreserv.setCardBackgroundColor(ContextCompat.getColor(context, R.color.whait));
        }
        // notifyDataSetChanged rebinds every visible row, which clears the old highlight and draws
        // the new one at selectedPosition.
        holder.cardDriverreserv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTextClick(acceptedDriverData,position);
                selectedPosition = position;
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public int getItemCount() {
        return driverList.size();
    }
}
