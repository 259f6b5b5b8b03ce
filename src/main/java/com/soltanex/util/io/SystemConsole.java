/*
 * Wraps the JVM console, which is looked up once at construction; System.console() gives null when
 * no interactive console is attached, and the read methods then throw NullPointerException.
 */
package com.soltanex.util.io;

import java.io.Console;

public class SystemConsole {

  private final Console console = System.console();

  public String readLine(String prompt, Object... args) {
    return console.readLine(prompt, args);
  }

  /**
   * Reads a password from the console with echoing disabled.
   */
  public String readPassword(String prompt, Object... args) {
    char[] password = console.readPassword(prompt, args);
    // Console gives null at end of input, and that null is passed on.
    return null == password ? null : new String(password);
  }

  public boolean isAvailable() {
    return console != null;
  }
}
