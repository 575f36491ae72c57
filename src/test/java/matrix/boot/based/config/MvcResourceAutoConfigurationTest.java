/*
 * Runs the example application on a random port and checks through TestRestTemplate that the root
 * path returns the example's index page and that /static/ serves a script file.
 */
package matrix.boot.based.config;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;

import matrix.boot.based.example.ExampleApplication;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.annotation.DirtiesContext;

/**
 * DirtiesContext discards this context after the class, so later test classes start their own.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
class MvcResourceAutoConfigurationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void rootForwardsToTheIndexAndStaticServesFiles() {
        // Not asking for HTML, so Spring Boot's own welcome page (HTML requests only) does not answer
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.TEXT_PLAIN));
        String index = restTemplate.exchange("/", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
        // The heading belongs to the example's index page, so a match shows the root request
        // reached that file and not an error page.
        assertThat(index).contains("<h1>matrix-boot-based example</h1>");

        // Files under /static/ are served by their path as plain text.
        assertThat(restTemplate.getForObject("/static/app.js", String.class)).contains("console.log('matrix-boot-based example');");
    }
}
