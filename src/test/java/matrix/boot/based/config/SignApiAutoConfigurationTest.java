/*
 * Exercises request signing end to end against the running example. The tests sign GET, JSON and
 * form requests with SignApiUtil and send them through TestRestTemplate. Valid signatures must
 * pass. Missing, malformed, expired, mismatched or tampered ones must come back as 500 with a
 * specific message. The tests also call the example's Feign client directly, so keys must be found
 * with no request in progress, and they apply the Feign interceptor by hand to a bare template.
 * The get, postJson and assertRefused helpers at the end hold the request shape and the refusal
 * check that the tests share.
 */
package matrix.boot.based.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import feign.Request;
import feign.RequestTemplate;
import feign.Target;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import matrix.boot.based.example.ExampleApplication;
import matrix.boot.based.example.ExampleClient;
import matrix.boot.based.utils.SignApiUtil;
import matrix.boot.common.encrypt.Base64;
import matrix.boot.common.exception.BusinessException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.openfeign.support.SpringMvcContract;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Signing through the example application: @SignApi verified by the aspect, and the example's
 * Feign client signed by the interceptor, called from the test itself (outside any request).
 * Every test class starts its own context (DirtiesContext), since WebUtil holds the latest one.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
@ExtendWith(OutputCaptureExtension.class)
class SignApiAutoConfigurationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void signedGetPassesWithHeaderAndIsRefusedWithout() {
        // The header value is built from exactly the query string that is sent, under the key the
        // query endpoint verifies with.
        String query = "name=neo&city=zion";
        ResponseEntity<String> signed = get(query, SignApiUtil.getHeaderSignValue(query, "example-key"));
        assertThat(signed.getBody()).isEqualTo("{\"name\":\"neo\",\"city\":\"zion\"}");

        // With no SIGN_KEY header the call comes back refused with the header-missing message.
        assertRefused(get(query, null), "header SIGN_KEY not found");
    }

    @Test
    void signedJsonAndFormPostsPassWithTheirOwnKeySources() {
        // JSON: the key named by keyProp, over a body with nested objects and arrays
        JSONObject body = JSON.parseObject("{\"user\":{\"name\":\"neo\",\"tags\":[\"a\",\"b\"]},\"items\":[{\"id\":1},{\"id\":2}]}");
        // JSON is signed over the body with an empty query; the echoed body must equal what was
        // sent, nested objects and arrays included.
        ResponseEntity<String> json = postJson(body, SignApiUtil.getHeaderSignValue("", body, "example-json-key"));
        assertThat(JSON.parseObject(json.getBody())).isEqualTo(body);

        // form: the annotation's key
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "neo");
        form.add("city", "zion");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // The form fields are signed as a query string, under the key named on the form endpoint's
        // annotation, not the default key.
        headers.set("SIGN_KEY", SignApiUtil.getHeaderSignValue("name=neo&city=zion", "example-form-key"));
        ResponseEntity<String> posted = restTemplate.postForEntity("/api/form", new HttpEntity<>(form, headers), String.class);
        assertThat(posted.getBody()).isEqualTo("{\"name\":\"neo\",\"city\":\"zion\"}");
    }

    @Test
    void refusalsCarryTheirMessages(CapturedOutput output) {
        String query = "name=neo";
        // A header that does not decode as Base64 JSON fails at parsing, before any signature
        // check.
        assertRefused(get(query, "not base64 json"), "header SIGN_KEY parse failure");

        Map<String, String> expired = new HashMap<>();
        expired.put("name", "neo");
        // A timestamp 301 000 ms in the past is refused as a timeout even though the signature
        // itself is built correctly.
        expired.put(SignApiUtil.TIMESTAMP_NAME, String.valueOf(System.currentTimeMillis() - 301_000));
        assertRefused(get(query, SignApiUtil.getHeaderSignValue(expired, null, "example-key")), "api invoke timeout");

        Map<String, String> signed = new HashMap<>();
        signed.put("name", "neo");
        long timestamp = System.currentTimeMillis();
        signed.put(SignApiUtil.TIMESTAMP_NAME, String.valueOf(timestamp));
        // The signature is made for name=neo but the request sends name=smith, so the parameters
        // no longer match.
        assertRefused(get("name=smith", SignApiUtil.getHeaderSignValue(signed, null, "example-key")), "sign key verify failure");
        // the log must not show the signature that would have let name=smith pass
        String valid = SignApiUtil.sign(Collections.singletonMap("name", new String[]{"smith"}), null, "example-key", timestamp);
        assertThat(output).contains("sign key verify failure").doesNotContain(valid);

        JSONObject body = JSON.parseObject("{\"user\":{\"tags\":[\"a\",\"b\"]}}");
        String sign = SignApiUtil.getHeaderSignValue("", body, "example-json-key");
        // Adding to the nested array after signing changes the body, so verification must fail
        // even for a change deep inside.
        body.getJSONObject("user").getJSONArray("tags").add("c");
        assertRefused(postJson(body, sign), "sign key verify failure");
    }

    @Autowired
    private ExampleClient exampleClient;

    /**
     * The interceptor configuration bean, injected so a hand-made template can be signed with it.
     */
    @Autowired
    private SignApiAutoConfiguration.SignApiFeignRequestInterceptorConfiguration feignSigner;

    @Test
    void feignCallsAreSignedForEveryRequestShape() {
        // values that need URL encoding: a space and non-ASCII text
        Map<String, String> params = new HashMap<>();
        params.put("name", "hello world");
        params.put("city", "上海");
        // Feign URL-encodes the space and the non-ASCII value; the echo matching shows the
        // signature agrees with what the server decodes.
        assertThat(exampleClient.query(params)).isEqualTo(params);
        assertThat(exampleClient.form(params)).isEqualTo(params);

        JSONObject body = JSON.parseObject("{\"user\":{\"name\":\"neo\",\"tags\":[\"a\",\"b\"]},\"items\":[{\"id\":1}]}");
        assertThat(exampleClient.json(body)).isEqualTo(body);

        // a body with no Content-Type (as a plain Feign encoder leaves it) is signed as the body
        RequestTemplate template = new RequestTemplate().method(Request.HttpMethod.POST).body(body.toJSONString());
        // Attaches the metadata that SpringMvcContract parses for the client's json method, as
        // Feign would for a real call.
        template.methodMetadata(new SpringMvcContract().parseAndValidateMetadata(ExampleClient.class).stream()
                .filter(metadata -> metadata.method().getName().equals("json")).findFirst().get());
        template.feignTarget(new Target.HardCodedTarget<>(ExampleClient.class, "example-service", "http://localhost"));
        feignSigner.apply(template);
        // The header is Base64 of JSON holding signKey and timestamp; the expected key is
        // recomputed from the raw body string, with no parameters and the JSON key, at that
        // timestamp.
        JSONObject sign = JSON.parseObject(Base64.decryptForString(template.headers().get("SIGN_KEY").iterator().next()));
        assertThat(sign.getString("signKey"))
                .isEqualTo(SignApiUtil.sign(null, body.toJSONString(), "example-json-key", sign.getLong("timestamp")));
    }

    @Autowired
    private ConfigurableEnvironment environment;

    @Test
    void feignKeyFallsBackToServiceApiKeyAndIsRefusedWhenNoneExists() {
        // The empty service-key entry is what the fallback to service.api-key.example is tested
        // against; addFirst puts both ahead of every other property source.
        Map<String, Object> keys = new HashMap<>();
        keys.put("matrix.sign-api.service-key.example", "");
        keys.put("service.api-key.example", "example-key");
        environment.getPropertySources().addFirst(new MapPropertySource("feign-keys", keys));
        try {
            Map<String, String> params = new HashMap<>();
            params.put("name", "neo");
            assertThat(exampleClient.query(params)).isEqualTo(params);

            // The map backs the property source, so clearing the fallback takes effect on the next
            // call, which then throws BusinessException naming the primary property.
            keys.put("service.api-key.example", "");
            assertThatThrownBy(() -> exampleClient.query(params)).isInstanceOf(BusinessException.class)
                    .hasMessage("environment matrix.sign-api.service-key.example not exist");
        } finally {
            // Removing the source in finally leaves the context's keys as they were for the other
            // tests.
            environment.getPropertySources().remove("feign-keys");
        }
    }

    /**
     * Sends GET /api/query with the query as given; a null sign leaves the SIGN_KEY header out.
     */
    private ResponseEntity<String> get(String query, String sign) {
        HttpHeaders headers = new HttpHeaders();
        if (sign != null) {
            headers.set("SIGN_KEY", sign);
        }
        return restTemplate.exchange("/api/query?" + query, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private ResponseEntity<String> postJson(JSONObject body, String sign) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("SIGN_KEY", sign);
        return restTemplate.postForEntity("/api/json", new HttpEntity<>(body.toJSONString(), headers), String.class);
    }

    private static void assertRefused(ResponseEntity<String> response, String message) {
        // Refusals surface as HTTP 500 with a JSON error body whose message field holds the
        // refusal text.
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(response.getBody()).contains("\"message\":\"" + message + "\"");
    }
}
