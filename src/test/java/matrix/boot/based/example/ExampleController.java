/*
 * Serves the endpoints the tests drive. Three signed endpoints echo what they receive, so a test
 * can compare its input with the response. A greeting comes from the message source, and a Result
 * envelope succeeds or fails on a flag. The /feign/ routes forward to the same endpoints through
 * ExampleClient, so a request goes out and comes back through Feign.
 */
package matrix.boot.based.example;

import java.util.Map;

import matrix.boot.based.annoation.SignApi;
import matrix.boot.based.utils.FeignResultUtil;
import matrix.boot.based.utils.I18nMessageUtil;
import matrix.boot.common.dto.Result;

import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例接口
 * The three signed endpoints each take their key from another source: matrix.sign-api.key,
 * the keyProp property, and the annotation value.
 */
@RestController
public class ExampleController {

    private final ExampleClient exampleClient;

    /**
     * Lazy, so the client's URL is resolved once the server's port is known.
     */
    public ExampleController(@Lazy ExampleClient exampleClient) {
        this.exampleClient = exampleClient;
    }

    @SignApi
    @GetMapping("/api/query")
    public Map<String, String> query(@RequestParam Map<String, String> params) {
        return params;
    }

    @SignApi(keyProp = "example.json-key")
    @PostMapping("/api/json")
    public Map<String, Object> json(@RequestBody Map<String, Object> body) {
        return body;
    }

    @SignApi("example-form-key")
    @PostMapping("/api/form")
    public Map<String, String> form(@RequestParam Map<String, String> params) {
        return params;
    }

    @GetMapping("/api/hello")
    public String hello(@RequestParam(defaultValue = "matrix") String name) {
        // The empty string is the default when example.hello is missing; name fills the message's
        // placeholder.
        return I18nMessageUtil.get("example.hello", "", name);
    }

    @GetMapping("/api/result")
    public Result<String> result(@RequestParam boolean success) {
        if (success) {
            return new Result<String>().setSuccess(true).setBody("ok");
        }
        // The failure carries a message and error code 1001, which FeignResultUtil turns into a
        // ServiceException.
        return new Result<String>().setSuccess(false).setMsg("example failure").setErrorCode(1001);
    }

    @GetMapping("/feign/query")
    public Map<String, String> feignQuery(@RequestParam Map<String, String> params) {
        // Forwards through Feign, so the signed call loops back into /api/query on this same
        // server.
        return exampleClient.query(params);
    }

    @PostMapping("/feign/json")
    public Map<String, Object> feignJson(@RequestBody Map<String, Object> body) {
        return exampleClient.json(body);
    }

    @PostMapping("/feign/form")
    public Map<String, String> feignForm(@RequestParam Map<String, String> params) {
        return exampleClient.form(params);
    }

    @GetMapping("/feign/result")
    public String feignResult(@RequestParam boolean success) {
        // Returns the unwrapped body, or throws ServiceException when the result reports failure.
        return FeignResultUtil.getData(exampleClient.result(success));
    }
}
