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
    private static final boolean ASSERTIONS_OFF;
    private static final ThreadLocal currentCallContext;
    static Object lock;
    private static int nestingDepth;
    private static int logCounter;
    private static MOMLScriptManager sharedScriptManager;
    private CallContext callContext;
    private MOMLContext momlContext;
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
    private static int indexOfBrace(final String s, int n, final boolean b) {
        if (n < 0) {
            n = 0;
        }
        final char c = (char)(b ? 123 : 125);
        final int index = s.indexOf(c, n);
        if (index < 0) {
            return -1;
        }
        if (index == n || (index > n && s.charAt(index - 1) != '\\') || (index > ++n && s.charAt(index - 2) == '\\')) {
            if (b) {
                return index + 1;
            }
            return index;
        }
        else {
            return -1;
        }
    }

    public static String buildFunctionCall(final String s, final String... array) {
        if (!MOMLMisc.isNotEmpty(s)) {
            return null;
        }
        if (array == null || array.length == 0 || !s.startsWith("function.") || s.indexOf(44) >= 0 || s.indexOf(40) >= 0) {
            return s;
        }
        final StringBuffer sb = new StringBuffer(s);
        sb.append("(");
        for (int i = 0; i < array.length; ++i) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append("'");
            sb.append(MOMLMisc.escapeString(array[i]));
            sb.append("'");
        }
        sb.append(")");
        return sb.toString();
    }

    public static String evaluateScript(final CallContext callContext, final String s) {
        synchronized (ScriptParser.lock) {
            if (!ASSERTIONS_OFF && MOMLScriptManager.getLocalSymbolTableId() == 0) {
                throw new AssertionError();
            }
            if (s.length() > 0) {
                final MOMLScriptManager momlScriptManager = new MOMLScriptManager();
                if (callContext != null) {
                    final MOMLContext momlContext = callContext.getCaller().getMomlContext();
                    final String id = momlContext.getId();
                    final CallContext swapCallContext = swapCallContext(callContext);
                    final MOMLUIManager uiManager = momlContext.getUIManager();
                    uiManager.beginBatch();
                    String string = "";
                    final int nestingDepth = ++ScriptParser.logCounter;
                    final boolean enabledLog = momlContext.getApplicationInfo().isEnabledLog("script");
                    if (enabledLog) {
                        for (int i = 0; i < ScriptParser.nestingDepth; ++i) {
                            string = String.valueOf(string) + "  ";
                        }
                        momlContext.getApplicationInfo().log("script", String.valueOf(nestingDepth) + string + "> " + s);
                    }
                    ++ScriptParser.nestingDepth;
                    final String parserResultStr = momlScriptManager.parserResultStr(id, callContext, s);
                    --ScriptParser.nestingDepth;
                    if (enabledLog) {
                        momlContext.getApplicationInfo().log("script", String.valueOf(nestingDepth) + string + ": " + parserResultStr);
                    }
                    uiManager.endBatch();
                    swapCallContext(swapCallContext);
                    return parserResultStr;
                }
            }
            return "";
        }
    }

    // Replaces every {script} part of the text with its evaluated result.
    private String expandScript(final String s) {
        if (s == null) {
            return s;
        }
        if (!containsScript(s)) {
            return unescapeBraces(s);
        }
        final int createLocalSymbolTable = MOMLScriptManager.createLocalSymbolTable();
        final StringBuilder sb = new StringBuilder();
        int length = s.length();
        int i = 0;
        boolean forceRestore = false;
        while (i < length) {
            final int indexOfBrace = indexOfBrace(s, i, true);
            if (indexOfBrace >= 0) {
                sb.append(unescapeBraces(s.substring(i, indexOfBrace - 1)));
                i = indexOfBrace(s, indexOfBrace, false);
                if (i < indexOfBrace) {
                    sb.append(unescapeBraces(s.substring(indexOfBrace)));
                    break;
                }
                final CallContext callContext = this.callContext;
                sb.append(evaluateScript(callContext, unescapeBraces(s.substring(indexOfBrace, i))));
                ++i;
            }
            else {
                sb.append(unescapeBraces(s.substring(i)));
                break;
            }
        }
        MOMLScriptManager.restoreLocalSymbolTable(createLocalSymbolTable, MOMLScriptManager.getLocalSymbolTableId() > 0 || forceRestore);
        return sb.toString();
    }

    public String parse(final String s) {
        return this.expandScript(s);
    }

    public void release() {
    }

    public static boolean containsScript(final String s) {
        if (s == null) {
            return false;
        }
        if (s.indexOf(123) < 0) {
            return false;
        }
        final int indexOfBrace = indexOfBrace(s, -1, true);
        return indexOfBrace >= 0 && indexOfBrace(s, indexOfBrace, false) >= 0;
    }

    private static MOMLScriptManager getScriptManager() {
        if (ScriptParser.sharedScriptManager == null) {
            ScriptParser.sharedScriptManager = new MOMLScriptManager();
        }
        return ScriptParser.sharedScriptManager;
    }

    private String readText(final String s, final String s2) {
        return (String)MOMLMisc.runBlocking(new TextLoader(this, s2, s));
    }

    private void handleAction(final String s) {
        if (s.startsWith("action:")) {
            final String substring = s.substring(7);
            if (substring.equals("close()")) {
                final MOMLUIFrameLayout caller = this.callContext.getCaller();
                if (caller != null && caller instanceof MOMLUIContainer) {
                    ((MOMLUIContainer)caller).momlClose();
                }
            }
            else if (substring.indexOf("go(") == 0) {
                try {
                    final int index = substring.indexOf(",");
                    final int index2 = substring.indexOf(")");
                    if (index > "go(".length() && index2 > "go(".length() + 3) {
                        final String substring2 = substring.substring("go(".length(), index);
                        final String substring3 = substring.substring(index + 1, index2);
                        String s4;
                        if (containsScript(substring2)) {
                            s4 = this.parse(substring2);
                        }
                        else {
                            s4 = substring2.substring(substring2.indexOf("'") + 1, substring2.lastIndexOf("'"));
                        }
                        String s5;
                        if (containsScript(substring3)) {
                            s5 = this.parse(substring3);
                        }
                        else {
                            s5 = substring3.substring(substring3.indexOf("'") + 1, substring3.lastIndexOf("'"));
                        }
                        final MOMLUINavigationWindow set = (MOMLUINavigationWindow)this.momlContext.getUIManager().findUIView2(this.callContext, s4, false);
                        if (set != null) {
                            set.setSelectViewItem(s5);
                        }
                        else {
                            this.momlContext.setError("script", "can't find \"" + s4 + "\"", s);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (substring.indexOf("back(") == 0) {
                try {
                    final int index3 = substring.indexOf(")");
                    if (index3 > "back(".length()) {
                        final String substring4 = substring.substring("back(".length(), index3);
                        String s6;
                        if (containsScript(substring4)) {
                            s6 = this.parse(substring4);
                        }
                        else {
                            s6 = substring4.substring(substring4.indexOf("'") + 1, substring4.lastIndexOf("'"));
                        }
                        final MOMLUINavigationWindow set2 = (MOMLUINavigationWindow)this.momlContext.getUIManager().findUIView2(this.callContext, s6, false);
                        if (set2 != null) {
                            set2.back();
                        }
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    private String requestFunction(final String s) {
        String unescapeBraces = s;
        final int index = unescapeBraces.indexOf("{");
        if (index == 0) {
            final int lastIndex = unescapeBraces.lastIndexOf("}");
            unescapeBraces = (lastIndex == unescapeBraces.length() - 1 || lastIndex > 0) ? unescapeBraces(unescapeBraces.substring(index + 1, lastIndex)) : unescapeBraces(unescapeBraces.substring(index + 1));
        }
        GatedLog.logDebug("MOMLScriptParser", "request function: " + unescapeBraces + " contexId: " + this.momlContext.getId());
        return evaluateScript(this.callContext, unescapeBraces);
    }

    // A leading ".@" marks a reference to a string resource.
    private static boolean startsWithScriptMarker(final String s) {
        return s != null && s.length() >= 2 && s.charAt(0) == '.' && s.charAt(1) == '@';
    }

    private static String unescapeBraces(final String s) {
        if (s == null) {
            return null;
        }
        if (s.indexOf(92) < 0 || (!s.contains("\\{") && !s.contains("\\}"))) {
            return s;
        }
        return s.replace("\\{", "{").replace("\\}", "}");
    }

    public static String resolveScript(final MOMLContext momlContext, final CallContext callContext, String stringResource) {
        if (startsWithScriptMarker(stringResource)) {
            stringResource = getStringResource(momlContext, callContext, stringResource);
        }
        if (!containsScript(stringResource)) {
            return unescapeBraces(stringResource);
        }
        final ScriptParser scriptParser = new ScriptParser(momlContext, callContext, "");
        final String parse = scriptParser.parse(stringResource);
        scriptParser.release();
        return parse;
    }

    private static String getStringResource(final MOMLContext momlContext, final CallContext callContext, final String s) {
        return momlContext.getObjectManager().res.str(callContext, s.substring(2));
    }

    public String resolve(final String s, final String s2) {
        return this.resolveWithCallback(s, s2, null);
    }

    DefaultHandler parseXml(final int n, final String path) {
        final SAXParserFactory instance = SAXParserFactory.newInstance();
        // The handlers match element local names, which only a namespace-aware parser reports.
        instance.setNamespaceAware(true);
        DefaultHandler defaultHandler = null;
        InputStream resource = null;
        try {
            resource = this.openResource(path);
            final XMLReader xmlReader = instance.newSAXParser().getXMLReader();
            if (n == 0) {
                defaultHandler = new MomlSaxHandler();
                ((MomlSaxHandler)defaultHandler).setFileName(path);
            }
            else if (n == 1) {
                defaultHandler = new ThemeHandler(this.momlContext);
            }
            if (resource != null) {
                xmlReader.setContentHandler(defaultHandler);
                xmlReader.parse(new InputSource(resource));
            }
            else {
                this.momlContext.getErrorManager().addError(new ErrorInfo("xml.fileNotFound", path));
            }
            return defaultHandler;
        }
        catch (ParserConfigurationException ex2) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("unknown", ex2.getMessage()));
            ex2.printStackTrace();
        }
        catch (SAXParseException ex3) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("xml.parse", String.valueOf(path) + ", " + ex3.getMessage()));
        }
        catch (SAXException ex4) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("xml.fileNotFound", String.valueOf(path) + ", " + ex4.getMessage()));
            ex4.printStackTrace();
        }
        catch (IOException ex5) {
            this.momlContext.getErrorManager().addError(new ErrorInfo("xml.fileNotFound", ex5.getMessage()));
            ex5.printStackTrace();
        }
        catch (Exception ex6) {
            GatedLog.logDebug("MOMLScriptParser", ex6.getMessage());
            ex6.printStackTrace();
            return defaultHandler;
        }
        finally {
            if (resource != null) {
                try {
                    resource.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        return defaultHandler;
    }

    public String loadText(final String s, final String s2) {
        return this.readText(s, s2);
    }

    public static CallContext getCurrentCallContext() {
        return (CallContext)ScriptParser.currentCallContext.get();
    }

    public static CallContext swapCallContext(final CallContext callContext) {
        final ThreadLocal threadLocal = ScriptParser.currentCallContext;
        final CallContext callContext2 = (CallContext)threadLocal.get();

        threadLocal.set(callContext);
        return callContext2;
    }

    public static void setFunctionParameters(final int n) {
        MOMLScriptManager.setFunctionParameters(n);
    }

    public static void restoreFunctionParameters(final int n) {
        MOMLScriptManager.restoreFunctionParameters(n);
    }

    public static int saveFunctionParameters() {
        return MOMLScriptManager.saveFunctionParameters();
    }

    public static void loadUrlAsync(final CallContext callContext, final String s, final String s2, final CompletionCallback completionCallback) {
        final MOMLContext momlContext = callContext.getMomlContext();
        new InputStreamLoader(momlContext, callContext, s, s2, new UIStreamListener(completionCallback, momlContext), new Handler()).start();
    }

    private void loadUrl(final String s, final String s2, final CompletionCallback completionCallback) {
        if (s2 != null && s2.length() >= 5 && s2.startsWith("url:")) {
            final String expandScript = this.expandScript(s2);
            loadUrlAsync(this.callContext, MOMLMisc.resolveUrl(s, expandScript.substring(4, expandScript.length())), this.basePath, completionCallback);
        }
    }

    public String resolveWithCallback(final String s, final String s2, final CompletionCallback completionCallback) {
        if (!MOMLMisc.isNotEmpty(s2)) {
            return "";
        }
        if (s2.startsWith("action:")) {
            this.handleAction(s2);
            return "";
        }
        if (s2.startsWith("url:")) {
            this.loadUrl(s, s2, completionCallback);
            return "";
        }
        return this.requestFunction(s2);
    }

    public static double evaluateDouble(final CallContext callContext, final String s) {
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
            final CallContext swapCallContext = swapCallContext(callContext);
            final double parserResultDouble = getScriptManager().parserResultDouble(momlContext.getId(), callContext, s);
            swapCallContext(swapCallContext);
            return parserResultDouble;
        }
    }

    public static long evaluateLong(final CallContext callContext, String substring) {
        if (substring == null) {
            return 0L;
        }
        final int length = substring.length();
        if (length == 0) {
            return 0L;
        }
        long n = 0L;
        int n2;
        for (n2 = 0; n2 < length; ++n2) {
            final char char1 = substring.charAt(n2);
            if (char1 < '0' || char1 > '9') {
                break;
            }
            n = n * 10L + (char1 - '0');
        }
        if (n2 == length) {
            return n;
        }
        if (substring.charAt(0) == '{') {
            substring = substring.substring(1, substring.indexOf("}"));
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
            final CallContext swapCallContext = swapCallContext(callContext);
            final long parserResultLong = getScriptManager().parserResultLong(momlContext.getId(), callContext, substring);
            swapCallContext(swapCallContext);
            return parserResultLong;
        }
    }

    public double evaluateDoubleExpr(final String s) {
        synchronized (ScriptParser.lock) {
            if (!ASSERTIONS_OFF && MOMLScriptManager.getLocalSymbolTableId() == 0) {
                throw new AssertionError();
            }
            final String substring = s.substring(0, 1);
            final MOMLScriptManager momlScriptManager = new MOMLScriptManager();
            final CallContext swapCallContext = swapCallContext(this.callContext);
            double parserResultDouble;
            if (substring.equals("{")) {
                parserResultDouble = momlScriptManager.parserResultDouble(this.momlContext.getId(), this.callContext, s.substring(1, s.indexOf("}")));
            }
            else {
                parserResultDouble = momlScriptManager.parserResultDouble(this.momlContext.getId(), this.callContext, s);
            }
            swapCallContext(swapCallContext);
            return parserResultDouble;
        }
    }

    public ArrayList parseList(final String s, final String s2) {
        final String resolveUrl = MOMLMisc.resolveUrl(s, s2);
        return (ArrayList)MOMLMisc.runBlocking(new ListLoader(this, resolveUrl));
    }

    public ThemeStore parseObject(final String s, final String s2) {
        final String resolveUrl = MOMLMisc.resolveUrl(s, s2);
        return (ThemeStore)MOMLMisc.runBlocking(new NodeLoader(this, resolveUrl));
    }

    public InputStream openResource(final String arg) {
        return this.momlContext.getResFileManager().getResource(this.expandScript(arg));
    }
}
