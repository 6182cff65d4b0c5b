/*
 * Reads a resource version XML file from the update folder into a ResourceList and writes such
 * lists back as XML. parseVersionFile reads the file, parses it with DOM, rewrites it when it is
 * the update-info file, and sends the handler 21 on success or 20 on failure, with the file name
 * as the message object. Writing and reading use the same attribute names (path, version, date,
 * needs_update), so a written file parses back with the same attributes.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance parses one named file into one list; the static writeVersionFile needs no
 * instance.
 */
public class ResVersionListParser {

    private MOMLContext context;
    private Handler handler;
    /**
     * Serves both as the file name under the update folder and as the obj of the result message.
     */
    private String fileName; // file name

    private ResourceList versionInfo;

    /**
     * Clears the given list right away, so anything it held is lost even if parseVersionFile is
     * never called; the parser then fills this same list.
     */
    public ResVersionListParser(MOMLContext context, Handler handler, String fileName, ResourceList list)
    {
        this.context = context;
        this.handler = handler;

        this.fileName = fileName;
        this.versionInfo = list;
        versionInfo.clear();
    }

    /**
     * Re-encodes the text as UTF-8 bytes for the DOM parser and walks the root element; any parse
     * error, including one caused by empty text, is logged and gives false.
     */
    private boolean parseDocument(String fileContent, ResourceList list)
    {
        boolean flag = false;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(fileContent.getBytes("utf-8"))));
            Element rootElement = doc.getDocumentElement();
            parseElements(rootElement, list);
            flag = true;
        } catch (Exception e) {
            GatedLog.logInfo("MOMLResVersionListParser", "DomParserInit() - Exception : " + e);
        }

        return flag;
    }

    // Save resources version information
    protected static boolean writeVersionFile(ResourceList list, String destinationFilePath)
    {
        int count = list.size();

        // An empty list returns false without creating a file.
        if ((list == null) || (destinationFilePath == null) || (list.size() == 0))
            return false;
        BufferedWriter buffWriter = null;
        try
        {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();

            // Layout: the application_info root holds the app header attributes, an update_list
            // child holds the list header, and one file element per entry is added as a further
            // root child, not inside update_list.
            Element root = document.createElement("application_info");
            document.appendChild(root);

            String str = list.getAppVersion();
            if (str != null)
                root.setAttribute("version", str);

            str = list.getAppDate();
            if (str != null)
                root.setAttribute("date", str);

            // needs_update is always written, as "true" or "false", while a null version or date
            // is left out.
            Boolean val = Boolean.valueOf(list.isAppUpdateNeeded());
            root.setAttribute("needs_update", val.toString());

            Element update_list = document.createElement("update_list");
            str = list.getListVersion();
            if (str != null)
                update_list.setAttribute("version", str);

            str = list.getListDate();
            if (str != null)
                update_list.setAttribute("date", str);

            val = Boolean.valueOf(list.isListUpdateNeeded());
            update_list.setAttribute("needs_update", val.toString());

            root.appendChild(update_list);

            buffWriter = new BufferedWriter(new FileWriter(destinationFilePath));

            for (int i = 0; i < count; i++)
            {
                Element fileEntry = document.createElement("file");
                fileEntry.setAttribute("path", list.getEntry(i).getPath());
                // The entry checksum is stored in the version attribute, which parseFileEntry
                // reads back as the second ResourceEntry argument.
                fileEntry.setAttribute("version", list.getEntry(i).getChecksum());
                fileEntry.setAttribute("date", list.getEntry(i).getUpdateDate());
                val = Boolean.valueOf(list.getEntry(i).isUpdateNeeded());
                fileEntry.setAttribute("needs_update", val.toString());
                root.appendChild(fileEntry);
            }

            TransformerFactory transformFactory = TransformerFactory.newInstance();
            Transformer transformer = transformFactory.newTransformer();
            DOMSource domSource = new DOMSource(document);
            StreamResult streamResult = new StreamResult(buffWriter);

            // The transformer serialises the DOM into the buffered writer; closing the writer
            // flushes the text to destinationFilePath.
            transformer.transform(domSource, streamResult);
            buffWriter.close();
            return true;
        } catch (Exception e) {
            GatedLog.logInfo("MOMLResVersionListParser", "writeVersionFile() - Exception : " + e);
        } finally {
            if (buffWriter != null) {try {buffWriter.close();} catch(Exception e) {e.printStackTrace();}}
        }

        return false;
    }

    /**
     * Collects every byte until read returns -1, then decodes them with the platform default
     * charset. On a read error, including a null stream (which throws NullPointerException), it
     * returns whatever was read, possibly an empty string.
     */
    protected String readStream(InputStream istream)
    {
        StringBuffer fileContent = new StringBuffer();
        byte[] lineBuffer = new byte[1024];
        ByteArrayOutputStream byteContent = new ByteArrayOutputStream();

        int readSize = 0;
        try {
            while (true) {
                readSize = istream.read(lineBuffer);

                if (readSize == -1) {
                    break;
                }

                byteContent.write(lineBuffer, 0, readSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fileContent.append(byteContent.toString());
        return fileContent.toString();
    }

    /**
     * Missing-file example: openFile returns null, readStream returns "", parsing fails and code
     * 20 is sent with fileName. The stream is closed before the message goes out.
     */
    public void parseVersionFile() {
        InputStream istream = FileUtils.openFile(context.getResFileManager().getResVersionInfo().getUpdateDir(), fileName);
        String fileContent = readStream(istream);
        int resultCode = 20;
        if (parseDocument(fileContent, versionInfo)) {
            // Rewriting the update-info file stores the parsed values in normalised form; for
            // example, a file entry with no needs_update attribute is written back with
            // needs_update="true".
            if (fileName.equals(context.getResFileManager().getResVersionInfo().getUpdateInfoFileName())) {
                // write the parsed update list back to its file
                writeVersionFile(versionInfo, context.getResFileManager().getResVersionInfo().getUpdateDir() + fileName);
            }

            resultCode = 21;
        }

        if (istream != null) {try {istream.close();} catch(Exception e) {e.printStackTrace();}}
        Message msg = Message.obtain(handler, resultCode, fileName);
        handler.sendMessage(msg);

    }

    /**
     * Reads path, version and date from one file element, turning null values into empty strings.
     * A missing or empty needs_update means true; other values go through Boolean.parseBoolean, so
     * "TRUE" gives true and "yes" gives false.
     */
    protected void parseFileEntry(ResourceList list, NamedNodeMap attrs, int position)
    {
        Node valuePath = attrs.getNamedItem("path");

        String localPath = valuePath.getNodeValue();
        if (localPath == null) {
            localPath = "";
        }

        Node valueVersion = attrs.getNamedItem("version");
        String version = valueVersion.getNodeValue();
        if (version == null) {
            version = "";
        }

        Node valueDate = attrs.getNamedItem("date");
        String date = valueDate.getNodeValue();
        if (date == null) {
            date = "";
        }

        Node valueNeedUpdate = attrs.getNamedItem("needs_update");

        String needUpdateString = null;

        if (valueNeedUpdate == null) {
            needUpdateString = "true";
        }
        else {
            needUpdateString = valueNeedUpdate.getNodeValue();
        }

        if ((needUpdateString == null) || (needUpdateString.equals("")))
            needUpdateString = "true";

        Boolean needUpdate = Boolean.parseBoolean(needUpdateString);

        ResourceEntry entry = new ResourceEntry(localPath, version, date, needUpdate.booleanValue());

        list.addEntry(entry);
    }

    /**
     * Visits the root element first (index -1), then every descendant element in document order
     * from getElementsByTagName("*"), so file elements are collected at any depth. Returns false
     * only for a null node.
     */
    protected boolean parseElements(Node node, ResourceList list)
    {
        if (node == null) {
            return false;
        }

        Element element = (Element)node;

        NodeList childNodeList = element.getElementsByTagName("*");

        int fileCount = 0;

        String appVersion = null;
        String appDate = null;
        String resVersion = null;
        String resDate = null;
        String nodeName = null;

        for (int i = -1; i < childNodeList.getLength(); i++) {
            Node current = (i < 0) ? element : childNodeList.item(i);
            nodeName = current.getNodeName();
            if (nodeName == null) {
                continue;
            }

            NamedNodeMap entryNodeList = current.getAttributes();

            if (nodeName.equals("file")) {
                // file tag
                parseFileEntry(list, entryNodeList, fileCount);
                fileCount++;
                continue;
            }

            // Header flags are true only for the exact text "true"; a missing attribute or "TRUE"
            // gives false, unlike the file entries.
            if (nodeName.equals("application_info")) {
                // application info
                Node resNode = entryNodeList.getNamedItem("version");
                appVersion = (resNode != null) ? resNode.getNodeValue() : "";

                resNode = entryNodeList.getNamedItem("date");
                appDate = (resNode != null) ? resNode.getNodeValue() : "";

                resNode = entryNodeList.getNamedItem("needs_update");
                String needUpdateString = null;
                Boolean tempNeedUpdate = false;
                if (resNode != null)
                {
                    needUpdateString = resNode.getNodeValue();
                    if (needUpdateString != null)
                    {
                        if (needUpdateString.equals("true"))
                        {
                            tempNeedUpdate = true;
                        }
                    }
                }
                list.setVersionInfo(appVersion, appDate, tempNeedUpdate.booleanValue());
                continue;
            }

            if (nodeName.equals("update_list")) {
                // resource info
                Node resNode = entryNodeList.getNamedItem("version");
                resVersion = (resNode != null) ? resNode.getNodeValue() : "";

                resNode = entryNodeList.getNamedItem("date");
                resDate = (resNode != null) ? resNode.getNodeValue() : "";

                String needUpdateString = null;
                Boolean tempNeedUpdate = false;

                resNode = entryNodeList.getNamedItem("needs_update");

                if (resNode != null) {
                    needUpdateString = resNode.getNodeValue();
                    if (needUpdateString != null)
                    {
                        if (needUpdateString.equals("true"))
                        {
                            tempNeedUpdate = true;
                        }
                    }
                }

                list.setResourceInfo(resVersion, resDate, tempNeedUpdate.booleanValue());
                continue;
            }
        }
        return true;
    }
}
