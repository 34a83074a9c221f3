/*
 * Holds the settings for sending trace output to files: directory, file name prefix and extension,
 * file count, size limit and current index. It also holds a header that the inherited createHeader
 * builds once, when the object is constructed.
 */
package cn.bmob.mqtt.trace;

import cn.bmob.mqtt.TraceSink;

/**
 * This class is an implementation of the TraceSink interface, intended to
 * route trace information to a set of files
 */
public class TraceFileLogger extends TraceBase implements TraceSink {
    /** 文件大小限制 **/
    private long sizeLimit = -1;
    /** 文件数量 **/
    private int fileCount = 1;
    /** 扩展名 **/
    private String fileExtension = ".trc";
    /** 文件前缀名 **/
    private String filePrefix = "mqe";
    /** 文件路径 **/
    private String directory = ".";
    /** 当前索引 **/
    private int currentIndex = 0;
    /** 最近一次产生日志的时间 **/
    private long lastTime = 0;
    /** 文件头 **/
    private byte[] header;

    public TraceFileLogger() {
        this(".", "mqe", ".trc", 1, -1);
    }

    /**
     * A null dir, pre or ext falls back to the same default as the field initialisers. The count,
     * limit and index are set to 1, -1 and 0.
     */
    private TraceFileLogger(final String dir, final String pre, final String ext, final int cnt, final long len) {
        directory = dir == null ? "." : dir;
        filePrefix = pre == null ? "mqe" : pre;
        fileExtension = ext == null ? ".trc" : ext;
        fileCount = 1;
        sizeLimit = -1;
        currentIndex = 0;
        header = super.createHeader((short) -24001);
    }
}
