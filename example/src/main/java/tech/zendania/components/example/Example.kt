/*
 * Runs the library end to end in one Robolectric test. First it installs the keystore and starts
 * Koin with the host's bindings plus the store, token and HTTP client modules. It then saves a
 * token, sends one request to a local echo server and prints what that server got back. After
 * stopping Koin, it sets a route on a progress stepper and composes the checkout screen (stepper,
 * two saved cards, two total panels) under PaymentsTheme, with the amount supplied through
 * LocalAmount. Finally it prints the text of every semantics node and writes the root's area to a
 * PNG under target. The network part must finish before stopKoin, because the client and the cache
 * come from that Koin; the UI part uses neither.
 */
package tech.zendania.components.example

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tech.zendania.components.local.di.StoreDI
import tech.zendania.components.local.user.TokenCache
import tech.zendania.components.local.user.TokenDI
import tech.zendania.components.network.HttpClientDI
import tech.zendania.components.stubs.EchoServer
import tech.zendania.components.stubs.FakeAndroidKeyStore
import tech.zendania.components.ui.Amount
import tech.zendania.components.ui.CvcConfig
import tech.zendania.components.ui.CvcController
import tech.zendania.components.ui.LocalAmount
import tech.zendania.components.ui.PaymentMethodWithSelection
import tech.zendania.components.ui.ProgressStepperController
import tech.zendania.components.ui.ProgressStepperUI
import tech.zendania.components.ui.TotalAmount
import tech.zendania.components.ui.model.CardBrand
import tech.zendania.components.ui.theme.PaymentsTheme
import java.io.File

/**
 * The library's example: it does the host app's part under Robolectric, prints what it sees and
 * asserts nothing. Run it with the README's command; system properties give other input.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1100dp")
class Example {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The token is saved into the cache before the request is sent, so it should come back in the
     * echo as a bearer Authorization header.
     */
    private val token = System.getProperty("example.token", "demo-token")
    private val amount = Amount(
        total = System.getProperty("example.total", "115.0").toDouble(),
        tax = System.getProperty("example.tax", "15.0").toDouble()
    )
    /**
     * Passed unchanged to the stepper's onRouteChange; AddCard when the property is not set.
     */
    private val route = System.getProperty("example.route", "AddCard")

    @Test
    fun run() {
        // A device has its keystore; the app binds its Context, merchant id and user agent.
        FakeAndroidKeyStore.install()
        // startKoin sets up the global Koin, and a second startKoin without stopKoin in between
        // throws, so the stopKoin call below must stay.
        val koin = startKoin {
            modules(
                module {
                    single<Context> { RuntimeEnvironment.getApplication() }
                    // Both values end up in the request's MerchantId and User-Agent headers, as
                    // HttpClientTest checks with the same qualifiers.
                    single(named("MerchantId")) { "merchant-7" }
                    single(named("UserAgent")) { "example-app/1.0" }
                },
                StoreDI.module, TokenDI.module, HttpClientDI.module
            )
        }.koin
        // The server listens on a free loopback port, read through server.url; use closes it even
        // if the request throws.
        EchoServer().use { server ->
            runBlocking {
                // saveToken and the request suspend, so runBlocking waits for both before the
                // output is printed.
                koin.get<TokenCache>().saveToken(token)
                // A full URL takes the place of defaultRequest's https host, so the request
                // reaches the local server; bodyAsText is the echoed request line and headers.
                val received = koin.get<HttpClient>().get("${server.url}/v1/payment-methods").bodyAsText()
                println("== The backend stand-in received:\n$received")
            }
        }
        // The UI part below takes nothing from Koin, so stopping it here is safe for the rest of
        // the test.
        stopKoin()

        // apply calls onRouteChange before the first composition, so the first frame already shows
        // that route.
        val stepper = ProgressStepperController.create().apply { onRouteChange(route) }
        compose.setContent {
            PaymentsTheme {
                // TotalAmount reads its total and VAT from this provider.
                CompositionLocalProvider(LocalAmount provides amount) {
                    Column {
                        ProgressStepperUI(stepper)
                        // Selected card with security required; its CvcController starts empty
                        // because initialValue is null, and the Visa brand limits the code to
                        // three digits.
                        PaymentMethodWithSelection(
                            id = "card-1", paymentBrand = "visa", last4Digits = "4242", fullName = "Jane Doe",
                            cvvController = CvcController(CvcConfig(), flowOf(CardBrand.Visa), null, false),
                            isSecurityRequired = true, isSelected = true, onSelected = {}
                        )
                        // Unselected, deletable card; the Mada brand also gets the three-digit
                        // limit, because only American Express allows four.
                        PaymentMethodWithSelection(
                            id = "card-2", paymentBrand = "mada", last4Digits = "0005", fullName = "Jane Doe",
                            cvvController = CvcController(CvcConfig(), flowOf(CardBrand.Mada), null, false),
                            isDeletable = true, onSelected = {}, onDelete = {}
                        )
                        // One panel with the passkey icon and one without, so both button layouts
                        // appear: Continue at 70% width beside the icon, or at full width.
                        TotalAmount(isEnabled = true, onPasskeysClicked = {}) {}
                        TotalAmount(isEnabled = true) {}
                    }
                }
            }
        }
        // Lets composition and the animations settle before the semantics tree is read.
        compose.waitForIdle()

        // useUnmergedTree reads each node's own Text instead of texts merged into a parent; Text
        // is a list, so flatMap flattens it into one line per string.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("== On screen (route $route):\n" + texts.joinToString("\n"))

        // captureToImage() waits for a draw that Robolectric never posts, so the window is drawn by hand.
        val bounds = compose.onRoot().fetchSemanticsNode().boundsInWindow
        // The decor view holds the whole window, including the area around the composed content.
        val window = compose.activity.window.decorView
        val full = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(full))
        // Cuts the composed root's bounds out of the window bitmap; toInt truncates the float
        // bounds, so a width of 400.6 gives 400 pixels.
        val screen = Bitmap.createBitmap(full, bounds.left.toInt(), bounds.top.toInt(), bounds.width.toInt(), bounds.height.toInt())
        val png = File("target/example.png")
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100; the path is
        // relative to the working directory.
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screen written to ${png.absolutePath}")
    }
}
