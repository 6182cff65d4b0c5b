/*
 * Resolves where a downloaded UI XML document should go and starts a background thread that parses
 * it into that container. requestUIXMLParser starts with the root container as the target. When
 * there is a caller, it replaces that with a lookup in the caller's context, first with false and
 * then with true; a hit on the second try sets delayLoadingWindow. If the target is a
 * MOMLUIContainer, a SAX reader driven by XmlLayoutParser is handed, with the stream, to an
 * XmlParseTask. Every other outcome records or reports an error and closes the stream.
 */
package org.fenmevex.moml.framework.pub.core;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.core.framework.DownloadListenerWrapper;
import org.fenmevex.moml.core.framework.ErrorInfo;
import org.fenmevex.moml.core.framework.XmlLayoutParser;
import org.fenmevex.moml.core.framework.XmlParseTask;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MOMLRequestUI {
	// Inline XML sources get a URL derived from the container's document and id.
	private static String resolveSource(MOMLUIContainer momlUIContainer, String source) {
		// For example, a source of "<ui/>" in a container whose document URL is "a.xml" and whose
		// id is "main" gives "a.xml#main.src"; any source not starting with "<" is returned
		// unchanged.
		if(source.startsWith("<")) {
			StringBuilder sb = new StringBuilder();
			sb.append(momlUIContainer.getDocumentUrl());
			sb.append("#");
			sb.append(momlUIContainer.id);
			sb.append(".src");
			return sb.toString();
		}
		return source;
	}
	
	/**
	 * Turns one SAX feature off and ignores any failure, so a parser that lacks the feature can
	 * still be built.
	 */
	private static void disableFeature(SAXParserFactory spf, String feature) {
		try {
			spf.setFeature(feature, false);
		} catch (Exception e) {
			// feature not supported by this parser implementation
		}
	}
	
	public void requestUIXMLParser(MOMLContext context, CallContext caller, String url, String target, InputStream inputStream, DownLoadNativeListener listener) {
		ErrorInfo errorInfo = null;
		MOMLUIFrameLayout baseParent = null;
		
		// A null or empty target goes straight to a ui.invalidTarget error, and no lookup is made.
		if(target != null && !target.equals("")) {
			baseParent = context.getMomlViewInternal().getRootContainer();
			
			boolean delayLoadingWindow = false;
			// Without a caller the root container stays the target; with one, a failed second
			// lookup leaves baseParent null, which fails the instanceof test below.
			if(caller != null) {
				baseParent = context.getUIManager().findUIViewInContext(caller, target, false);
				if(baseParent == null) {
					baseParent = context.getUIManager().findUIViewInContext(caller, target, true);
					if(baseParent != null) {
						delayLoadingWindow = true;
					}
				}
			}
			
			if(baseParent instanceof MOMLUIContainer) {
				MOMLUIContainer momlUIContainer = (MOMLUIContainer)baseParent;
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// XmlLayoutParser matches element local names, which only a namespace-aware
					// parser reports.
					spf.setNamespaceAware(true);
					// With external entities and the external DTD switched off, the parser does
					// not fetch outside resources named in the downloaded XML.
					disableFeature(spf, "http://xml.org/sax/features/external-general-entities");
					disableFeature(spf, "http://xml.org/sax/features/external-parameter-entities");
					disableFeature(spf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
		    	
		    	    String eventUrl = resolveSource(momlUIContainer, url);
		    	    xr.setContentHandler(new XmlLayoutParser(context, caller, baseParent, eventUrl, new DownloadListenerWrapper(this, context, listener)));
		    	    
		    	    // Returning straight after start() skips the stream close at the end of the
		    	    // method, so the stream belongs to the task from here on.
		    	    Thread t = new Thread(new XmlParseTask(this, xr, inputStream, context, url, delayLoadingWindow, momlUIContainer));
		    	    t.start();
		    	    return;
				} catch (ParserConfigurationException e) {
					// These handlers report straight to the context and leave errorInfo null, so
					// the addError step below is skipped; other exceptions are only printed.
					ErrorInfo.report(context, "unknown", e.getMessage());
					e.printStackTrace();
				} catch (SAXException e) {
					ErrorInfo.report(context, "xml.parse", e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A window found only by the second lookup is closed when parsing could not be
				// started.
				if(delayLoadingWindow) {
					momlUIContainer.close();
				}
			} else {
				errorInfo = new ErrorInfo("ui.invalidTarget", target);
			}
		} else {
			errorInfo = new ErrorInfo("ui.invalidTarget", target);
		}
		
		if(errorInfo != null) {
			context.getErrorManager().addError(errorInfo);
		}
		// Only the parse task closes the stream, so it is closed here when no task was started.
		if(inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}
}
