/*
 * Shows a Persian calendar with a date label and two buttons, and reports the choice to the host
 * activity through OnFragmentInteractionListener. Tapping a day fills the label and remembers that
 * date; the no button delivers the remembered date and the yes button asks the host to close. Both
 * button handlers use mListener, which only onAttach sets, so the host must implement the
 * interface.
 */
package com.example.a123.airporttaxi.datepickerType;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.google.android.material.button.MaterialButton;

import ir.mirrajabi.persiancalendar.PersianCalendarView;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PersianDatePicker.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class PersianDatePicker extends Fragment {
    private static final String TAG = "PersianDatePicker";

    private Context context = null;
    private Core core = null;


    private OnFragmentInteractionListener mListener;

    /** Used when the framework recreates the fragment; onAttach then builds core from the host. */
    public PersianDatePicker() {
    }

    /**
     * Builds core right away from the given context, so onAttach keeps this instance instead of
     * creating another.
     */
    public PersianDatePicker(Context context) {
        this.context = context;
        core = new Core(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_persian_date_picker, container, false);
        PersianCalendarView calendarView = view.findViewById(R.id.persian_calendar);
        TextView dateSelected = view.findViewById(R.id.date_picked);
        MaterialButton noMBtn = view.findViewById(R.id.no);
        MaterialButton yesMBtn = view.findViewById(R.id.yes);
        calendarView.getCalendar();
        // A one-element array lets the anonymous day listener change the selection while the
        // variable stays effectively final; it holds null until a day is tapped.
        final PersianDate[] selectedDate = {null};
        calendarView.setOnDayClickedListener(new OnDayClickedListener() {
            @Override
            public void onClick(PersianDate persianDate) {
                // Joins the parts without zero padding, so year 1402, month 7, day 5 becomes
                // "1402/7/5" before core.toPersian formats it for the label.
                dateSelected.setText(core.toPersian(persianDate.getYear() + "/" + persianDate.getMonth() + "/" + persianDate.getDayOfMonth()));
                selectedDate[0] = persianDate;
            }
        });

        noMBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever day was last tapped, which is null if none has been chosen yet.
                mListener.onDateClick(selectedDate[0]);
            }
        });

        yesMBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the host to close; the remembered date is not passed along.
                mListener.closePersianFragment();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Skipped when the Context constructor already built core; needed after framework
        // recreation, when the no-arg constructor leaves it null.
        if (core == null) core = new Core(context);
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
        void onDateClick(PersianDate persianDate);

        void closePersianFragment();
    }
}
