/*
 * Bridges native MOML objects into web views, with one manager per MOMLContext. At construction it
 * reads a name mapping from an embedded objects.xml. createBridge registers an AgateObject and
 * each context object with a view. injectBridgeScript then defines JavaScript stubs whose calls
 * return through agate.exec to callObjectFunction. callObjectFunction, addEventListener and
 * removeEventListener map JavaScript names back to object names with resolveObjectName.
 * dispatchEvent sends native events to registered JavaScript handlers by loading javascript: URLs
 * in every bridged view. The generated bridge script is cached on first use and shared by later
 * views.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ObjectEventFunction;
import org.fenmevex.moml.framework.pub.core.ObjectInterfaceEventManager;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApi;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApi.ObjectApiType;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.fenmevex.moml.webkit.pub.core.AgateObject;

public class WebKitObjectManager {

    /**
     * One manager per MOMLContext, created by the first getInstance call for that context.
     */
    private static HashMap instances = new HashMap();
    /**
     * Object name to JavaScript name as read from objects.xml; stays null if loading failed.
     */
    private HashMap jsNames;
    /**
     * Built on the first injectBridgeScript call for a jsBridge view and then reused, so objects
     * put after that call get no stubs in it.
     */
    private String bridgeScript;

    /**
     * Object name to native object, filled by createBridge through putObject.
     */
    private HashMap objects = new HashMap();
    private MOMLContext context;
    /**
     * Every AgateObject made by createBridge; dispatchEvent walks all of them.
     */
    private ArrayList bridges;
    private ObjectInterfaceEventManager eventManager;

    protected WebKitObjectManager(MOMLContext context) {
        this.context = context;
        this.bridges = new ArrayList();

        eventManager = new ObjectInterfaceEventManager(this.context);
        loadObjectMapping();
    }

    /**
     * Reads dic as alternating keys and values. For example, [a, 1, b, x"y] gives {"a" : "1", "b"
     * : "x\"y"}. Only values are escaped, and an odd last item is left out by the integer
     * division.
     */
    private String toJsonObject(ArrayList dic) {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        int len = 0;
        if (dic.size() > 0) {
            len = dic.size() / 2;
        }
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                buf.append(", ");
            }
            buf.append("\"");
            buf.append((String) dic.get(i * 2));
            buf.append("\" : \"");
            buf.append(escapeJs((String) dic.get(i * 2 + 1)));
            buf.append("\"");
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * The first call for a context creates, stores and registers the manager; every later call
     * with that context returns the stored one.
     */
    public static WebKitObjectManager getInstance(MOMLContext context) {
        WebKitObjectManager manager = null;
        if (instances.get(context) == null) {
            manager = new WebKitObjectManager(context);
            instances.put(context, manager);
            context.registerManager("webKitObjectManager", manager);
        }
        manager = (WebKitObjectManager) instances.get(context);
        return manager;
    }

    /**
     * Parses objects.xml with ObjectXmlParser to fill jsNames. Without that mapping,
     * getJsObjectName and resolveObjectName use only their agate-prefix rules.
     */
    private void loadObjectMapping() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();

            // The CallContext on the root container is there so ScriptParser can open the embed:
            // resource.
            CallContext callContext = new CallContext(context.getMomlView()
                    .getRootContainer());
            InputStream fis = new ScriptParser(context, callContext)
                    .openResource("embed:/org_fenmevex_moml_framework/agate/objects.xml");
            try {
                ObjectXmlParser parser = new ObjectXmlParser();
                saxParser.parse(fis, parser);

                jsNames = parser.getJsNameMap();
            } finally {
                // The stream is closed whether parsing succeeds or throws.
                if (fis != null) {
                    fis.close();
                }
            }

        } catch (Exception e) {
            // Errors are printed and not rethrown, so construction still completes with jsNames
            // left null.
            e.printStackTrace();
        }
    }

    /**
     * Backslashes are escaped first, so the backslashes added for \r, \t, \n and quotes are not
     * doubled again; the result fits in a double-quoted JavaScript string.
     */
    private String escapeJs(String value) {
        value = value.replace("\\", "\\\\");
        value = value.replace("\r", "\\r");
        value = value.replace("\t", "\\t");
        value = value.replace("\n", "\\n");
        value = value.replace("\"", "\\\"");

        return value;
    }

    public int getObjectCount() {
        return objects.size();
    }

    /**
     * A non-empty objects.xml entry wins. Otherwise agate stays agate and any other name, such as
     * camera, becomes agate.camera.
     */
    public String getJsObjectName(String objectName) {
        String name = null;
        if (jsNames != null) {
            name = (String) jsNames.get(objectName);
        }
        if (MOMLMisc.isNotEmpty(name)) {
            return name;
        }

        if (MOMLMisc.equalsOrBothEmpty(objectName, "agate")) {
            return "agate";
        } else {
            return "agate." + objectName;
        }
    }

    /**
     * Returns a block that defines objectName.functionName as a stub. The stub collects the object
     * name, the function name and each argument's toString into an array and returns agate.exec of
     * it. For example, (agate.camera, open, 0) defines agate.camera.open.
     */
    public String buildJsFunction(final String objectName,
                                  final String functionName, int param) {
        StringBuffer script = new StringBuffer();
        script.append("{");
        script.append(objectName + "." + functionName + " = function() {");
        script.append("var args = [];");
        script.append("args.push('" + objectName + "');");
        script.append("args.push('" + functionName + "');");
        script.append("for (var i = 0; i < arguments.length; i++) {");
        script.append("args.push(arguments[i].toString());");
        script.append("}");
        script.append("return agate.exec(args); };}\n");

        return script.toString();
    }

    /**
     * On the main UI thread the script runs directly. From any other thread it posts a
     * SyncScriptRunnable and blocks, checking done every 10 ms until the UI thread has run it.
     */
    public String evaluateScript(AgateObject object, String script) {
        MOMLUIWebView webView = object.getWebView();
        CallContext callContext = new CallContext(webView);
        long mainThreadId = context.mainUIThread.getId();

        if (Thread.currentThread().getId() != mainThreadId) {
            final String[] results = new String[1];
            final boolean[] done = { false };
            // Execute JavaScript on UI thread
            context.mainUIHandler.post(new SyncScriptRunnable(
                    this, results, callContext, script, done));
            while (!done[0]) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    // On interrupt the flag is set again and the wait ends early, returning null
                    // if the script had not finished.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return results[0];

        } else {
            return ScriptParser.evaluateScript(callContext, script);
        }
    }

    /**
     * arguments[0] is the JavaScript object name and arguments[1] the function name, in the order
     * the buildJsFunction stubs push them; the rest become the call's parameters. Fewer than two
     * arguments makes the indexing throw.
     */
    public String callObjectFunction(AgateObject object, String... arguments) {
        String[] params = arguments;
        Object value = getObject(resolveObjectName(params[0]));
        MOMLUIWebView webView = object.getWebView();
        CallContext callContext = new CallContext(webView);
        Object[] results = context.callObjectFunctionForJni(callContext,
                value, params[1], null,
                Arrays.copyOfRange(params, 2, params.length));
        // Only when results[0] is 1 is results[2] returned, as its toString; every other outcome,
        // and a null value, gives an empty string.
        if (results != null && (Integer) results[0] == 1) {
            Object result = results[2];
            if (result != null) {
                return result.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Each call walks the entry set from the start to the index-th entry and returns null when
     * index is past the end. The order is HashMap iteration order, which can change as objects are
     * added.
     */
    public Map.Entry getObjectEntry(int index) {
        Set objectSet = objects.entrySet();
        int n = 0;
        Iterator it = objectSet.iterator();
        while (it.hasNext()) {
            Map.Entry ent = (Map.Entry) it.next();
            if (index == n) {
                return ent;
            }
            n++;
        }
        return null;
    }

    /**
     * Adds the new AgateObject under the agate JavaScript name, then copies each object from the
     * context's object manager into this manager's map. Each such object is also given a plain
     * Object interface under its JavaScript name.
     */
    public AgateObject createBridge(MOMLUIWebView webView) {

        AgateObject agate = new AgateObject(this, webView);
        bridges.add(agate);
        webView.getWebView().addJavascriptInterface(agate,
                getJsObjectName("agate"));
        // With no object names, only the agate interface is added.
        Set objectSet = context.getObjectManager().getObjectNames();
        if (objectSet != null) {
            Iterator it = objectSet.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                getInstance(context).putObject(
                        name,
                        context.getObjectManager().findObject(
                                name));
                webView.getWebView().addJavascriptInterface(new Object(),
                        getJsObjectName(name));
            }

            return agate;

        } else {
            return agate;
        }
    }

    public void putObject(String key, Object object) {
        objects.put(key, object);
    }

    /**
     * The JavaScript name is mapped back first, so a page may pass agate.camera or camera and
     * reach the same object.
     */
    public void addEventListener(AgateObject object,
                                 String objectName, String eventName, String jsFunctionName) {
        MOMLUIWebView webView = object.getWebView();
        CallContext callContext = new CallContext(webView);
        eventManager.addEventListener(callContext,
                resolveObjectName(objectName), eventName, jsFunctionName);
    }

    /**
     * Gives text such as [agate, agate], [camera, agate.camera]: the agate pair first, then one
     * pair per stored object.
     */
    public String getObjectNameTable() {
        StringBuffer buf = new StringBuffer();
        buf.append(String.format("[agate, %s]", getJsObjectName("agate")));
        Iterator it = objects.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            buf.append(String.format(", [%s, %s]", name, getJsObjectName(name)));
        }

        return buf.toString();
    }

    /**
     * Inverse of getJsObjectName. The objects.xml entry whose value equals jsName comes first.
     * Otherwise agate stays agate, agate.camera becomes camera, and any other name is returned as
     * is. If several entries share a value, the first one met in HashMap order wins.
     */
    public String resolveObjectName(String jsName) {
        String name = null;
        if (jsNames != null) {
            Iterator it = jsNames.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (((String) entry.getValue()).equals(jsName)) {
                    name = (String) entry.getKey();
                    break;
                }
            }
        }

        if (MOMLMisc.isNotEmpty(name)) {
            return name;
        }

        if (MOMLMisc.equalsOrBothEmpty(jsName, "agate")) {
            return "agate";
        } else if (jsName.startsWith("agate.")) {
            return jsName.substring("agate.".length());
        } else {
            return jsName;
        }
    }

    /**
     * Views whose jsBridge attribute is true get the bridge stubs, built on first use. Every view
     * gets the onAgateReady guard script, and the whole text is loaded as one javascript: URL.
     */
    public void injectBridgeScript(MOMLUIWebView webView) {
        String jsAttr = webView.getAttrValue("jsBridge");
        boolean jsBridge = MOMLMisc.toBoolean(jsAttr);
        StringBuilder sb = new StringBuilder(10 * 1024);
        if (jsBridge) {
            if (bridgeScript == null) {
                // The cache is built from the objects stored at this first call.
                int num = getInstance(context).getObjectCount();
                StringBuilder bridgeSb = new StringBuilder(10 * 1024);
                for (int i = 0; i < num; i++) {
                    try {
                        Map.Entry entry = getInstance(context).getObjectEntry(i);
                        String name = (String) entry.getKey();
                        Object instance = entry.getValue();
                        // Each object class supplies a static method returning its ObjectApiInfo;
                        // it is invoked with no target and no arguments.
                        Method method = ObjectApiInfo
                                .getObjectApiInfoMethod(instance.getClass());
                        Object[] args = {};
                        Object apiInfoObj = method.invoke(
                                null, args);

                        List<ObjectApi> objectApis = null;
                        if (apiInfoObj instanceof ObjectApiInfo) {
                            objectApis = ((ObjectApiInfo) apiInfoObj)
                                    .getAllObjectApis();
                        }

                        // Components add the APIs from the context's component info on top of the
                        // class APIs, or supply the only APIs when the class gave none.
                        if (instance instanceof MOMLObjectComponent) {
                            ObjectApiInfo info = MOMLContext.getComponentObjectApiInfo(instance);
                            if (objectApis == null) {
                                objectApis = new ArrayList<ObjectApi>();
                            }
                            objectApis.addAll(info.getAllObjectApis());
                        }

                        if (objectApis != null) {
                            String objectName = getInstance(context).getJsObjectName(name);
                            String[] objects = objectName.split("\\.");
                            String jsScript = "";
                            String objectName2 = "";

                            // Guards each dotted prefix: for agate.camera the script sets agate to
                            // {} if undefined, then agate.camera, so the stubs have an object to
                            // attach to.
                            for (int j = 0; j < objects.length; j++) {
                                if (j != 0) {
                                    objectName2 += ".";
                                }
                                objectName2 += objects[j];
                                jsScript += "if (typeof(" + objectName2 + ") == 'undefined')";
                                jsScript += objectName2 + " = {};\n";
                            }
                            for (ObjectApi oapi : objectApis) {
                                // Methods get one stub. Properties get a getter stub under the
                                // property name and a setter stub named set plus the name with its
                                // first letter upper-cased, so zoom gives zoom and setZoom.
                                if (oapi.getType() == ObjectApiType.Method) {
                                    jsScript += buildJsFunction(objectName,
                                            oapi.getName(),
                                            oapi.getParameterCount());
                                } else if (oapi.getType() == ObjectApiType.Property) {
                                    jsScript += buildJsFunction(objectName,
                                            oapi.getName(), 0);
                                    String setterName = "set"
                                            + oapi.getName()
                                            .substring(0, 1)
                                            .toUpperCase()
                                            + oapi.getName()
                                            .substring(1);
                                    jsScript += buildJsFunction(objectName,
                                            setterName, 1);
                                }
                            }

                            bridgeSb.append(jsScript);

                            // Adds addEventListener and removeEventListener stubs for the object
                            // after its API stubs.
                            jsScript = buildEventListenerScript(objectName);
                            if (jsScript != null) {
                                bridgeSb.append(jsScript);
                            }
                        }
                    } catch (Exception e) {
                        // An object whose API lookup throws is skipped, and the loop goes on to
                        // the rest.
                        e.printStackTrace();
                    }
                }

                bridgeScript = bridgeSb.toString();
            }

            sb.append(bridgeScript);
        }

        String onReadyScript = getOnReadyScript();
        if (onReadyScript != null) {
            sb.append(onReadyScript);
        }

        // Stubs and the ready script go in one URL, so onAgateReady runs after the stubs are
        // defined.
        webView.getWebView().loadUrl("javascript:" + sb.toString());
    }

    /**
     * Like addEventListener, the JavaScript name is mapped back before the listener is removed.
     */
    public void removeEventListener(AgateObject object, final String objectName,
                                    final String eventName, final String jsFunctionName) {
        MOMLUIWebView webView = object.getWebView();

        CallContext callContext = new CallContext(webView);

        eventManager.removeEventListener(callContext,
                resolveObjectName(objectName), eventName, jsFunctionName);
    }

    public Object getObject(String key) {
        return objects.get(key);
    }

    /**
     * The window flag makes onAgateReady run at most once per page even if the script is loaded
     * again, and only when the page defines it as a function.
     */
    String getOnReadyScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("if (typeof(window.__onAgateReady_fired) == 'undefined') {");
        sb.append("window.__onAgateReady_fired=true;");
        sb.append("if(typeof(onAgateReady)=='function') {");
        sb.append("onAgateReady();");
        sb.append("}");
        sb.append("} ");
        return sb.toString();
    }

    /**
     * Returns the API names of the named object as a bracketed, comma-separated list such as
     * [open, close], without quotes. Only the class's ObjectApiInfo is used. The result is [] when
     * there is no such info or any step throws, including when the name finds no object.
     */
    public String getApiNamesJson(String objectName) {
        Object obj = getObject(resolveObjectName(objectName));
        try {
            Method method = ObjectApiInfo.getObjectApiInfoMethod(obj
                    .getClass());
            Object[] args = {};
            Object apiInfoObj = method.invoke(null, args);
            List<ObjectApi> objectApis = null;
            if (apiInfoObj instanceof ObjectApiInfo) {
                objectApis = ((ObjectApiInfo) apiInfoObj).getAllObjectApis();
            }

            StringBuffer results = new StringBuffer();

            results.append("[");
            int i = 0;
            if (objectApis != null) {
                for (ObjectApi api : objectApis) {
                    if (i != 0) {
                        results.append(", ");
                    }
                    results.append(api.getName());
                    i++;
                }
            } else {
                return "[]";
            }
            results.append("]");
            return results.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "[]";
    }

    /**
     * Runs the event in every bridged view. Each listener that existsObjectEventFunction still
     * confirms is called through a javascript: URL with the dictionary as its argument. Returns
     * true if at least one call was made.
     */
    public boolean dispatchEvent(String objectName, String eventName,
                                 ArrayList dictionary) {
        boolean success = false;
        for (AgateObject agate : (ArrayList<AgateObject>) bridges) {
            MOMLUIWebView webView = agate.getWebView();
            List<ObjectEventFunction> functions = eventManager
                    .getCloneFuncNames(objectName, eventName);
            if (functions != null) {
                int num = functions.size();
                // % becomes %25 because the text is loaded as a javascript: URL, where % starts an
                // escape; 50% becomes 50%25 and decodes back to 50%.
                String json = toJsonObject(dictionary).replace("%", "%25");
                for (int i = 0; i < num; i++) {
                    if (eventManager.existsObjectEventFunction(objectName,
                            eventName, functions.get(i))) {
                        String funcName = functions.get(i).getFuncName();
                        // A function. prefix on the stored name is dropped, so function.onShot is
                        // called as onShot.
                        if (funcName.startsWith("function.")) {
                            funcName = funcName.substring("function.".length());
                        }
                        String jsScript = "javascript:{" + funcName + "("
                                + json + ");}";
                        webView.getWebView().loadUrl(jsScript);
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns text that assigns addEventListener and removeEventListener on the object, each
     * forwarding to agate with the object name fixed. Inside the larger script built by
     * injectBridgeScript, the leading javascript: is read as a statement label.
     */
    public String buildEventListenerScript(String objectName) {
        StringBuffer jsScript = new StringBuffer();
        jsScript.append("javascript:{" + objectName
                + ".addEventListener = function(eventName, jsFunctionName) { "
                +
                "agate.addEventListener('" + objectName + "', eventName, jsFunctionName);" +
                "}; ");

        jsScript.append(objectName
                + ".removeEventListener = function(eventName, jsFunctionName) { "
                +
                "agate.removeEventListener('" + objectName + "', eventName, jsFunctionName);" +
                "}; ");
        jsScript.append("}");

        return jsScript.toString();
    }
}
