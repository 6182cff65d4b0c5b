/*
 * Parses an XML stream with a prepared XMLReader, and on failure may close the UI container on the
 * main UI thread. SAX errors are reported through ErrorInfo under xml.parse, I/O errors under
 * xml.fileNotFound, and other exceptions are only printed. The input stream is closed in every
 * case. When closeOnError is set, any caught exception leads to a ContainerCloseTask posted to the
 * context's mainUIHandler.
 */
package org.fenmevex.moml.core.framework;

import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLRequestUI;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlParseTask implements Runnable  
{
    
    private final boolean closeOnError;
       
    final MOMLRequestUI requestUI;
    public XmlParseTask ( MOMLRequestUI reqUI, XMLReader reader, InputStream inputStream, MOMLContext context,  
            String url, boolean closeOnError, MOMLUIContainer container )
    {
        this.requestUI = reqUI;
        this.xmlReader = reader;
        this.inputStream = inputStream;
        this.context = context;
        this.name = url;
        this.closeOnError = closeOnError;
        this.container = container;
        
    }

    public void run()       
    {
        try
        {
            this.xmlReader.parse( new InputSource( this.inputStream ) );
            // Returning here skips the close step at the end, so only failed parses close the
            // container. The finally block still closes the stream before the return completes.
            return;
        }
        catch (SAXException e)
        {
            // The report text is the url given as name, then " : ", then the parser's message.
            ErrorInfo.report(this.context, "xml.parse", (new StringBuilder(String.valueOf(this.name))).append(" : ").append(
                    e.getMessage()).toString());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            ErrorInfo.report(this.context, "xml.fileNotFound", e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // These exceptions are printed but not passed to ErrorInfo, and they still reach the
            // close step below.
            e.printStackTrace();
        }
        finally
        {
            // The null check lets the task run with no stream. Close errors are printed and do not
            // stop the close step.
            if (this.inputStream != null)
            {
                try
                {
                    this.inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Closing is posted rather than called directly, so container.close() runs on the thread
        // of the context's mainUIHandler.
        if (closeOnError)
            context.mainUIHandler.post(new ContainerCloseTask(this, container));
    }

    private final XMLReader xmlReader;
    private final InputStream inputStream;
    private final MOMLContext context;
    private final MOMLUIContainer container;
    private final String name;
}
