/*
 * Appends comma-joined records, each starting with a prefix, to a single log file in a configured
 * directory. Nothing is written until configure has set a non-empty file name and prefix.
 * logThrowable turns a stack trace into one entry and log wraps one message; both go through
 * appendLines. appendLines builds the record, creates the directory and file when absent, and
 * either appends or truncates depending on a size cap. Every method is static and synchronized on
 * the class, so records from different threads are written one at a time.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileLogger {

    /**
     * 最大日志大小
     */
    private static final int MAX_LOG_SIZE = 50 * 1024;

    /**
     * 日志文件名
     */
    public static String logFileName = "";

    /**
     * 日志前缀
     */
    public static String prefix = "";

    /**
     * Parent directory of the log file; appendLines creates it with mkdirs on a write if it does
     * not exist.
     */
    public static String logDir = "";

    public static synchronized void configure(String dir, String defaultLogFileName, String id) {
        logDir = dir;
        logFileName = defaultLogFileName;
        prefix = id;
    }

    /**
     * 将异常堆栈写到本地文件。
     */
    public static synchronized void logThrowable(Throwable throwable) {
        List<String> lines = new ArrayList<>();
        // With a null throwable the record is still written with an empty entry, e.g. prefix "P"
        // gives "P, \n".
        String stackTrace = "";
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            stackTrace = sw.toString();
        }
        lines.add(stackTrace);
        appendLines(lines);
    }

    /**
     * 记录行至 log 文件中。(带前缀）
     */
    public static synchronized void appendLines(List<String> lines) {
        //注：当 log name 或 prefix 为空时，直接 return
        if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(prefix)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        //增加前缀
        sb.append(prefix);
        for (String line : lines) {
            // Every line is preceded by ", ", so prefix "A" with lines ["x", "y"] yields "A, x,
            // y\n".
            sb.append(", " + line);
        }
        sb.append("\n");

        try {
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }

            File file = new File(logDir, logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 超过最大大小时覆盖原文件，否则追加
            FileWriter logWrite;
            long curLength = file.length();
            // The check adds the file's byte length to the record's char count, e.g. a 51,190-byte
            // file plus a 20-char record gives 51,210 > 51,200, so the file is overwritten and
            // then holds only the new record.
            if (curLength + sb.length() <= MAX_LOG_SIZE) {
                logWrite = new FileWriter(file, true);
            } else {
                logWrite = new FileWriter(file);
            }
            try {
                logWrite.write(sb.toString());
                logWrite.flush();
            } finally {
                logWrite.close();
            }
        } catch (Exception e) {
            //采用静默处理
        }
    }

    /**
     * Wraps one message as the only entry of a record.
     */
    public static synchronized void log(String message) {
        List<String> lines = new ArrayList<String>();
        lines.add(message);
        appendLines(lines);
    }

}
