/*
 * Robolectric tests that pin down LogFacade's behaviour. init creates a file-backed delegate only
 * once, and each level reaches both logcat and the named file in order. Calls made before init are
 * dropped. Availability depends on configure and a usable logs folder, and debuggability has three
 * sources. A failed file write is reported through the callback, and init deletes files older than
 * the retention days. Every test works in the logs folder under the app's files directory and
 * relies on reset() to clear static state.
 */
package com.ixtavio.cmn.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ixtavio.cmn.an.log.impl.LogConfig;
import com.ixtavio.cmn.an.log.model.LogCallback;
import com.ixtavio.cmn.an.log.model.LogParams;
import com.ixtavio.cmn.an.log.model.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** LogFacade and its log library; each test starts with no delegate (sImpl reset). */
@RunWith(RobolectricTestRunner.class)
public class LogFacadeTest {

    private static final String TAG = "LF";
    private final Context app = RuntimeEnvironment.getApplication();
    private final File dir = new File(app.getFilesDir(), "logs");

    /**
     * This runs both before and after each test, so a delegate or flag set by one test cannot leak
     * into the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        resetStatic(LogFacade.class, "sImpl");
        LogFacade.setDebug(false);
        // Configuring again restores LogConfig's context, which one test clears on purpose.
        LogFacade.configure(app, false);
    }

    /**
     * release() runs first whatever class is given, so LogFacade's delegate is flushed and closed
     * before any static field is nulled.
     */
    private static void resetStatic(Class<?> c, String name) throws Exception {
        LogFacade.release();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static LogParams params(String fileName, int days) {
        LogParams p = new LogParams();
        p.fileName = fileName;
        p.retentionDays = days;
        return p;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static class Answer implements LogCallback {
        String got;
        public void onSuccess() { got = "ok"; }
        public void onFailure(Throwable error) { got = "fail"; }
    }

    @Test
    public void logsEachLevelToLogcatAndFile() throws Exception {
        LogFacade.init(params("a.log", 7));
        LogFacade.init(params("b.log", 7)); // ignored: the delegate is made once
        Throwable tr = new IllegalStateException("boom");
        LogFacade.verbose(TAG, "v1");
        LogFacade.verbose(TAG, (Object) 42);
        LogFacade.verbose(TAG, "v3", tr);
        LogFacade.verbose(TAG, "v", 4, true);
        LogFacade.debug(TAG, "d1");
        LogFacade.debug(TAG, "d2", tr);
        LogFacade.debug(TAG, "d", 3);
        LogFacade.info(TAG, "i1");
        LogFacade.info(TAG, "i2", tr);
        LogFacade.info(TAG, "i", 3);
        LogFacade.warn(TAG, "w1");
        LogFacade.warn(TAG, "w2", tr);
        // These are the expected logcat entries in call order, as level, message and throwable.
        // Extra arguments are joined with no separator, so ("v", 4, true) gives "v4true", and
        // (Object) 42 gives "42".
        Object[][] want = {{Log.VERBOSE, "v1", null}, {Log.VERBOSE, "42", null},
                {Log.VERBOSE, "v3", tr}, {Log.VERBOSE, "v4true", null}, {Log.DEBUG, "d1", null},
                {Log.DEBUG, "d2", tr}, {Log.DEBUG, "d3", null}, {Log.INFO, "i1", null},
                {Log.INFO, "i2", tr}, {Log.INFO, "i3", null}, {Log.WARN, "w1", null},
                {Log.WARN, "w2", tr}};
        // Flushing before reading puts buffered file writes on disk.
        LogFacade.flush();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(TAG);
        assertEquals(want.length, items.size());
        String file = read("a.log");
        for (int i = 0, at = 0; i < want.length; i++) {
            ShadowLog.LogItem item = items.get(i);
            assertEquals(want[i][0], item.type);
            assertEquals(want[i][1], item.msg);
            assertSame(want[i][2], item.throwable);
            // This rebuilds the file line as the level letter, indexed from Log.VERBOSE (DEBUG 3
            // minus VERBOSE 2 is 1, giving D), then slash, tag and message. With a throwable, its
            // toString and a stack frame prefix follow.
            String line = " " + "VDIW".charAt(item.type - Log.VERBOSE) + "/" + TAG + ": "
                    + item.msg + "\n" + (item.throwable == null ? "" : tr + "\n\tat ");
            // Searching from the previous match proves the lines appear in order. Text before each
            // line, such as a prefix, is not checked.
            at = file.indexOf(line, at);
            assertTrue("in file: " + line, at >= 0);
        }
        assertFalse(new File(dir, "b.log").exists());

        Answer answer = new Answer();
        LogFacade.print(new LogRecord(Log.INFO, TAG, "rec"), answer);
        assertEquals("ok", answer.got);
        LogFacade.release(); // flushes and closes; the next line reopens the file
        String released = read("a.log");
        // After release has flushed, the record from print is the last line on disk.
        assertTrue(released.endsWith(" I/" + TAG + ": rec\n"));
        LogFacade.warn(TAG, "after");
        LogFacade.flush();
        file = read("a.log");
        // The reopened file is appended to, so everything written before release stays as its
        // prefix.
        assertTrue(file.startsWith(released) && file.endsWith(" W/" + TAG + ": after\n"));
    }

    /**
     * Before init, print calls neither onSuccess nor onFailure, and nothing reaches logcat.
     */
    @Test
    public void dropsEverythingBeforeInit() {
        Answer answer = new Answer();
        LogFacade.print(new LogRecord(Log.INFO, TAG, "x"), answer);
        LogFacade.info(TAG, "x");
        LogFacade.flush();
        assertNull(answer.got);
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }

    @Test
    public void availableOnlyOnceConfiguredWithUsableFolder() throws Exception {
        // Clearing LogConfig's static context leaves the facade unconfigured.
        resetStatic(LogConfig.class, "sContext");
        assertFalse(LogFacade.isAvailable(app));
        LogFacade.configure(app, false);
        assertTrue(LogFacade.isAvailable(app));
        assertTrue(dir.delete() && dir.createNewFile()); // "logs" is a file: no folder
        assertFalse(LogFacade.isAvailable(app));
    }

    @Test
    public void debuggableBySetDebugConfigureOrAppFlag() {
        ApplicationInfo info = app.getApplicationInfo();
        // The manifest flag is cleared first, so only setDebug or configure can make the app
        // debuggable.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(LogFacade.isDebuggable(app));
        LogFacade.setDebug(true);
        assertTrue(LogFacade.isDebuggable(app));
        LogFacade.setDebug(false);
        LogFacade.configure(app, true);
        assertTrue(LogFacade.isDebuggable(app));
        // The configured flag is reset here, so the last assertion shows that the app flag alone
        // is enough.
        LogFacade.configure(app, false);
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(LogFacade.isDebuggable(app));
    }

    @Test
    public void printAnswersFailureWhenFileCannotBeWritten() {
        // A directory with the log file's name means the file cannot be opened for writing.
        assertTrue(new File(dir, "dir.log").mkdirs());
        LogFacade.init(params("dir.log", 7));
        Answer answer = new Answer();
        LogFacade.print(new LogRecord(Log.WARN, TAG, "x"), answer);
        assertEquals("fail", answer.got);
        // Logcat output does not depend on the file write succeeding.
        assertEquals("x", ShadowLog.getLogsForTag(TAG).get(0).msg); // logcat still has it
    }

    @Test
    public void initDeletesFilesOlderThanRetention() throws Exception {
        assertTrue(dir.mkdirs() || dir.isDirectory());
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        File old = new File(dir, "old.log");
        File recent = new File(dir, "recent.log");
        // Ages of 8 and 6 days fall on either side of the 7-day retention used below.
        assertTrue(old.createNewFile() && old.setLastModified(now - 8 * day));
        assertTrue(recent.createNewFile() && recent.setLastModified(now - 6 * day));
        LogFacade.init(params("r.log", 0)); // 0 keeps all
        assertTrue(old.exists());
        // reset() is called directly because a second init is ignored while a delegate exists.
        reset();
        LogFacade.init(params("r.log", 7));
        // Pruning goes by file age across the folder, not by the configured file name.
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
