/*
 * Tests Locales against the JVM-wide default locale, randomUUID, and ResourceReader on a text file
 * from the classpath.
 */
package tech.zendania.components.resources

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale
import java.util.UUID

class ResourcesTest {
    @Test
    fun localesFollowTheDefaultLocale() {
        val before = Locale.getDefault()
        // The default locale is global to the JVM, so finally restores it even if an assertion
        // fails.
        try {
            Locale.setDefault(Locale("ar", "SA"))
            assertEquals("ar", Locales.currentLanguage())
            assertEquals("SA", Locales.currentCountry())
            // Switched to English so that getCountryName gives the English name.
            Locale.setDefault(Locale.ENGLISH)
            assertTrue("SA" in Locales.allCountries() && "AE" in Locales.allCountries())
            assertEquals("Saudi Arabia", Locales.getCountryName("SA"))
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun randomUUIDIsANewRandomUUIDEachCall() {
        val first = randomUUID()
        assertNotEquals(first, randomUUID())
        // Version 4 is the random kind of UUID.
        assertEquals(4, UUID.fromString(first).version())
    }

    @Test
    fun readResourceGivesTheTextAndFailsForAMissingName() {
        assertEquals("Welcome to checkout\n", ResourceReader.readResource("greeting.txt"))
        // A missing resource throws NullPointerException instead of giving null or empty text.
        assertThrows(NullPointerException::class.java) { ResourceReader.readResource("missing.txt") }
    }
}
