/*
 * Builds the language choice from a radio group, preselected from the saved language that
 * Core.getLanguage reads through context. The yes button maps the checked button to "en" or "fa"
 * and passes it to the host. The no button passes nothing. The host is the listener set in
 * onAttach.
 */
package com.example.a123.airporttaxi.multiLng;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;

/**
 * Offers Persian or English, the saved language chosen at first. Yes hands the choice to the
 * host, no only tells it to close this.
 */
public class MultiLanguage extends Fragment {
    private OnFragmentInteractionListener mListener;
    private Context context;

    public MultiLanguage() {
    }

    /**
     * The context is kept so the preselection can be read. onAttach replaces it with the host
     * activity before onCreateView runs, so the no-argument form works once attached.
     */
    public MultiLanguage(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_language, container, false);
        final RadioGroup languages = view.findViewById(R.id.lng_group);
        // Any saved value other than "en" preselects Persian.
        languages.check(Core.getLanguage(context).equals("en") ? R.id.lng_en : R.id.lng_fa);
        view.findViewById(R.id.lng_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked id other than lng_en is reported as "fa".
                mListener.onYesCiicked(languages.getCheckedRadioButtonId() == R.id.lng_en ? "en" : "fa");
            }
        });
        view.findViewById(R.id.lng_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNoClicked();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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
        // Dropping the listener keeps the detached activity from being held; clicks after this
        // point would have no host.
        mListener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onYesCiicked(String lng);

        void onNoClicked();
    }
}
