/*
 * Debug screen that dumps the log buffer through a logcat child process at creation. It shows the
 * dump in a scroll view scrolled to the end and passes the shown text to MailHelper when the send
 * button is pressed.
 */
package com.brarera.iqos.main.activities.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;
import com.brarera.iqos.reader.helpers.MailHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Debug screen showing this process's log; the button sends it by e-mail.
 */
public class LogsActivity extends AbstractIQOSActivity {

    private TextView logsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);
        logsView = (TextView) findViewById(R.id.logs_text);
        logsView.setText(readLogs());
        ScrollView scrollView = (ScrollView) findViewById(R.id.logs_scroll);
        // Posting waits until the new text has been laid out, so the scroll reaches its real
        // bottom.
        scrollView.post(LogsActivityScrollRunnable.create(scrollView));
        findViewById(R.id.send_logs_button).setOnClickListener(LogsActivityClickListener.create(this));
    }

    /**
     * Scrolls to the newest entries at the bottom.
     */
    static void scrollToBottom(ScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    static void sendLogs(LogsActivity activity, View view) {
        // Sends the text as currently shown, read at click time, not a fresh dump.
        MailHelper.createMail(activity, activity.logsView.getText().toString(), "Logs");
    }

    private String readLogs() {
        StringBuilder logs = new StringBuilder();
        try {
            // The -d option prints the current buffer and exits, which lets the read loop end; -v
            // time prefixes each line with its time.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                logs.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // On failure the error text is shown after any lines already read.
            logs.append(e.toString());
        }
        return logs.toString();
    }
}
