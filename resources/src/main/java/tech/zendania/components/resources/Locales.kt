/*
 * Answers language and country questions using the JVM default locale and the ISO country list.
 */
package tech.zendania.components.resources

import java.util.Locale

object Locales {

    fun currentLanguage(): String =  Locale.getDefault().language

    fun currentCountry(): String =   Locale.getDefault().country


    fun allCountries(): List<String> =  Locale.getISOCountries().toList()


    /**
     * The empty language makes a country-only locale, whose name is shown in the default locale's
     * language.
     */
    fun getCountryName(isoCode: String): String =  Locale("", isoCode).getDisplayCountry(Locale.getDefault())

}
