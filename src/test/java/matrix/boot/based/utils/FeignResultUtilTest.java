/*
 * Calls the example's /api/result through its Feign client and checks how FeignResultUtil.getData
 * treats the envelope. A successful result yields its body. A failed one becomes a
 * ServiceException with the result's message and error code. A null result, or one with no success
 * flag, also throws.
 */
package matrix.boot.based.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import matrix.boot.based.example.ExampleApplication;
import matrix.boot.based.example.ExampleClient;
import matrix.boot.common.dto.Result;
import matrix.boot.common.exception.ServiceException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
class FeignResultUtilTest {

    @Autowired
    private ExampleClient exampleClient;

    @Test
    void resultReceivedByFeignGivesItsBodyOrThrowsItsMessageAndCode() {
        assertThat(FeignResultUtil.getData(exampleClient.result(true))).isEqualTo("ok");

        assertThatThrownBy(() -> FeignResultUtil.getData(exampleClient.result(false)))
                .isInstanceOfSatisfying(ServiceException.class, e -> {
                    assertThat(e).hasMessage("example failure");
                    assertThat(e.getErrorCode()).isEqualTo(1001);
                });
    }

    @Test
    void missingResultOrSuccessFlagThrows() {
        assertThatThrownBy(() -> FeignResultUtil.getData(null)).isInstanceOf(ServiceException.class).hasMessage("System Error");
        // A success flag left null counts as failure.
        assertThatThrownBy(() -> FeignResultUtil.getData(new Result<String>().setBody("ok"))).isInstanceOf(ServiceException.class);
    }
}
