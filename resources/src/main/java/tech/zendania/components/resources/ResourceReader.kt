/*
 * Loads a classpath resource as text in the default charset, then closes the reader.
 */
package tech.zendania.components.resources

import java.io.InputStreamReader

object ResourceReader {
  fun readResource(name: String): String = InputStreamReader(javaClass.classLoader.getResourceAsStream(name)).use {
    it.readText()
  }
}
