package app.crash.report;

import app.library.items.Track;

public class LogBuffer {
    public static LogBuffer instance;
    public String output;
    public String buffered;

    public static LogBuffer getInstance() {
        if (instance == null) {
            instance = new LogBuffer();
        }
        return instance;
    }

    public void append(String message) {
        if (buffered == null) {
            buffered = message;
        } else {
            // At 3072 chars or more, the older half is dropped before appending. For example, 4000
            // chars keeps the last 2000 plus the message. The length can exceed the limit by one
            // message.
            if (buffered.length() < 3072) {
                buffered = buffered + message;
            } else {
                buffered = buffered.substring(buffered.length() / 2);
                buffered = buffered + message;
            }
        }
    }

    public void log(int typeCode, Track track) {
        if (track != null) {
            output = output + typeCode + "   " + track;
        }
    }
}
