/*
 * Keeps a process-wide, in-memory log of weather and location events. Each log method wraps a
 * RecordType and a formatted message in a timestamped LogRecord and appends it to a list capped at
 * 48 entries, which drops the oldest entries first. getRecords returns a sorted copy with the
 * newest record first, so callers never hold the live list. The single instance is created on the
 * first getInstance call, and the records last only as long as that instance. Each RecordType
 * carries an icon resource id and a text resource id for showing a record.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.garvotec.android.makeyourclock.R;

public class WeatherLog {

    /**
     * The records are copied into a new ArrayList before sorting, so the bounded list keeps its
     * insertion order and later adds don't change the returned list. Collections.sort is stable,
     * so records that share a millisecond keep their insertion order among themselves, oldest
     * first.
     */
    public List<LogRecord> getRecords() {
        final List<LogRecord> list = new ArrayList<LogRecord>(records);
        Collections.sort(list, new Comparator() {
            public int compare(Object logRecord, Object logRecord2) {
                return compareByTimestamp((LogRecord) logRecord, (LogRecord) logRecord2);
            }

            // The later timestamp compares first, so a newer record sorts ahead of an older one.
            public int compareByTimestamp(LogRecord logRecord, LogRecord logRecord2) {
                // Long.compare is used instead of subtracting the two longs, so very distant
                // timestamps cannot overflow into the wrong sign.
                return Long.compare(logRecord2.timestamp, logRecord.timestamp);
            }
        });
        return list;
    }

    /**
     * One immutable log entry. Records are equal only when timestamp, type and message all match,
     * a null message matching a null one, and hashCode mixes the same three fields.
     */
    public static class LogRecord {

        public final long timestamp;

        public final RecordType type;

        public final String message;

        LogRecord(RecordType type, String message) {
            // The timestamp is the moment the log call ran. Two records of the same type and
            // message created in the same millisecond are therefore equal.
            this.timestamp = System.currentTimeMillis();
            this.type = type;
            this.message = message;
            Log.d("MakeYourClock", "new Record created(): " + type + "/" + message);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LogRecord logRecord = (LogRecord) o;

            if (timestamp != logRecord.timestamp) return false;
            if (message != null ? !message.equals(logRecord.message) : logRecord.message != null) return false;
            if (type != logRecord.type) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = type.hashCode();
            result = 31 * result + (message != null ? message.hashCode() : 0);
            result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
            return result;
        }
    }

    /**
     * There are nine types. The three OK types and the altitude warning use the info icon, and the
     * other five use the alert icon.
     */
    public static enum RecordType {
        OK_LOCATION_DETECTED(android.R.drawable.ic_dialog_info,
                R.string.weather_log_activity_record_type_location_detected),
        OK_WEATHER_LOADED(android.R.drawable.ic_dialog_info,
                R.string.weather_log_activity_record_type_weather_loaded),
        OK_CURRENT_WEATHER_LOADED(android.R.drawable.ic_dialog_info,
                R.string.weather_log_activity_record_type_current_weather_loaded),
        ERROR_SECURITY(android.R.drawable.ic_dialog_alert,
                R.string.weather_log_activity_record_type_security_error),
        ERROR_UNKNOWN_LOCATION(android.R.drawable.ic_dialog_alert,
                R.string.weather_log_activity_record_type_unknown_location),
        ERROR_LOADING_WEATHER(android.R.drawable.ic_dialog_alert,
                R.string.weather_log_activity_record_type_error_loading_weather),
        ERROR_CURRENT_WEATHER_ERROR(android.R.drawable.ic_dialog_alert,
                R.string.weather_log_activity_record_type_error_error_getting_current_weather),
        WARNING_ERROR_DETECTING_ALTITUDE(android.R.drawable.ic_dialog_info,
                R.string.weather_log_activity_record_type_warning_error_detecting_altitude),
        ERROR_PROCESSING_URL(android.R.drawable.ic_dialog_alert,
                R.string.weather_log_activity_record_type_warning_error_processing_url);

        RecordType(int iconResId, int textResId) {
            this.iconResId = iconResId;
            this.textResId = textResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTextResId() {
            return textResId;
        }

        private final int iconResId;
        private final int textResId;
    }

    /**
     * List that drops its oldest entries once it grows beyond the given capacity.
     */
    public class BoundedLinkedList<E> extends LinkedList<E> {

        /**
         * The capacity is stored as given and is not checked.
         */
        public BoundedLinkedList(int capacity) {
            this.capacity = capacity;
        }

        /**
         * The element is appended at the tail, and then the head is removed while the size exceeds
         * capacity. With capacity 48, the 49th add drops the first record added. Every log method
         * here goes through this override.
         */
        @Override
        public boolean add(E e) {
            super.add(e);
            while (size() > capacity) {
                super.remove();
            }
            return true;
        }

        private int capacity;

    }

    /**
     * This list is written only by the log methods and read only by the copy in getRecords.
     */
    private BoundedLinkedList<LogRecord> records = new BoundedLinkedList<LogRecord>(48);

    private static WeatherLog instance;

    /**
     * The instance is created on the first call, and the same one is returned afterwards. Nothing
     * here resets it.
     */
    public static WeatherLog getInstance() {
        if (instance == null) {
            instance = new WeatherLog();
        }
        return instance;
    }

    public void logAltitudeWarning(double longitude, double latitude) {
        // The "###.##" pattern prints at most two fraction digits and drops trailing zeros. For
        // example, 12.3456 gives 12.35 and 5.0 gives 5.
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        records.add(new LogRecord(RecordType.WARNING_ERROR_DETECTING_ALTITUDE, "lon: " + decimalFormat.format(longitude) +
                ", lat: " + decimalFormat.format(latitude) +", city: "));
    }

    public void logWeatherError(Exception exc) {
        records.add(new LogRecord(RecordType.ERROR_LOADING_WEATHER, describeException(exc)));
    }

    public void logUrlError(String urlAddress, Exception exc) {
        records.add(new LogRecord(RecordType.ERROR_PROCESSING_URL, urlAddress + "/" + describeException(exc)));
    }

    /**
     * Class.toString adds a "class " prefix, giving text such as "class java.io.IOException -
     * timeout". A null message appears as the word null.
     */
    private String describeException(Exception exc) {
        return exc.getClass() + " - " + exc.getMessage();
    }

    public void logLocationDetected(double longitude, double latitude, String address) {
        records.add(new LogRecord(RecordType.OK_LOCATION_DETECTED, formatLocation(longitude, latitude, address)));
    }

    private String formatLocation(double longitude, double latitude, String address) {
        // Latitude is passed before longitude. The address follows ", city: ", and a null address
        // prints as null.
        return CoordinatesFormatter.format(latitude, longitude) +", city: " + address;
    }

    public void logSecurityError(String message) {
        records.add(new LogRecord(RecordType.ERROR_SECURITY, message));
    }

    public void logUnknownLocation(String message) {
        records.add(new LogRecord(RecordType.ERROR_UNKNOWN_LOCATION, message));
    }

    public void logCurrentWeatherError(Exception exc) {
        // exc.toString() is used here rather than describeException, so the text takes the form of
        // the class name, a colon and the message.
        records.add(new LogRecord(RecordType.ERROR_CURRENT_WEATHER_ERROR, exc.toString()));
    }

    public void logWeatherLoaded() {
        // The message is null. LogRecord.equals and hashCode both treat a null message as a valid
        // value.
        records.add(new LogRecord(RecordType.OK_WEATHER_LOADED, null));
    }

    public void logCurrentWeatherLoaded() {
        records.add(new LogRecord(RecordType.OK_CURRENT_WEATHER_LOADED, null));
    }

}
