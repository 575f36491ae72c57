/*
 * Starts the example application once per test and per web type, servlet then reactive, on a
 * random port, and checks its CORS responses over real HTTP with a WebTestClient. Each test hands
 * command-line arguments to start, which puts the port and web-type switches first. client reads
 * the bound port back from the environment. preflight sends an OPTIONS request to /api/hello that
 * asks for one method and the SIGN_KEY header. The first test relies on the example's own CORS
 * entry, the second overrides entry zero with credentials, and the third turns on allow-all.
 */
package matrix.boot.based.config;

import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_ALLOW_CREDENTIALS;
import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS;
import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_ALLOW_METHODS;
import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_ALLOW_ORIGIN;
import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_EXPOSE_HEADERS;
import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_REQUEST_HEADERS;
import static org.springframework.http.HttpHeaders.ACCESS_CONTROL_REQUEST_METHOD;
import static org.springframework.http.HttpHeaders.ORIGIN;

import matrix.boot.based.example.ExampleApplication;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * CORS through the example application, started as a servlet and as a reactive application.
 */
class CorsAutoConfigurationTest {

    /**
     * With no extra arguments the example's configured entry answers; its origin is echoed, and
     * methods come back as the entry lists them (GET,POST), not only the one requested.
     */
    @ParameterizedTest
    @ValueSource(strings = {"servlet", "reactive"})
    void configuredEntryAllowsItsOriginsAndRefusesOthers(String type) {
        // try-with-resources closes each context, so the next parameter run starts its own server
        // on a fresh port.
        try (ConfigurableApplicationContext context = start(type)) {
            WebTestClient client = client(context);
            preflight(client, "http://localhost:3000", "GET").expectStatus().isOk()
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_ORIGIN, "http://localhost:3000")
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_METHODS, "GET,POST")
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_HEADERS, "SIGN_KEY");
            // A plain GET from the allowed origin must carry the exposed header named by the same
            // entry.
            client.get().uri("/api/hello").header(ORIGIN, "http://localhost:3000").exchange()
                    .expectHeader().valueEquals(ACCESS_CONTROL_EXPOSE_HEADERS, "X-Example");

            // an origin that only the (unused) patterns name
            preflight(client, "https://app.example.com", "GET").expectStatus().isForbidden();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"servlet", "reactive"})
    void credentialsEntryUsesOriginPatternsInsteadOfOrigins(String type) {
        // Entry zero lists both a plain origin and an origin pattern and allows credentials, so
        // this test can show which of the two lists decides.
        try (ConfigurableApplicationContext context = start(type,
                "--matrix.cors.urls[0].mapping=/api/**",
                "--matrix.cors.urls[0].origins=http://localhost:3000",
                "--matrix.cors.urls[0].allowed-origin-patterns=https://*.example.com",
                "--matrix.cors.urls[0].methods=GET",
                "--matrix.cors.urls[0].headers=SIGN_KEY",
                "--matrix.cors.urls[0].expose-headers=X-Example",
                "--matrix.cors.urls[0].allow-credentials=true")) {
            WebTestClient client = client(context);
            preflight(client, "https://app.example.com", "GET").expectStatus().isOk()
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_ORIGIN, "https://app.example.com")
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
            preflight(client, "http://localhost:3000", "GET").expectStatus().isForbidden();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"servlet", "reactive"})
    void allowAllAllowsAnyOriginMethodAndHeaders(String type) {
        // With matrix.cors.allow-all the preflight asks for DELETE and gets exactly DELETE back,
        // since the requested method is echoed rather than a fixed list.
        try (ConfigurableApplicationContext context = start(type, "--matrix.cors.allow-all=true")) {
            WebTestClient client = client(context);
            preflight(client, "https://any.test", "DELETE").expectStatus().isOk()
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_ORIGIN, "https://any.test")
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_METHODS, "DELETE")
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_HEADERS, "SIGN_KEY")
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
            // An actual GET from an arbitrary origin succeeds and has that origin echoed; with
            // credentials allowed, a literal '*' would not be accepted by browsers.
            client.get().uri("/api/hello").header(ORIGIN, "https://any.test").exchange().expectStatus().isOk()
                    .expectHeader().valueEquals(ACCESS_CONTROL_ALLOW_ORIGIN, "https://any.test");
        }
    }

    /**
     * Port 0 asks for any free port, and the web-application-type switch picks servlet or
     * reactive; caller arguments are copied in from index 2, so one argument gives an array of
     * three.
     */
    private static ConfigurableApplicationContext start(String type, String... args) {
        String[] all = new String[args.length + 2];
        all[0] = "--server.port=0";
        all[1] = "--spring.main.web-application-type=" + type;
        System.arraycopy(args, 0, all, 2, args.length);
        return new SpringApplicationBuilder(ExampleApplication.class).run(all);
    }

    private static WebTestClient client(ConfigurableApplicationContext context) {
        // local.server.port is published once the server has bound, giving the random port
        // actually in use.
        return WebTestClient.bindToServer()
                .baseUrl("http://localhost:" + context.getEnvironment().getProperty("local.server.port")).build();
    }

    /**
     * Origin together with Access-Control-Request-Method makes this OPTIONS request a CORS
     * preflight.
     */
    private static WebTestClient.ResponseSpec preflight(WebTestClient client, String origin, String method) {
        return client.options().uri("/api/hello").header(ORIGIN, origin)
                .header(ACCESS_CONTROL_REQUEST_METHOD, method)
                .header(ACCESS_CONTROL_REQUEST_HEADERS, "SIGN_KEY").exchange();
    }
}
