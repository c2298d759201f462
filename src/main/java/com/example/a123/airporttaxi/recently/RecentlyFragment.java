/*
 * Bottom sheet showing one recent trip in detail: driver name, the three plate parts, destination
 * terminal, reservation code, date and price in toman, with digits passed through Core.toPersian
 * when the language is "fa". The origin is filled in later from a coordinate lookup through
 * Core.detectePoint, run off the main thread. The three-argument constructor also stores the
 * language and trip in the arguments Bundle, and onCreate reads them back from there when the
 * system rebuilds the sheet with the empty constructor. The close button posts a CloseFragment
 * event for the host instead of dismissing the sheet itself.
 */
package com.example.a123.airporttaxi.recently;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.data.RecentTripData;
import com.example.a123.airporttaxi.event.CloseFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class RecentlyFragment extends BottomSheetDialogFragment {

    /**
     * Set by the three-argument constructor, or taken from getContext in onCreate for a rebuilt
     * sheet; used only to build core.
     */
    Context context;
    String language;
    /**
     * A null value in onCreate marks an instance rebuilt through the empty constructor.
     */
    RecentTripData tripData;
    Core core;

    /**
     * The system recreates the sheet through this one; onCreate then takes the host as context
     * and the language and trip from the arguments.
     */
    public RecentlyFragment() {
    }

    @SuppressLint("ValidFragment")
    public RecentlyFragment(Context context, String language, RecentTripData data) {
        this.context = context;
        this.language = language;
        this.tripData = data;
        // Copies the values into the arguments so a rebuilt sheet can recover them; putParcelable
        // requires RecentTripData to be Parcelable.
        Bundle arguments = new Bundle();
        arguments.putString("language", language);
        arguments.putParcelable("tripData", data);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are already set only when the three-argument constructor ran; otherwise all
        // three come from the arguments and the host context.
        if (tripData == null) {
            context = getContext();
            language = getArguments().getString("language");
            tripData = getArguments().getParcelable("tripData");
        }
        // Built here rather than in the constructor, so a rebuilt sheet gets one too.
        core = new Core(context);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_fregment_recent_detail, container, false);


        TextView driverName = v.findViewById(R.id.driver_name);
        v.findViewById(R.id.service_type);
        TextView plate3 = v.findViewById(R.id.Iranfter);
        TextView plate2 = v.findViewById(R.id.secondplq);
        TextView plate1 = v.findViewById(R.id.firstplq);
        TextView originCardRecent = v.findViewById(R.id.originCardRecent);
        TextView destinationCardRecent = v.findViewById(R.id.destinationCardRecent);
        TextView price = v.findViewById(R.id.price);
        TextView consistency_code = v.findViewById(R.id.consistency_code);
        TextView date = v.findViewById(R.id.date);
        ImageButton close_fragment = v.findViewById(R.id.close_fragment);


        // With no driver name the field shows a single space; otherwise it shows the first and
        // last names joined by a space.
        driverName.setText(tripData.getDriverName() == null ? " " : tripData.getDriverName() + " " + tripData.getDriverLName());
        plate1.setText(this.language.equals("fa") ? core.toPersian(String.valueOf(tripData.getPlate())) : String.valueOf(tripData.getPlate()));
        plate2.setText(this.language.equals("fa") ? core.toPersian(String.valueOf(tripData.getPlate2())) : String.valueOf(tripData.getPlate2()));
        plate3.setText(this.language.equals("fa") ? core.toPersian(String.valueOf(tripData.getPlate3())) : String.valueOf(tripData.getPlate3()));
        destinationCardRecent.setText(this.language.equals("fa") ? core.toPersian(tripData.getTerminalName()) : tripData.getTerminalName());
        consistency_code.setText(this.language.equals("fa") ? core.toPersian(String.valueOf(tripData.getReservedCode())) : String.valueOf(tripData.getReservedCode()));
        // Unlike the fields above, the date goes through toPersian in every language.
        date.setText(core.toPersian(tripData.getDate()));
        // A null price becomes "0" before conversion, so the text is the converted zero followed
        // by the toman string.
        price.setText((core.toPersian(tripData.getPrice() == null ? core.toPersian("0") : tripData.getPrice())) + " " + this.getResources().getString(R.string.text_toman));

        // Same origin lookup as on the list cards, but this sheet holds a single trip, so the
        // reply is written without a tag check.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Lat", String.valueOf(tripData.getLatitude()));
                jsonObject.addProperty("Lng", String.valueOf(tripData.getLangitude()));
                Logger.d(jsonObject);
                core.detectePoint(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Logger.d(result);
                        if (result != null) {
                            String destination = result.get("message").getAsString();
                            originCardRecent.setText(destination);
                        } else {
                            Logger.e("Zone: ERROR RESULT NULL", e);
                        }
                    }
                });

            }
        });

        close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delivered only while RecentlyTrip is registered, between its onStart and onStop;
                // its subscriber dismisses the sheet it has stored.
                EventBus.getDefault().post(new CloseFragment());
            }
        });

        return v;
    }
}
