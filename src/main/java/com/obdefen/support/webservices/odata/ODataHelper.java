/*
 * Static helpers for OData wire formats: quoting string literals, converting between Joda DateTime
 * and UTC timestamp strings with millisecond precision, and extracting the "value" array from a
 * collection response. Input dates are padded or trimmed to exactly three fraction digits plus "Z"
 * before parsing. Output dates are formatted in UTC with no zone suffix.
 */
package com.obdefen.support.webservices.odata;

import android.util.Log;

import com.obdefen.support.webservices.odata.exceptions.ODataErrorParsingException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ODataHelper {

    private static final String TAG = ODataHelper.class.getSimpleName();

    private static final String ODATA_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String ODATA_DATE_DEFAULT_SUFFIX = ".000";
    /**
     * The input pattern ends in an offset, which is why the "Z" literal is swapped for "-0000"
     * before parsing.
     */
    private static DateTimeFormatter inputFormatter = DateTimeFormat.forPattern(ODATA_DATE_FORMAT + "Z");
    private static DateTimeFormatter outputFormatter = DateTimeFormat.forPattern(ODATA_DATE_FORMAT);


    public static String toOdataString(String string) {
        // Doubles embedded quotes, e.g. it's becomes 'it''s'; a null argument becomes 'null'
        // through String.valueOf.
        return "'" + String.valueOf(string).replace("'", "''") + "'";
    }

    public static String fromOdataString(String string) {
        // Drops only the first and last character; doubled quotes inside stay doubled.
        return string.substring(1, string.length() - 1);
    }

    public static DateTime dateFromOdataDate(String dateString) throws ODataErrorParsingException {
        if(dateString == null || dateString.isEmpty())
            return null;

        // Add ODATA_DATE_DEFAULT_SUFFIX if really missing
        int dateLengthDifference = ODATA_DATE_FORMAT.length() - 1 - dateString.length();
        if(dateLengthDifference > 0) {
            // E.g. "...ss.5Z" is 22 long, so the difference is 2 and "00" goes before "Z", giving
            // ".500Z"; a 20-character "...ssZ" gets all of ".000".
            if(dateString.endsWith("Z")) {
                dateString = dateString.replace(
                        "Z",
                        ODATA_DATE_DEFAULT_SUFFIX.substring(
                                ODATA_DATE_DEFAULT_SUFFIX.length() - dateLengthDifference,
                                ODATA_DATE_DEFAULT_SUFFIX.length()
                        ) + "Z");
            } else {
                // Without "Z" the start index is one higher because "Z" is appended too; e.g. a
                // 19-character "...ss" has difference 5 and gets ".000Z".
                dateString += ODATA_DATE_DEFAULT_SUFFIX.substring(
                        ODATA_DATE_DEFAULT_SUFFIX.length() - dateLengthDifference + 1,
                        ODATA_DATE_DEFAULT_SUFFIX.length()
                ) + "Z";
            }
        } else if(dateLengthDifference < 0) {
            // Remove some milliseconds if too much
            dateString = dateString.substring(0, dateString.length() + dateLengthDifference - 1) + "Z";
        }

        DateTime date = null;
        try {
            // A parse failure is logged and yields null, so callers must handle a null date.
            date = inputFormatter.parseDateTime(dateString.replace("Z", "-0000"));
        } catch(IllegalArgumentException e) {
            Log.e(TAG, "Can't create DateTime from date string", e);
        }
        return date;
    }

    public static String toOdataDate(DateTime date) {
        if (date != null) {
            // Shifted to UTC first, because the output pattern carries no offset.
            return date.withZone(DateTimeZone.forOffsetHours(0)).toString(outputFormatter);
        } else {
            return null;
        }
    }

    /**
     * Parses into a generic Map and casts its "value" entry. A missing entry gives null, and any
     * parsing or cast failure is rethrown as ODataErrorParsingException.
     */
    public static ArrayList<Map<String, Object>> buildResultCollectionFromResponse(String response) throws ODataErrorParsingException {
        try {
            Gson gson = new GsonBuilder().setDateFormat(DateFormat.FULL).create();
            Map<String, Object> resultMap = gson.fromJson(response, Map.class);
            return (ArrayList<Map<String, Object>>) resultMap.get("value");
        } catch (Exception e) {
            throw new ODataErrorParsingException(e);
        }
    }
}
