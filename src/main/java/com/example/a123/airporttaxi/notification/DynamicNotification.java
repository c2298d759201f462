/*
 * Picks a dialog layout from the "type" extra that the messaging service sets for "dynamic"
 * payloads: "one" loads the plain dialog and "two" loads the two-button dialog.
 */
package com.example.a123.airporttaxi.notification;

import android.os.Bundle;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.R;

public class DynamicNotification extends HappyCompatActivity {
    String notificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationType=getIntent().getStringExtra("type");

        // Any other type value leaves the activity with no content view set.
        if (notificationType.equals("one")){
            setContentView(R.layout.dialog);

        }else if (notificationType.equals("two")){
            setContentView(R.layout.dialog_2_btn);
        }
    }
}
