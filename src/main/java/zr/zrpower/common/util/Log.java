/*
 * Formats each entry as a timestamp, a level of INFO or ERROR, the bracketed class tag and the
 * message. The entry then goes to the configured file, or to standard output when no file is set.
 */
package zr.zrpower.common.util;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

// 日志：每条写一行（时间、类名、内容），追加到日志文件；未设文件名时写到标准输出
public class Log {

    private String logFile = "";
    private String logClass = "";

    public void SetLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void SetLogForClass(String logClass) {
        this.logClass = logClass;
    }

    public void WriteLog(String msg) {
        write("INFO", msg);
    }

    public void WriteLog(String title, String msg) {
        write("INFO", title + " " + msg);
    }

    public void WriteErrorLog(String msg) {
        write("ERROR", msg);
    }

    public void WriteErrorLog(String title, String msg) {
        write("ERROR", title + " " + msg);
    }

    /**
     * Synchronized so that lines from concurrent callers on one Log do not interleave. A new
     * SimpleDateFormat is built on every call because that class is not thread-safe. The file is
     * opened per line in append mode, with autoflush and UTF-8.
     */
    private synchronized void write(String level, String msg) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + level + " [" + logClass + "] " + msg;
        if (logFile.length() == 0) {
            System.out.println(line);
            return;
        }
        try (PrintStream out = new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8")) {
            out.println(line);
        } catch (Exception e) {
            // If the file cannot be opened or written, the line still reaches standard output.
            System.out.println(line);
        }
    }
}
