/*
 * Evaluates the brace-delimited script parts inside text and routes command strings by prefix.
 * Text is scanned for unescaped {…} pairs, each body is evaluated by MOMLScriptManager while the
 * static lock is held, and literal text has \{ and \} unescaped. During each evaluation the
 * thread's current CallContext is swapped in and then restored. Commands starting with "action:"
 * drive navigation windows, "url:" starts an asynchronous load reported through
 * CompletionCallback, and any other command is evaluated as script. Text, XML lists and themes are
 * loaded by ResultProvider objects run by MOMLMisc.runBlocking, which call back into openResource
 * and parseXml.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ScriptParser {
    /**
     * Set to true, so the checks guarded by it in evaluateScript and evaluateDoubleExpr are
     * skipped.
     */
    private static final boolean ASSERTIONS_OFF;
    /**
     * Per-thread CallContext installed by swapCallContext for the length of an evaluation and read
     * through getCurrentCallContext.
     */
    private static final ThreadLocal currentCallContext;
    /**
     * One monitor shared by every instance; each script evaluation started here holds it, so two
     * never overlap, while a nested evaluation on the same thread can re-enter because Java
     * monitors are reentrant.
     */
    static Object lock;
    /**
     * Number of evaluateScript parses running on the lock-holding thread; used only to indent log
     * lines by two spaces per level.
     */
    private static int nestingDepth;
    /**
     * Bumped once for each evaluateScript call that has a script and a call context; the number
     * prefixes both the input and the result log line so the two can be paired.
     */
    private static int logCounter;
    /**
     * Created lazily by getScriptManager and reused by evaluateDouble and evaluateLong;
     * evaluateScript and evaluateDoubleExpr build a fresh manager on each call.
     */
    private static MOMLScriptManager sharedScriptManager;
    private CallContext callContext;
    private MOMLContext momlContext;
    /**
     * Passed as the stream id when loadUrl starts an asynchronous load; null when the two-argument
     * constructor was used.
     */
    private String basePath;

    static {
        ASSERTIONS_OFF = true;
        currentCallContext = new ThreadLocal();
        ScriptParser.lock = new Object();
        ScriptParser.nestingDepth = 0;
        ScriptParser.logCounter = 0;
        ScriptParser.sharedScriptManager = null;
    }

    public ScriptParser(final MOMLContext momlContext, final CallContext callContext) {
        this.momlContext = momlContext;
        this.callContext = callContext;
    }

    public ScriptParser(final MOMLContext momlContext, final CallContext callContext, final String basePath) {
        this.momlContext = momlContext;
        this.callContext = callContext;
        this.basePath = basePath;
    }

    // Finds the first '{' (or '}') from the given start; an escaped brace yields -1.
    // For an opening brace the position after it is returned.
    private static int indexOfBrace(final String text, int start, final boolean opening) {
        // A negative start, as containsScript passes, is clamped to 0.
        if (start < 0) {
            start = 0;
        }
        final char c = (char)(opening ? 123 : 125);
        final int index = text.indexOf(c, start);
        if (index < 0) {
            return -1;
        }
        // The brace is accepted when it sits at start, when the char before it is not a backslash,
        // or when the two chars before it are both backslashes; for "a\\{" the brace at 3 is
        // accepted and 4 returned, while for "a\{" -1 is returned. Only the first brace after
        // start is examined.
        if (index == start || (index > start && text.charAt(index - 1) != '\\') || (index > ++start && text.charAt(index - 2) == '\\')) {
            if (opening) {
                return index + 1;
            }
            return index;
        }
        else {
            return -1;
        }
    }

    /**
     * Builds a call string such as function.show('x', 'y'), each argument passed through
     * MOMLMisc.escapeString and wrapped in single quotes; null comes back when MOMLMisc.isNotEmpty
     * rejects the name.
     */
    public static String buildFunctionCall(final String function, final String... args) {
        if (!MOMLMisc.isNotEmpty(function)) {
            return null;
        }
        // The name comes back unchanged when there are no arguments, when it lacks the "function."
        // prefix, or when it already holds a ',' (44) or '(' (40) and so already carries its own
        // arguments.
        if (args == null || args.length == 0 || !function.startsWith("function.") || function.indexOf(44) >= 0 || function.indexOf(40) >= 0) {
            return function;
        }
        final StringBuffer sb = new StringBuffer(function);
        sb.append("(");
        for (int i = 0; i < args.length; ++i) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append("'");
            sb.append(MOMLMisc.escapeString(args[i]));
            sb.append("'");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns "" for an empty script or a null call context; otherwise the id of the caller view's
     * context selects where MOMLScriptManager evaluates the script.
     */
    public static String evaluateScript(final CallContext callContext, final String script) {
        synchronized (ScriptParser.lock) {
            if (!ASSERTIONS_OFF && MOMLScriptManager.getLocalSymbolTableId() == 0) {
                throw new AssertionError();
            }
            if (script.length() > 0) {
                final MOMLScriptManager momlScriptManager = new MOMLScriptManager();
                if (callContext != null) {
                    final MOMLContext momlContext = callContext.getCaller().getMomlContext();
                    final String id = momlContext.getId();
                    // Installs callContext for this thread; the previous one is put back before
                    // returning, so an outer evaluation sees its own context again after a nested
                    // one.
                    final CallContext previousContext = swapCallContext(callContext);
                    final MOMLUIManager uiManager = momlContext.getUIManager();
                    // UI changes made by the script are grouped between beginBatch and endBatch on
                    // the caller's UI manager.
                    uiManager.beginBatch();
                    String indent = "";
                    // With logCounter at 6 and nestingDepth at 1, the script "x+1" logs as "7  >
                    // x+1" and its result as "7  : " followed by the result.
                    final int logNumber = ++ScriptParser.logCounter;
                    final boolean enabledLog = momlContext.getApplicationInfo().isEnabledLog("script");
                    if (enabledLog) {
                        for (int i = 0; i < ScriptParser.nestingDepth; ++i) {
                            indent = String.valueOf(indent) + "  ";
                        }
                        momlContext.getApplicationInfo().log("script", String.valueOf(logNumber) + indent + "> " + script);
                    }
                    // The depth covers only the parse, so a script that calls back into
                    // evaluateScript logs one level deeper.
                    ++ScriptParser.nestingDepth;
                    final String parserResultStr = momlScriptManager.parserResultStr(id, callContext, script);
                    --ScriptParser.nestingDepth;
                    if (enabledLog) {
                        momlContext.getApplicationInfo().log("script", String.valueOf(logNumber) + indent + ": " + parserResultStr);
                    }
                    uiManager.endBatch();
                    swapCallContext(previousContext);
                    return parserResultStr;
                }
            }
            return "";
        }
    }

    // Replaces every {script} part of the text with its evaluated result.
    private String expandScript(final String text) {
        // Null stays null, and text without a script part is only unescaped.
        if (text == null) {
            return text;
        }
        if (!containsScript(text)) {
            return unescapeBraces(text);
        }
        // The table id obtained before the loop is handed to restoreLocalSymbolTable only after
        // every part of this text has been evaluated.
        final int symbolTableId = MOMLScriptManager.createLocalSymbolTable();
        final StringBuilder sb = new StringBuilder();
        int length = text.length();
        int i = 0;
        boolean forceRestore = false;
        while (i < length) {
            // For "Hello {name}!" the brace at 6 gives scriptStart 7, "Hello " is appended, the
            // '}' at 11 ends the body "name", and after its result the scan from 12 finds no brace
            // and appends "!".
            final int scriptStart = indexOfBrace(text, i, true);
            if (scriptStart >= 0) {
                // scriptStart points past the '{', so scriptStart - 1 leaves the brace out of the
                // literal part.
                sb.append(unescapeBraces(text.substring(i, scriptStart - 1)));
                i = indexOfBrace(text, scriptStart, false);
                // indexOfBrace gives -1 when no unescaped '}' follows, which is below scriptStart;
                // the rest is appended without evaluation and scanning stops.
                if (i < scriptStart) {
                    sb.append(unescapeBraces(text.substring(scriptStart)));
                    break;
                }
                final CallContext callContext = this.callContext;
                sb.append(evaluateScript(callContext, unescapeBraces(text.substring(scriptStart, i))));
                // Steps past the '}' so the next search starts after the evaluated part.
                ++i;
            }
            else {
                sb.append(unescapeBraces(text.substring(i)));
                break;
            }
        }
        MOMLScriptManager.restoreLocalSymbolTable(symbolTableId, MOMLScriptManager.getLocalSymbolTableId() > 0 || forceRestore);
        return sb.toString();
    }

    public String parse(final String text) {
        return this.expandScript(text);
    }

    public void release() {
    }

    /**
     * True only when indexOfBrace finds an unescaped '{' and an unescaped '}' after it, so "{x}"
     * counts but "a\{b}" does not.
     */
    public static boolean containsScript(final String text) {
        if (text == null) {
            return false;
        }
        // A quick check for any '{' (123) avoids the brace scan for plain text.
        if (text.indexOf(123) < 0) {
            return false;
        }
        final int scriptStart = indexOfBrace(text, -1, true);
        return scriptStart >= 0 && indexOfBrace(text, scriptStart, false) >= 0;
    }

    /**
     * Not synchronized itself; both callers reach it while holding the lock.
     */
    private static MOMLScriptManager getScriptManager() {
        if (ScriptParser.sharedScriptManager == null) {
            ScriptParser.sharedScriptManager = new MOMLScriptManager();
        }
        return ScriptParser.sharedScriptManager;
    }

    private String readText(final String baseUrl, final String url) {
        // TextLoader takes the url before the base path, the reverse of this method's parameter
        // order.
        return (String)MOMLMisc.runBlocking(new TextLoader(this, url, baseUrl));
    }

    private void handleAction(final String action) {
        if (action.startsWith("action:")) {
            // Seven is the length of "action:"; any other command is ignored.
            final String call = action.substring(7);
            if (call.equals("close()")) {
                final MOMLUIFrameLayout caller = this.callContext.getCaller();
                // close() closes the caller only when it is a MOMLUIContainer.
                if (caller != null && caller instanceof MOMLUIContainer) {
                    ((MOMLUIContainer)caller).momlClose();
                }
            }
            else if (call.indexOf("go(") == 0) {
                // For "go('w','i')" the comma is at 6 and ')' at 10, giving the arguments "'w'"
                // and "'i'" and the ids w and i; the first comma and the first ')' split the call,
                // so neither may appear inside the window argument.
                try {
                    final int comma = call.indexOf(",");
                    final int closeParen = call.indexOf(")");
                    if (comma > "go(".length() && closeParen > "go(".length() + 3) {
                        final String windowArg = call.substring("go(".length(), comma);
                        final String itemArg = call.substring(comma + 1, closeParen);
                        String windowId;
                        if (containsScript(windowArg)) {
                            windowId = this.parse(windowArg);
                        }
                        else {
                            // Without quotes, substring(0, -1) throws, which the catch below only
                            // prints.
                            windowId = windowArg.substring(windowArg.indexOf("'") + 1, windowArg.lastIndexOf("'"));
                        }
                        String itemId;
                        if (containsScript(itemArg)) {
                            itemId = this.parse(itemArg);
                        }
                        else {
                            itemId = itemArg.substring(itemArg.indexOf("'") + 1, itemArg.lastIndexOf("'"));
                        }
                        // A view found under that id that is not a navigation window throws
                        // ClassCastException, also only printed.
                        final MOMLUINavigationWindow window = (MOMLUINavigationWindow)this.momlContext.getUIManager().findUIViewInContext(this.callContext, windowId, false);
                        if (window != null) {
                            window.setSelectViewItem(itemId);
                        }
                        else {
                            // An unknown window id is reported to the context as a script error.
                            this.momlContext.setError("script", "can't find \"" + windowId + "\"", action);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (call.indexOf("back(") == 0) {
                try {
                    final int closeParen = call.indexOf(")");
                    // The first ')' must come after "back(" for anything to happen.
                    if (closeParen > "back(".length()) {
                        final String windowArg = call.substring("back(".length(), closeParen);
                        String windowId;
                        if (containsScript(windowArg)) {
                            windowId = this.parse(windowArg);
                        }
                        else {
                            windowId = windowArg.substring(windowArg.indexOf("'") + 1, windowArg.lastIndexOf("'"));
                        }
                        final MOMLUINavigationWindow window = (MOMLUINavigationWindow)this.momlContext.getUIManager().findUIViewInContext(this.callContext, windowId, false);
                        if (window != null) {
                            // Unlike go(), a missing window here is ignored without an error.
                            window.back();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * A request starting with '{' keeps only the text between that brace and the last '}', so
     * "{a}{b}" becomes "a}{b"; with no '}' at all everything after the leading brace is kept.
     */
    private String requestFunction(final String request) {
        String script = request;
        final int index = script.indexOf("{");
        if (index == 0) {
            final int lastIndex = script.lastIndexOf("}");
            script = (lastIndex == script.length() - 1 || lastIndex > 0) ? unescapeBraces(script.substring(index + 1, lastIndex)) : unescapeBraces(script.substring(index + 1));
        }
        GatedLog.logDebug("MOMLScriptParser", "request function: " + script + " contexId: " + this.momlContext.getId());
        return evaluateScript(this.callContext, script);
    }

    // A leading ".@" marks a reference to a string resource.
    private static boolean startsWithResourceMarker(final String text) {
        return text != null && text.length() >= 2 && text.charAt(0) == '.' && text.charAt(1) == '@';
    }

    private static String unescapeBraces(final String text) {
        if (text == null) {
            return null;
        }
        // 92 is the backslash; text without a backslash or without an escaped brace comes back as
        // the same object.
        if (text.indexOf(92) < 0 || (!text.contains("\\{") && !text.contains("\\}"))) {
            return text;
        }
        return text.replace("\\{", "{").replace("\\}", "}");
    }

    /**
     * Static entry point: a ".@" resource reference is first replaced by the string it names, then
     * any script parts are expanded by a short-lived parser with an empty base path.
     */
    public static String resolveScript(final MOMLContext momlContext, final CallContext callContext, String text) {
        if (startsWithResourceMarker(text)) {
            text = getStringResource(momlContext, callContext, text);
        }
        if (!containsScript(text)) {
            return unescapeBraces(text);
        }
        final ScriptParser scriptParser = new ScriptParser(momlContext, callContext, "");
        final String result = scriptParser.parse(text);
        scriptParser.release();
        return result;
    }

    private static String getStringResource(final MOMLContext momlContext, final CallContext callContext, final String reference) {
        // Drops the two-char ".@" marker, so ".@title" looks up "title".
        return momlContext.getObjectManager().res.str(callContext, reference.substring(2));
    }

    public String resolve(final String baseUrl, final String command) {
        return this.resolveWithCallback(baseUrl, command, null);
    }

    /**
     * Type 0 gives a MomlSaxHandler tagged with the path, type 1 a ThemeHandler; the stream comes
     * from openResource, so the path may itself hold script parts.
     */
    DefaultHandler parseXml(final int type, final String path) {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handlers match element local names, which only a namespace-aware parser reports.
        factory.setNamespaceAware(true);
        DefaultHandler defaultHandler = null;
        InputStream stream = null;
        try {
            stream = this.openResource(path);
            final XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            if (type == 0) {
                defaultHandler = new MomlSaxHandler();
                ((MomlSaxHandler)defaultHandler).setFileName(path);
            }
            else if (type == 1) {
                defaultHandler = new ThemeHandler(this.momlContext);
            }
            // A missing resource is recorded as "xml.fileNotFound" and the handler is returned
            // unparsed.
            if (stream != null) {
                xmlReader.setContentHandler(defaultHandler);
                xmlReader.parse(new InputSource(stream));
            }
            else {
                this.momlContext.getErrorManager().addError(new ErrorInfo("xml.fileNotFound", path));
            }
            return defaultHandler;
        }
        catch (ParserConfigurationException ex) {
            // Each failure is recorded in the error manager under its category, and the handler as
            // far as it got is returned, which is null when the failure came before it was
            // created.
            this.momlContext.getErrorManager().addError(new ErrorInfo("unknown", ex.getMessage()));
            ex.printStackTrace();
        }
        catch (SAXParseException ex) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("xml.parse", String.valueOf(path) + ", " + ex.getMessage()));
        }
        catch (SAXException ex) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("xml.fileNotFound", String.valueOf(path) + ", " + ex.getMessage()));
            ex.printStackTrace();
        }
        catch (IOException ex) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("xml.fileNotFound", ex.getMessage()));
            ex.printStackTrace();
        }
        catch (Exception ex) {
            GatedLog.logDebug("MOMLScriptParser", ex.getMessage());
            ex.printStackTrace();
            return defaultHandler;
        }
        finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        return defaultHandler;
    }

    public String loadText(final String baseUrl, final String url) {
        return this.readText(baseUrl, url);
    }

    /**
     * Null when no evaluation has installed a context on this thread.
     */
    public static CallContext getCurrentCallContext() {
        return (CallContext)ScriptParser.currentCallContext.get();
    }

    /**
     * Returns the previous context so the caller can put it back once done, as each evaluate
     * method here does.
     */
    public static CallContext swapCallContext(final CallContext callContext) {
        final ThreadLocal threadLocal = ScriptParser.currentCallContext;
        final CallContext previous = (CallContext)threadLocal.get();

        threadLocal.set(callContext);
        return previous;
    }

    /**
     * These three forward directly to the same-named static methods of MOMLScriptManager.
     */
    public static void setFunctionParameters(final int n) {
        MOMLScriptManager.setFunctionParameters(n);
    }

    public static void restoreFunctionParameters(final int n) {
        MOMLScriptManager.restoreFunctionParameters(n);
    }

    public static int saveFunctionParameters() {
        return MOMLScriptManager.saveFunctionParameters();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the UI thread.
     */
    public static void loadUrlAsync(final CallContext callContext, final String resourcePath, final String streamId, final CompletionCallback completionCallback) {
        final MOMLContext momlContext = callContext.getMomlContext();
        new InputStreamLoader(momlContext, callContext, resourcePath, streamId, new UIStreamListener(completionCallback, momlContext), new Handler()).start();
    }

    private void loadUrl(final String baseUrl, final String command, final CompletionCallback completionCallback) {
        // A command of just "url:" is ignored, and then the callback is never called.
        if (command != null && command.length() >= 5 && command.startsWith("url:")) {
            final String expanded = this.expandScript(command);
            // Script parts are expanded across the whole command before the four-char "url:"
            // prefix is cut off, so "url:{dir}/a.xml" with dir yielding "res" loads "res/a.xml"
            // resolved against baseUrl.
            loadUrlAsync(this.callContext, MOMLMisc.resolveUrl(baseUrl, expanded.substring(4, expanded.length())), this.basePath, completionCallback);
        }
    }

    /**
     * Action and URL commands return "" at once, a URL's outcome reaching only the callback, while
     * any other command returns its script result.
     */
    public String resolveWithCallback(final String baseUrl, final String command, final CompletionCallback completionCallback) {
        if (!MOMLMisc.isNotEmpty(command)) {
            return "";
        }
        if (command.startsWith("action:")) {
            this.handleAction(command);
            return "";
        }
        if (command.startsWith("url:")) {
            this.loadUrl(baseUrl, command, completionCallback);
            return "";
        }
        return this.requestFunction(command);
    }

    public static double evaluateDouble(final CallContext callContext, final String expression) {
        // The parent view's context is preferred, and the caller's is used only when there is no
        // parent.
        final MOMLUIFrameLayout parent = callContext.getParent();
        MOMLUIFrameLayout layout;
        if (parent == null) {
            layout = callContext.getCaller();
        }
        else {
            layout = parent;
        }
        final MOMLContext momlContext = layout.getMomlContext();
        synchronized (ScriptParser.lock) {
            final CallContext previousContext = swapCallContext(callContext);
            final double result = getScriptManager().parserResultDouble(momlContext.getId(), callContext, expression);
            swapCallContext(previousContext);
            return result;
        }
    }

    /**
     * An all-digit string such as "120" is converted here without the script engine, and a value
     * past the long range wraps without error; null and "" give 0.
     */
    public static long evaluateLong(final CallContext callContext, String expression) {
        if (expression == null) {
            return 0L;
        }
        final int length = expression.length();
        if (length == 0) {
            return 0L;
        }
        long value = 0L;
        int i;
        for (i = 0; i < length; ++i) {
            final char c = expression.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10L + (c - '0');
        }
        if (i == length) {
            return value;
        }
        // A leading '{' keeps the text up to the first '}', so "{5+1}" evaluates "5+1"; with no
        // '}' substring throws.
        if (expression.charAt(0) == '{') {
            expression = expression.substring(1, expression.indexOf("}"));
        }
        final MOMLUIFrameLayout parent = callContext.getParent();
        MOMLUIFrameLayout layout;
        if (parent == null) {
            layout = callContext.getCaller();
        }
        else {
            layout = parent;
        }
        final MOMLContext momlContext = layout.getMomlContext();
        synchronized (ScriptParser.lock) {
            final CallContext previousContext = swapCallContext(callContext);
            final long result = getScriptManager().parserResultLong(momlContext.getId(), callContext, expression);
            swapCallContext(previousContext);
            return result;
        }
    }

    public double evaluateDoubleExpr(final String expression) {
        synchronized (ScriptParser.lock) {
            if (!ASSERTIONS_OFF && MOMLScriptManager.getLocalSymbolTableId() == 0) {
                throw new AssertionError();
            }
            // Takes the first char, so an empty expression throws; as in evaluateLong, a leading
            // '{' is cut down to the text before the first '}'.
            final String firstChar = expression.substring(0, 1);
            final MOMLScriptManager momlScriptManager = new MOMLScriptManager();
            final CallContext previousContext = swapCallContext(this.callContext);
            double result;
            if (firstChar.equals("{")) {
                result = momlScriptManager.parserResultDouble(this.momlContext.getId(), this.callContext, expression.substring(1, expression.indexOf("}")));
            }
            else {
                result = momlScriptManager.parserResultDouble(this.momlContext.getId(), this.callContext, expression);
            }
            swapCallContext(previousContext);
            return result;
        }
    }

    /**
     * The path is resolved against baseUrl, then parsed synchronously through
     * MOMLMisc.runBlocking.
     */
    public ArrayList parseList(final String baseUrl, final String path) {
        final String url = MOMLMisc.resolveUrl(baseUrl, path);
        return (ArrayList)MOMLMisc.runBlocking(new ListLoader(this, url));
    }

    public ThemeStore parseObject(final String baseUrl, final String path) {
        final String url = MOMLMisc.resolveUrl(baseUrl, path);
        return (ThemeStore)MOMLMisc.runBlocking(new NodeLoader(this, url));
    }

    public InputStream openResource(final String path) {
        // Script parts in the path are expanded before the resource manager looks it up, which
        // covers both text reads and XML parsing.
        return this.momlContext.getResFileManager().getResource(this.expandScript(path));
    }
}
