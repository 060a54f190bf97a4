/*
 * Shows SRT subtitles in step with a MediaPlayer. setSubFile parses a file into a map keyed by
 * start time, and setPlayer supplies the clock. While the view is attached, it posts itself as a
 * Runnable every 300 ms to look up the text for the player's current position. Polling starts in
 * onAttachedToWindow and is cancelled in onDetachedFromWindow. Until both the player and the map
 * are set, each tick only reschedules itself.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.obdefen.support.helpers.IOHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Map;
import java.util.TreeMap;

public class SubtitleView extends AppCompatTextView implements Runnable {

    private static final String TAG = SubtitleView.class.getSimpleName();
    /**
     * Milliseconds between subtitle refreshes.
     */
    private static final int UPDATE_INTERVAL = 300;
    /**
     * Keys are start times in milliseconds. The TreeMap keeps them ascending, which lets
     * getTimedText stop early. The field is null until a file parses.
     */
    private Map<Long, Line> trackMap;
    private MediaPlayer player;

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each super.draw pass composites onto the same canvas, so semi-transparent pixels such as
        // a text shadow build up over the three passes.
        for (int i = 0; i < 3; i++) {
            super.draw(canvas);
        }
    }

    @Override
    public void run() {
        // getCurrentPosition throws IllegalStateException when the player is in an invalid state.
        // Catching it here keeps the polling loop alive.
        if (player != null && trackMap != null) {
            try {
                String s = getTimedText(player.getCurrentPosition());
                setText(s);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Can't set text", e);
            }
        }
        // Reposting on every tick keeps the loop running until removeCallbacks in
        // onDetachedFromWindow.
        postDelayed(this, UPDATE_INTERVAL);
    }

    /**
     * Scans entries in ascending start order and stops at the first start after the current time.
     * Among started entries, the last one whose end is still ahead wins; the start is inclusive
     * and the end exclusive. With blocks 1000–3000 and 2000–2500, time 2200 gives the second and
     * 2800 gives the first. With no match it returns an empty string, which clears the text.
     */
    private String getTimedText(long currentTime) {
        String result = "";

        for (Map.Entry<Long, Line> entry : trackMap.entrySet()) {
            if (currentTime < entry.getKey()) {
                break;
            }

            if (currentTime < entry.getValue().to) {
                result = entry.getValue().text;
            }
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        removeCallbacks(this);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void setSubFile(File file) {
        trackMap = openSubtitleFile(file);
    }

    /**
     * parse opened input stream sub format (srt)
     *
     * @param is InputStream
     * @return Map<Long, Line>
     */
    private static Map<Long, Line> parseSubtitle(InputStream is) throws IOException {
        LineNumberReader r = new LineNumberReader(new InputStreamReader(is, "UTF-8"));

        Map<Long, Line> out = new TreeMap<Long, Line>();

        // Blank lines between blocks are skipped. Each block is one index line, which is discarded,
        // then a timing line, then text lines, ended by a blank line or the end of the stream.
        String indexLine;
        while ((indexLine = r.readLine()) != null) {
            if (indexLine.trim().isEmpty()) {
                continue;
            }
            String timeString = r.readLine();
            StringBuilder lineBuilder = new StringBuilder();

            for (String tmp; (tmp = r.readLine()) != null && !tmp.trim().isEmpty(); ) {
                lineBuilder.append(tmp).append("\n");
            }

            // A timing line such as "00:01:02,500 --> 00:01:04,000" splits into start and end. The
            // parts keep their surrounding spaces, and parse trims them.
            String[] s = timeString.split("-->");
            long timeFrom = parse(s[0]);
            long timeTo = parse(s[1]);

            // If two blocks share a start time, the later one replaces the earlier. Trimming
            // removes the final appended newline.
            out.put(timeFrom, new Line(timeFrom, timeTo, lineBuilder.toString().trim()));
        }

        return out;
    }

    /**
     * parser time from string
     *
     * @param in String
     * @return long time stamp in milli-sec
     */
    private static long parse(String in) {
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        long milliseconds = 0;

        String[] t = in.split(":");
        hours = Long.parseLong(t[0].trim());
        minutes = Long.parseLong(t[1].trim());
        String[] s = t[2].split(",");
        seconds = Long.parseLong(s[0].trim());
        milliseconds = Long.parseLong(s[1].trim());

        return hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + milliseconds;
    }

    /**
     * open subtitle file (srt)
     * @param file File to opened
     * @return Parsed map
     */
    private Map<Long, Line> openSubtitleFile(File file) {
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            return parseSubtitle(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOHelper.closeQuietly(is);
        }

        return null;
    }

    /**
     * getTimedText reads only the end time and text. The start time repeats the map key.
     */
    private static class Line {
        long from;
        long to;
        String text;

        Line(long from, long to, String text) {
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }
}
