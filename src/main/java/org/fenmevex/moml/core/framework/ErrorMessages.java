/*
 * Maps error codes to short English descriptions in a single shared HashMap, filled on the first
 * getInstance call. ErrorManager looks codes up here and shows the code itself when there is no
 * entry. Codes are dotted names grouped by area such as script, xml, ui and res. Lookups are
 * exact, so "script.syntax.missingRightBrace" never falls back to "script.syntax".
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

public class ErrorMessages extends HashMap {
    private static ErrorMessages instance;

    /**
     * Because the class is itself a HashMap, any caller can add or replace codes on the shared
     * instance, and every later lookup sees the change.
     */
    public static ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
            instance.put("unknown", "Unknown error");
            instance.put("deprecated", "Deprecated API");
            instance.put("invalidValue", "invalid value");
            instance.put("script", "script analyze error");
            instance.put("script.syntax", "script syntax error");
            instance.put("xml.parse","XML parsing error");
            instance.put("script.unknownObject","unregistered script object");

            instance.put("script.syntax.missingRightBrace","missing right brace");
            instance.put("script.syntax.missingRightParenthesis","missing right parenthesis");
            instance.put("script.invalidCompareType","invalid compare type");
            instance.put("script.invalidValueType","invalid value type");
            instance.put("script.invalidArray","not a array or wrong array dimension");
            instance.put("script.invalidArrayIndex","invalid array index");
            instance.put("script.missingParameter","missing parameter");
            instance.put("script.functionNotFound","can't find function");
            instance.put("script.methodNotFound","can't find method");
            instance.put("script.exceptionInFunction","error in function call");
            instance.put("xml.validation", "xml validation error");
            instance.put("xpath.notFound", "can't find XPATH element or attribute");
            instance.put("ui.layout.invalidFormat", "invalid layout format");
            instance.put("xml.fileNotFound", "can't find XML file");
            instance.put("ui.invalidTarget", "invalid target");
            instance.put("moml.unsupportedVersion", "unsupported MOML version");
            instance.put("xml.invalidURL", "invalid url");
            instance.put("res.fileNotFound", "can't find resource file. check if network is available or resource exists");
            instance.put("network", "network error");
            instance.put("datasource", "dataSource error");
        }
        return instance;
    }

}
