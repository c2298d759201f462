package com.example.a123.airporttaxi.datepickerType;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.google.android.material.button.MaterialButton;
import com.orhanobut.logger.Logger;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TimePickerFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class TimePickerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context context;


    private OnFragmentInteractionListener mListener;

    Core core = null;
    private String lng = null;

    /** Used when the framework recreates the fragment; onAttach then sets core and lng. */
    public TimePickerFragment() {
    }

    public TimePickerFragment(Context context, String lng) {
        this.context = context;
        this.lng = lng;
        core = new Core(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so lng and core are still set after
        // a rotation.
        setRetainInstance(true);
        getArguments();
    }

    /**
     * This looks up the platform's "time_header" view by name. If the picker layout has no such
     * view, the lookup finds nothing and the header stays visible.
     */
    private void hideTimeHeaderLayout(TimePicker timePicker) {
        int timeHeaderId = Resources.getSystem().getIdentifier("time_header", "id", "android");
        //get time header layout
        View timeHeaderLayout = timePicker.findViewById(timeHeaderId);
        // check to make sure time header layout is not null before
        // proceeding in order to avoid null pointer exception
        if (timeHeaderLayout != null)
            //hide time header
            timeHeaderLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        final TimePicker timePicker = view.findViewById(R.id.timePicker);
        final TextView timePickedTexr = view.findViewById(R.id.date_picked);
        MaterialButton noMBtn = view.findViewById(R.id.no);
        MaterialButton yesMBtn = view.findViewById(R.id.yes);

        // The picker shows a 12-hour clock, but the listener still receives hourOfDay in the range
        // 0 to 23.
        timePicker.setIs24HourView(false);
        hideTimeHeaderLayout(timePicker);

        // These arrays let the listener store values. Both start at the time the picker shows, so
        // confirming before any change sends that time.
        final int[] hourF = {timePicker.getCurrentHour()};
        final int[] minuteF = {timePicker.getCurrentMinute()};
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // lng must not be null because equals is called on it. Only "fa" routes the text
                // through core.toPersian. The minute comes before the hour, so 14:05 shows as "5 :
                // 14".
                if (TimePickerFragment.this.lng.equals("fa"))
                timePickedTexr.setText(core.toPersian(minute + " : " + hourOfDay));
                else timePickedTexr.setText( minute + " : " + hourOfDay);
                hourF[0] = hourOfDay;
                minuteF[0] = minute;
            }
        });


        noMBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTimePicked(hourF[0], minuteF[0]);
            }
        });

        yesMBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCloseTimeFragment();
            }
        });

        return view;
    }

    /**
     * When the fragment is hidden, onDetach is called directly. That only runs the override below,
     * and the fragment stays added to its manager.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Logger.d("!hidden", hidden);
        } else {
            Logger.d("hidden");
            onDetach();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (core == null) {
            core = new Core(context);
            lng = Core.getLanguage(context);
        }
        // The host must implement the listener interface, or attaching this fragment throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * hourOfDay is in 24-hour form, 0 to 23, even though the picker displays 12-hour time.
         */
        void onTimePicked(int hourOfDay, int minute);

        void onCloseTimeFragment();
    }
}
