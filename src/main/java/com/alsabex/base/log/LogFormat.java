/*
 * Turns log payloads into readable text: JSON and XML are re-indented by INDENT spaces, throwables
 * become stack traces, arguments are joined, and formatBorder frames finished segments in a box.
 * Parsing failures fall back to the input as given, so bad payload text is logged as it arrived.
 */
package com.alsabex.base.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Text layout of XLog entries.
 */
public class LogFormat {

    /**
     * Spaces per nesting level in both formatJson and formatXml.
     */
    private static final int INDENT = 4;

    /**
     * Pretty-prints a JSON object or array; other text is returned as it is.
     */
    public static String formatJson(String json) {
        if (json == null) {
            return "null";
        }
        // The trimmed copy only decides the kind and feeds the parser; when nothing is formatted,
        // the untrimmed input comes back.
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                // For example {"a":1} comes back as three lines, with "a": 1 indented by four
                // spaces.
                return new JSONObject(trimmed).toString(INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(INDENT);
            }
        } catch (JSONException e) {
            return json;
        }
        return json;
    }

    /**
     * Indents an XML document; text that is not well-formed XML is returned as it is.
     */
    public static String formatXml(String xml) {
        if (xml == null) {
            return "null";
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(INDENT));
            StringWriter writer = new StringWriter();
            // With no stylesheet the transformer copies the document as it is;
            // OMIT_XML_DECLARATION is not set, so the output may start with an XML declaration.
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return xml;
        }
    }

    /**
     * The exception with its stack trace.
     */
    public static String formatThrowable(Throwable throwable) {
        return throwable == null ? "null" : Log.getStackTraceString(throwable);
    }

    /**
     * The message followed by each argument, separated by spaces, for example ("页码====", 3) gives
     * "页码==== 3".
     */
    public static String formatArgs(String msg, Object... args) {
        // String.valueOf turns a null message into "null", and append does the same for each null
        // argument.
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        if (args != null) {
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
        }
        return builder.toString();
    }

    /**
     * Frames the segments in a box, one segment after the other, separated by a divider line.
     */
    public static String formatBorder(String[] segments) {
        String separator = XPrinter.lineSeparator;
        StringBuilder builder = new StringBuilder();
        builder.append("╔════════════════════════════════════════════").append(separator);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                builder.append("╟────────────────────────────────────────────").append(separator);
            }
            // Splitting on \r?\n handles both line endings; a null segment prints "null", an empty
            // one a lone "║ " line, and split drops trailing blank lines.
            for (String line : String.valueOf(segments[i]).split("\\r?\\n")) {
                builder.append("║ ").append(line).append(separator);
            }
        }
        // No separator follows the closing line; an empty array gives just the top and bottom
        // lines.
        builder.append("╚════════════════════════════════════════════");
        return builder.toString();
    }
}
