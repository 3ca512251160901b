/*
 * Shows a form prefilled with the stored remote log host and port. Save hands both strings to
 * RemoteLogConfig.save, which reconfigures RemoteLog and persists them, and a tap on the content
 * view closes without saving.
 */
package com.lorrevel.remotelog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;

public class RemoteLogActionsActivity extends Activity {

    private TextInputLayout ipAddressInput;
    private TextInputLayout portInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_log_configuration);
        ipAddressInput = (TextInputLayout) findViewById(R.id.input_java_ip_address);
        portInput = (TextInputLayout) findViewById(R.id.input_java_ip_port);

        // getHost and getPort return empty strings until RemoteLogConfig.init has run, so the
        // fields then start blank.
        ipAddressInput.getEditText().setText(RemoteLogConfig.getHost());
        portInput.getEditText().setText(RemoteLogConfig.getPort());

        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ipAddress = ipAddressInput.getEditText().getText().toString();
                String port = portInput.getEditText().getText().toString();
                // Input is not checked here; an empty host or port turns remote logging off inside
                // RemoteLog.configure.
                RemoteLogConfig.save(ipAddress, port);
                finish();
            }
        });
        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
