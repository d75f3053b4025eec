/*
 * Shows a privacy dialog. Cancel closes it; read opens the policy page in a browser only when a
 * network is connected or connecting, and otherwise shows a toast asking the user to connect.
 */
package com.callero.mathsmaster.mathsgames;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class PrivacyDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_dialog);
    }

    public void cancelClick(View view) {
        finish();
    }

    public void readClick(View view) {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // With no active network the info is null, which also counts as offline.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/home")));
                // Reached only if an activity took the intent; when none can, the exception is
                // swallowed and the dialog stays open.
                finish();
            } catch (ActivityNotFoundException e) {
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
