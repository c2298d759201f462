package com.example.a123.airporttaxi.scannerFile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans one code and returns its text as the "result" extra with RESULT_OK; back returns
 * RESULT_CANCELED with no data. The camera runs only on a device that has one; a decoded text
 * arrives through handleResult either way.
 */
public class SimpleScannerActivity extends HappyCompatActivity {
    private DecoratedBarcodeView barcodeView;
    private boolean hasCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanner);
        barcodeView = findViewById(R.id.barcode_scanner);
        hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        // Once granted, the next onResume opens the camera.
        if (hasCamera && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                handleResult(result.getText());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCamera) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasCamera) {
            barcodeView.pause();
        }
    }

    /**
     * A decoded text: returned to the caller, and the scanner closes.
     */
    public void handleResult(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
