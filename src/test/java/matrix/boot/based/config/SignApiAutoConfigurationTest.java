package matrix.boot.based.config;

import static org.assertj.core.api.Assertions.assertThat;

import matrix.boot.based.example.ExampleApplication;
import matrix.boot.based.utils.SignApiUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.annotation.DirtiesContext;

/**
 * Signing through the example application: @SignApi verified by the aspect.
 * Every test class starts its own context (DirtiesContext), since WebUtil holds the latest one.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
class SignApiAutoConfigurationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void signedGetPassesWithHeaderAndIsRefusedWithout() {
        String query = "name=neo&city=zion";
        ResponseEntity<String> signed = get(query, SignApiUtil.getHeaderSignValue(query, "example-key"));
        assertThat(signed.getBody()).isEqualTo("{\"name\":\"neo\",\"city\":\"zion\"}");

        assertRefused(get(query, null), "header SIGN_KEY not found");
    }

    private ResponseEntity<String> get(String query, String sign) {
        HttpHeaders headers = new HttpHeaders();
        if (sign != null) {
            headers.set("SIGN_KEY", sign);
        }
        return restTemplate.exchange("/api/query?" + query, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private static void assertRefused(ResponseEntity<String> response, String message) {
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(response.getBody()).contains("\"message\":\"" + message + "\"");
    }
}
