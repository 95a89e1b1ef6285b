package com.ixtavio.cmn.log;

import android.content.Context;

import com.ixtavio.cmn.an.log.impl.LogDelegate;
import com.ixtavio.cmn.an.log.impl.LogFileCleaner;
import com.ixtavio.cmn.an.log.impl.DefaultLogDelegate;
import com.ixtavio.cmn.an.log.impl.LogConfig;
import com.ixtavio.cmn.an.log.impl.LogUtil;
import com.ixtavio.cmn.an.log.model.LogCallback;
import com.ixtavio.cmn.an.log.model.LogParams;
import com.ixtavio.cmn.an.log.model.LogRecord;

import java.util.Objects;

/**
 * 日志门面，设计为静态类，全局只有一个日志实现实例 备注: 包含verbose，debug，info，warn四种级别打印
 * 
 * @Description: 日志门面
 */
public final class LogFacade {

    /**
     * 默认的日志实现delegate实例
     */
    private static volatile LogDelegate sImpl = null;
    /**
     * An empty array used only as the monitor for init(); it holds no data.
     */
    private static final byte[] sLock = new byte[0];

    /**
     * 释放日志资源
     */
    public static void release() {
        // release, configure, setDebug, isDebuggable and isAvailable call other classes directly
        // and work whether or not init() has run.
        LogFileCleaner.release();
    }

    /**
     * 配置log运行参数
     * 
     * @param context 应用程序context
     * @param debug 是否为debug模式
     */
    public static void configure(Context context, boolean debug) {
        LogConfig.configure(context, debug);
    }

    /**
     * 初始化log，只会创建一次日志实现实例
     * 
     * @param initParams 初始化参数
     */
    public static void init(LogParams initParams) {
        // A null argument throws NullPointerException even when the delegate already exists.
        Objects.requireNonNull(initParams, "initParams is null.");
        // Double-checked locking. The delegate is published only once its init has run, the
        // volatile field lets the unlocked read see it, and the second check under the lock stops
        // concurrent callers from creating a second delegate. Later init calls are ignored, along
        // with their params.
        if (null == sImpl) {
            synchronized (sLock) {
                if (null == sImpl) {
                    LogDelegate impl = new DefaultLogDelegate();
                    impl.init(initParams);
                    sImpl = impl;
                }
            }
        }
    }

    /**
     * 输出日志内容
     * 
     * @param logRecord 日志对象
     * @param logCallback 日志回调
     */
    public static void print(LogRecord logRecord, LogCallback logCallback) {
        // Before init() every print method returns silently, so anything logged earlier is
        // dropped.
        if (null != sImpl) {
            sImpl.print(logRecord, logCallback);
        }
    }

    /**
     * 打印verbose级别日志，内容参数为Object对象
     * 
     * @param tag 日志标签
     * @param msg 日志对象
     */
    public static void verbose(String tag, Object msg) {
        // Overloads resolve at compile time: verbose(tag, "x") picks the String version,
        // verbose(tag, obj) the Object version, and verbose(tag, a, b) the varargs version.
        if (null != sImpl) {
            sImpl.verbose(tag, msg);
        }
    }

    /**
     * 打印verbose级别日志，内容参数为string
     * 
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void verbose(String tag, String msg) {
        if (null != sImpl) {
            sImpl.verbose(tag, msg);
        }
    }

    /**
     * 打印verbose级别日志
     * 
     * @param tag 日志标签
     * @param msg 日志内容
     * @param tr 异常对象
     */
    public static void verbose(String tag, String msg, Throwable tr) {
        if (null != sImpl) {
            sImpl.verbose(tag, msg, tr);
        }
    }

    /**
     * 打印verbose级别日志
     * 
     * @param tag 日志tag
     * @param objects 可变参数对象数组
     */
    public static void verbose(String tag, Object... objects) {
        if (null != sImpl) {
            sImpl.verbose(tag, objects);
        }
    }

    /**
     * 设置是否为调试状态
     * 
     * @param isTestModel 是否为调试状态标志
     */
    public static void setDebug(boolean isTestModel) {
        LogUtil.setDebug(isTestModel);
    }

    /**
     * 是否为调试模式
     *
     * @param context 应用程序context
     * @return 是否为调试模式
     */
    public static boolean isDebuggable(Context context) {
        return LogUtil.isDebuggable(context);
    }

    /**
     * 刷新日志内容
     */
    public static void flush() {
        if (null != sImpl) {
            sImpl.flush();
        }
    }

    /**
     * 打印debug级别日志
     * 
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void debug(String tag, String msg) {
        if (null != sImpl) {
            sImpl.debug(tag, msg);
        }
    }

    /**
     * 打印debug级别日志
     * 
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr 异常对象
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (null != sImpl) {
            sImpl.debug(tag, msg, tr);
        }
    }

    /**
     * 打印debug级别日志
     * 
     * @param tag 日志tag
     * @param objects 可变参数对象数组
     */
    public static void debug(String tag, Object... objects) {
        if (null != sImpl) {
            sImpl.debug(tag, objects);
        }
    }


    /**
     * log模块是否可用
     * 
     * @param context application context
     * @return 是否可用
     */
    public synchronized static boolean isAvailable(Context context) {
        // Synchronized on LogFacade.class, which is a different monitor from sLock, so this call
        // never waits for init().
        return LogConfig.isAvailable(context);
    }

    /**
     * 打印info级别日志
     * 
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void info(String tag, String msg) {
        if (null != sImpl) {
            sImpl.info(tag, msg);
        }
    }

    /**
     * 打印info级别日志
     * 
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr 异常对象
     */
    public static void info(String tag, String msg, Throwable tr) {
        if (null != sImpl) {
            sImpl.info(tag, msg, tr);
        }
    }

    /**
     * 打印info级别日志
     * 
     * @param tag 日志tag
     * @param objects 可变参数对象数组
     */
    public static void info(String tag, Object... objects) {
        if (null != sImpl) {
            sImpl.info(tag, objects);
        }
    }

    /**
     * 打印warn级别日志
     * 
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void warn(String tag, String msg) {
        if (null != sImpl) {
            sImpl.warn(tag, msg);
        }
    }

    /**
     * 打印warn级别日志
     * 
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr 异常对象
     */
    public static void warn(String tag, String msg, Throwable tr) {
        if (null != sImpl) {
            sImpl.warn(tag, msg, tr);
        }
    }

}
