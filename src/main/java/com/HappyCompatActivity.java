package com;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.a123.airporttaxi.R;

import java.util.Locale;

/**
 * Base of every activity: the language wrapper each one applies in attachBaseContext, and the
 * shared progress dialog.
 */
public class HappyCompatActivity extends AppCompatActivity {
    private AlertDialog progressDialog;

    /**
     * Returns a context whose configuration has the locale of lang, with the layout direction that
     * locale reads in. The default Locale is set too, as callers read Locale.getDefault() later.
     */
    public static Context updateResources(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Shows the progress dialog, replacing one already shown, or hides it. It cannot be cancelled;
     * only its own button closes it.
     */
    public void showProgress(boolean show, Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (show) {
            View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_progress_one, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.CustomDialog);
            dialog.setView(dialogLayout);
            dialogLayout.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            progressDialog = dialog.create();
            progressDialog.show();
        }
    }
}
