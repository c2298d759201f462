/*
 * Inflates the phone-number form and, while the language is "fa", rewrites each edit through
 * core.toPersian so the field always shows Persian digits. The get-code button hands the field's
 * current text to the host activity. The host is the listener set in onAttach, so the button works
 * only between onAttach and onDetach. lng is fixed at construction and decides the digit
 * conversion for the life of the fragment.
 */
package com.example.a123.airporttaxi.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;

import java.util.Locale;

/**
 * First step of the phone login: the number field and the button that asks for a code. In
 * Persian the digits typed are shown as Persian digits.
 */
public class LoginFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private String lng;
    private Core core;

    public LoginFragment() {
        // The no-argument form, which the framework uses when it recreates a fragment, takes the
        // language from the default Locale, and updateResources in HappyCompatActivity sets that
        // default to the app language.
        this(null, Locale.getDefault().getLanguage());
    }

    public LoginFragment(Context context, String Lng) {
        this.lng = Lng;
        core = new Core(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        final EditText number = view.findViewById(R.id.input_number);
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // lng must be non-null here. Any language other than "fa" leaves the text exactly
                // as typed.
                if (lng.equals("fa")) {
                    String persian = core.toPersian(s.toString());
                    // The replace runs this again, and then nothing is left to change.
                    if (!persian.equals(s.toString())) {
                        s.replace(0, s.length(), persian);
                    }
                }
            }
        });
        view.findViewById(R.id.get_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and sent as displayed, so in Persian the number
                // reaches the host with Persian digits, not ASCII ones.
                mListener.onGetPassClicked(number.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, at attach time, surfaces a wrong host at once instead of at the first
        // button tap.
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
        // Clearing the listener stops the fragment from holding the detached activity.
        mListener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onGetPassClicked(String pNumber);
    }
}
