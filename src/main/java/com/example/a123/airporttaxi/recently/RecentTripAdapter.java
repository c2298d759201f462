/*
 * Binds a list of recent trips to cards in a RecyclerView. Each card shows the terminal as
 * destination, the date, and a weekday name in Persian or English chosen by the language string.
 * It also shows an origin name fetched from the trip's coordinates through Core.detectePoint off
 * the main thread. The adapter keeps a reference to the caller's list, so the item count and each
 * bind reflect that list as it is now. Tapping a card hands the trip and its position to the
 * IViewHolderClicks listener given at construction.
 */
package com.example.a123.airporttaxi.recently;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.data.RecentTripData;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;

public class RecentTripAdapter extends RecyclerView.Adapter<RecentTripAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes the owner makes appear on the next count or bind.
     */
    LinkedList<RecentTripData> trips;
    /**
     * Compared with "fa" on every bind to choose Persian digits and day names; any other value
     * gives English day names.
     */
    String language;
    IViewHolderClicks clickListener;
    Core core;


    public RecentTripAdapter(LinkedList<RecentTripData> list, String lng, Context context, IViewHolderClicks listener) {
        this.trips = list;
        this.language = lng;
        this.clickListener = listener;
        // One Core per adapter, reused by every bind for digit conversion and for the origin
        // lookup.
        core = new Core(context);
    }

    @Override
    public RecentTripAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View contactView = inflater.inflate(R.layout.card_recent_trip, parent, false);
        RecentTripAdapter.ViewHolder viewHolder = new RecentTripAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final RecentTripData data = trips.get(position);
        // The terminal name goes through toPersian in every language, while the date below is
        // converted only for "fa".
        holder.destinationText.setText(core.toPersian(data.getTerminalName()));
        holder.dateText.setText(language.equals("fa") ? core.toPersian(data.getDate()) : data.getDate());

        // Maps 0 to Saturday through 6 to Friday; for example, 3 with language "en" shows "Tue".
        // Any other value sets nothing, so a recycled card keeps the previous trip's day.
        switch (data.getDayOfWeek()) {
            case 0:
                holder.timeText.setText(language.equals("fa") ? "شنبه" : "Sat");
                break;
            case 1:
                holder.timeText.setText(language.equals("fa") ? "یکشنبه" : "Sun");
                break;
            case 2:
                holder.timeText.setText(language.equals("fa") ? "دوشنبه" : "Mon");
                break;
            case 3:
                holder.timeText.setText(language.equals("fa") ? "سه شنبه" : "Tue");
                break;
            case 4:
                holder.timeText.setText(language.equals("fa") ? "چهارشنبه" : "Wed");
                break;
            case 5:
                holder.timeText.setText(language.equals("fa") ? "پنج شنبه" : "Thu");
                break;
            case 6:
                holder.timeText.setText(language.equals("fa") ? "جمعه" : "Fri");
                break;
        }


        // Set again on every bind, so a click reports this trip and the position it had when
        // bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(data, position);
            }
        });

        // The origin name is looked up by coordinates on a background thread. The reply's
        // "message" field becomes the origin text, unless the holder was bound to another trip
        // meanwhile. On a null result only the error is logged, and originText keeps its previous
        // contents.
        holder.originText.setTag(data);
        // The Runnable runs on AsyncTask's shared serial executor, off the main thread; every bind
        // queues another lookup, including rebinds while scrolling.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                // Coordinates are sent as strings under the keys "Lat" and "Lng".
                jsonObject.addProperty("Lat", String.valueOf(data.getLatitude()));
                jsonObject.addProperty("Lng", String.valueOf(data.getLangitude()));
                Logger.d(jsonObject);

                core.detectePoint(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Logger.d(result);
                        if (result != null) {
                            String destination = result.get("message").getAsString();
                            // The check is by reference, so only the same RecentTripData object
                            // that was bound above counts as a match.
                            if (holder.originText.getTag() == data) holder.originText.setText(destination);
                        } else {
                            Logger.e("Zone: ERROR RESULT NULL", e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list; after changing that list the owner must refresh or
        // replace the adapter.
        return trips.size();
    }


    /**
     * Looks up the five card views once per inflated card, so every later bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView dateText;
        TextView originText;
        TextView destinationText;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.timeCardRecent);
            dateText = itemView.findViewById(R.id.dateCardRecent);
            originText = itemView.findViewById(R.id.originCardRecent);
            destinationText = itemView.findViewById(R.id.destinationCardRecent);
            cardView = itemView.findViewById(R.id.cardRecentTrip);

        }
    }


    public interface IViewHolderClicks {

        void onItemClick(RecentTripData data, int position);

    }

}
