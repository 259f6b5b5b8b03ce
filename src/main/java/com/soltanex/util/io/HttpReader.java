/*
 * Opens a plain or TLS socket to the URL's host and writes a single GET request line. It returns
 * the raw socket input either as bytes or decoded as UTF-8. No HTTP version or headers are sent,
 * and the response is returned unparsed.
 */
package com.soltanex.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import javolution.io.UTF8StreamReader;

import org.apache.commons.io.input.AutoCloseInputStream;

public class HttpReader {

  public Reader readWithoutTimeOutProblem(String remoteUrl) throws IOException {
    return new UTF8StreamReader().setInput(streamWithoutTimeOutProblem(remoteUrl));
  }

  public InputStream streamWithoutTimeOutProblem(String remoteUrl) throws IOException {
    URL url = new URL(remoteUrl);
    String host = url.getHost();
    // Uses the scheme's default port when the URL has none, for example 443 for https.
    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
    String path = url.getQuery() != null ? url.getPath() + "?" + url.getQuery() : url.getPath();
    Socket socket = "https".equals(url.getProtocol()) ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port);
    if (socket instanceof SSLSocket) {
      SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
      // Makes the TLS handshake check the server certificate against the host name.
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      ((SSLSocket) socket).setSSLParameters(parameters);
    }
    new PrintStream(socket.getOutputStream()).append("GET ").append(path).append("\r\n").flush();
    // The wrapper closes the socket input stream once end of input is reached.
    return new AutoCloseInputStream(socket.getInputStream());
  }
}
