// Stand-in for the face SDK's event recorder: keeps records in memory and writes them to the
// Android log on flush.
package com.dtf.face.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RecordService {

    public static final String TAG = "RecordService";
    public static boolean NEED_FILE_LOG = false;
    public static RecordService instance;

    /**
     * Each record is its log priority and its text.
     */
    public final List<Object[]> records = new ArrayList<>();

    public static synchronized RecordService getInstance() {
        if (instance == null) {
            instance = new RecordService();
        }
        return instance;
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public synchronized void recordEvent(int level, String name, String... keysAndValues) {
        StringBuilder text = new StringBuilder(name);
        for (int i = 0; keysAndValues != null && i + 1 < keysAndValues.length; i += 2) {
            text.append(' ').append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]);
        }
        records.add(new Object[]{level, text.toString()});
    }

    public synchronized void recordException(Throwable e) {
        records.add(new Object[]{Log.ERROR, getStackTraceString(e)});
    }

    public synchronized void flush(boolean force) {
        for (Object[] record : records) {
            Log.println((Integer) record[0], TAG, (String) record[1]);
        }
        records.clear();
    }
}
