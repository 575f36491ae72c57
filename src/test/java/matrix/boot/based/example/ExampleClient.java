/*
 * Declares the Feign calls the example makes to its own endpoints. Each method mirrors the server
 * method's path, parameters and signing key source, with feign set on @SignApi so that outgoing
 * requests get signed. The URL defaults to this application's own port.
 */
package matrix.boot.based.example;

import java.util.Map;

import matrix.boot.based.annoation.SignApi;
import matrix.boot.common.dto.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 示例 Feign 客户端, 默认调用本应用
 * The name "example-service" gives the flag "example", so the GET is signed with
 * matrix.sign-api.service-key.example (or service.api-key.example).
 */
@FeignClient(name = "example-service", url = "${example.service-url:http://localhost:${local.server.port}}")
public interface ExampleClient {

    @SignApi(feign = true)
    @GetMapping("/api/query")
    Map<String, String> query(@RequestParam Map<String, String> params);

    @SignApi(keyProp = "example.json-key", feign = true)
    @PostMapping("/api/json")
    Map<String, Object> json(@RequestBody Map<String, Object> body);

    /**
     * The unannotated map becomes the request body, sent as the form type that consumes names.
     */
    @SignApi(value = "example-form-key", feign = true)
    @PostMapping(value = "/api/form", consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    Map<String, String> form(Map<String, ?> params);

    /**
     * Unsigned; returns the Result envelope as received, for FeignResultUtil to unwrap.
     */
    @GetMapping("/api/result")
    Result<String> result(@RequestParam("success") boolean success);
}
