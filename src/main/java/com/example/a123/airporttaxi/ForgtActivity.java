/*
 * Scans a barcode as soon as the screen opens and sends the user on according to the result.
 * onCreate starts SimpleScannerActivity with request code 1. onActivityResult accepts a result
 * starting with "M": it saves the code through Core.saveBarCodeId and opens OtherViewForget in a
 * fresh task, with withScanner set to true. Every other outcome returns to MainActivity. Pressing
 * Back also returns to MainActivity.
 */
package com.example.a123.airporttaxi;

import android.content.Intent;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.scannerFile.SimpleScannerActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.orhanobut.logger.Logger;

public class ForgtActivity extends HappyCompatActivity {

    public LinearLayout bagInformation;
    public Button sendForgetInfo;//ارسال
    public AutoCompleteTextView mForgetTools; // ابزار فراموشی
    public LinearLayout mobileInformation;
    public AutoCompleteTextView autoCompleteMobileBrand;//برند موبایل
    public AutoCompleteTextView autoCompleteTextView;
    public LinearLayout elseInformation;//متفرقه
    public String tn;


    Core core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgt);
        getIntent();
        getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
        Intent newintent = new Intent(ForgtActivity.this, SimpleScannerActivity.class);
        startActivityForResult(newintent, 1);
        // Created after the scanner starts; this works because the result arrives in a later
        // callback on the main thread, after onCreate has returned.
        core = new Core(ForgtActivity.this);


    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(requestCode);
        Logger.d(resultCode);
        Logger.d(data);
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // String.valueOf turns a missing extra into "null", which fails the "M" check and falls to
        // the else branch.
        if (resultCode != RESULT_CANCELED && String.valueOf(data.getStringExtra("result")).startsWith("M")) {

            core.saveBarCodeId(String.valueOf(data.getStringExtra("result")));

            final Intent intent = new Intent(this, OtherViewForget.class);
            intent.putExtra("withScanner", true);
            // Clearing the task removes this activity as well, so this branch does not call
            // finish().
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);


        } else {
            // A toast appears only when a result came back with the wrong prefix; a cancel with no
            // result returns silently.
            if (data != null && data.hasExtra("result") && !String.valueOf(data.getStringExtra("result")).startsWith("M"))
                Toast.makeText(ForgtActivity.this, "بارکد نا معتبر است", Toast.LENGTH_LONG).show();
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }
    }
}
