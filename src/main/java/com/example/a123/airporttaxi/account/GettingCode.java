/*
 * Fragment where the user types a received code; it passes the code, or a request for a new one,
 * to its host. onAttach requires the host activity to implement OnFragmentInteractionListener and
 * keeps it as mListener until onDetach, and the two buttons call its methods. When lng is "fa",
 * each edit is rewritten through core.toPersian, with the et_change flag keeping the rewrite from
 * triggering itself.
 */
package com.example.a123.airporttaxi.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

public class GettingCode extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Toggled on each text change; true means the next change is the rewrite this listener itself
     * made.
     */
    private boolean et_change=false;
    private OnFragmentInteractionListener mListener;
    /**
     * Language code deciding whether typed text is rewritten; the no-argument constructor takes
     * the device language.
     */
    private String lng="";
    private Context context;
    private Core core;

    public GettingCode() {
        // Delegates with a null context, so in this case core is built from null.
        this(null, Locale.getDefault().getLanguage());
    }

    public GettingCode(Context context,String Lng) {
        this.lng=Lng;
        this.context=context;
        core=new Core(context);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_getting_code, container, false);
        MaterialButton gettingCode=view.findViewById(R.id.checking_pass);
        Button tryAgain=view.findViewById(R.id.try_again);
        TextInputEditText code=view.findViewById(R.id.input_code);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this method again before it returns, and that nested call
                // finds the flag true, clears it and does nothing. For example, typing one digit
                // makes the outer call set true, setText re-enters and sets false, and the next
                // keystroke is handled normally.
                if(et_change){
                    et_change=false;
                    // This avoid recursive
                }else {
                    et_change=true;
                    if(lng.equals("fa")){
                        // Read before setText, which resets the cursor, so the position can be
                        // restored afterwards.
                        int newCursorPosition = code.getSelectionEnd();
                        String after = core.toPersian(s.toString());
                        code.setText(after);
                        // Math.max and Math.min because cursor must not exceed start or end of text
                        code.setSelection(Math.min(Math.max(0, newCursorPosition), code.getText().toString().length()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mListener is set only between onAttach and onDetach.
                mListener.onTryAgain();
            }
        });
        gettingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the code as the field shows it, which in "fa" mode has already been
                // through core.toPersian.
                mListener.onCheckPassClicked(code.getText().toString());
            }
        });
        return view ;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host without the interface fails when the fragment attaches, not at the first
            // click.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to its activity after detach.
        mListener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onCheckPassClicked(String code);
        void onTryAgain();
    }
}
