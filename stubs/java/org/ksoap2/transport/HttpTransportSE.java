// Stand-in for ksoap2's HttpTransportSE (not available here): POSTs a SOAP 1.1 envelope, parses the reply.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Unlike ksoap2, this stub ignores the envelope's version and dotNet flag and always writes SOAP
 * 1.1. Each reply property is only the text of a top-level child element, so nested elements are
 * flattened, and a SOAP fault raises a plain IOException instead of a SoapFault.
 */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		SoapObject out = (SoapObject) envelope.bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(SoapEnvelope.ENV).append("\"><soap:Body><ns:").append(out.name)
				.append(" xmlns:ns=\"").append(escape(out.namespace)).append("\">");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			Object v = out.getProperty(i);
			if (v != null) {
				String n = out.names.get(i);
				sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
			}
		}
		sb.append("</ns:").append(out.name).append("></soap:Body></soap:Envelope>");
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			envelope.bodyIn = parse(reply.toByteArray());
		} finally {
			conn.disconnect();
		}
	}

	// 取出 Body 里的响应元素，其子元素作为属性（文本）
	private static SoapObject parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml)).getDocumentElement();
		Element body = firstChild(env, "Body");
		Element resp = body == null ? null : firstChild(body, null);
		if (resp == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(resp.getLocalName())) {
			Element s = firstChild(resp, "faultstring");
			throw new IOException("SOAP Fault: " + (s == null ? resp.getTextContent() : s.getTextContent()));
		}
		SoapObject result = new SoapObject(resp.getNamespaceURI(), resp.getLocalName());
		for (Node n = resp.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				result.addProperty(n.getLocalName(), n.getTextContent());
			}
		}
		return result;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
