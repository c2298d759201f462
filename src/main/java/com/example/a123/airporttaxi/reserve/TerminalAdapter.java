/*
 * Shows one card per TerminalData entry. The label depends on language: "fa" gives the Persian
 * name passed through core.toPersian, and any other value gives the English name. Tapping a card
 * reports the terminal and its position to the IViewHolderClicks listener, records the position
 * and redraws every row. getItemCount follows terminals; the model list must be at least as long,
 * or binding a row fails.
 */
package com.example.a123.airporttaxi.reserve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.data.TerminalData;
import com.example.a123.airporttaxi.room.Model;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TerminalAdapter extends RecyclerView.Adapter<TerminalAdapter.ViewHolder> {


    ArrayList<TerminalData> terminals;
    String language;
    Core core;
    private List<Model> mModelList;
    private IViewHolderClicks listener;

    /**
     * -1 means no terminal has been chosen yet.
     */
    private int selectedPosition = -1;

    public TerminalAdapter(List<Model> modelList, ArrayList<TerminalData> terminals, Context context, String language, IViewHolderClicks iViewHolderClicks) {
        this.terminals = terminals;
        mModelList = modelList;
        this.language = language;
        this.listener = iViewHolderClicks;
        // Core is built from the constructor's context and used only for toPersian when labelling
        // rows.
        this.core = new Core(context);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches item views itself.
        View contactView = inflater.inflate(R.layout.card_terminal, parent, false);

        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final TerminalData data = terminals.get(position);
        // Throws IndexOutOfBoundsException when mModelList has fewer entries than terminals.
        mModelList.get(position);


        Logger.d(data);
        // A null language throws here, because equals is called on it.
        holder.text.setText(language.equals("fa") ? core.toPersian(data.getFaTerminal()) : data.getEnTerminal());
        holder.cardLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is reported to the listener.
                // notifyDataSetChanged then rebinds every row, which also refreshes those captured
                // positions.
                listener.onTerminalClick(data, position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount() {
        return terminals.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLiner;
        public TextView text;
        public CardView cardTerminal;

        /**
         * The child views are looked up once, when the holder is created, and reused on every
         * rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.textTerminal);
            cardLiner = itemView.findViewById(R.id.terminalLL);
            cardTerminal = itemView.findViewById(R.id.cardTerminal);

        }
    }


    public interface IViewHolderClicks {
        void onTerminalClick(TerminalData terminal, int position);
    }
}
