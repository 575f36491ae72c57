/*
 * Starts the example application without a web server and checks message lookups. A known code is
 * formatted with its argument, and an unknown code gives the supplied default. With no default an
 * unknown code gives an empty string, and the miss is logged.
 */
package matrix.boot.based.utils;

import static org.assertj.core.api.Assertions.assertThat;

import matrix.boot.based.example.ExampleApplication;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.annotation.DirtiesContext;

/**
 * Messages from the example's messages.properties, reached through WebUtil.getBean.
 */
@SpringBootTest(classes = ExampleApplication.class)
@DirtiesContext
@ExtendWith(OutputCaptureExtension.class)
class I18nMessageUtilTest {

    @Test
    void messagesComeFromTheMessageSourceAndUnknownCodesGiveTheDefault(CapturedOutput output) {
        assertThat(I18nMessageUtil.get("example.hello", "", "neo")).isEqualTo("Hello, neo!");
        assertThat(I18nMessageUtil.get("example.unknown", "fallback")).isEqualTo("fallback");

        assertThat(I18nMessageUtil.get("example.unknown")).isEmpty();
        // OutputCaptureExtension captures the log, where the missing code is reported.
        assertThat(output).contains("i18n code -> message not exists example.unknown");
    }
}
