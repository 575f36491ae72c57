/*
 * Resolves localized messages through the application's MessageSource bean, using the current
 * thread's locale. The shorter overloads fill in an empty default and no arguments.
 */
package matrix.boot.based.utils;

import matrix.boot.common.utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class I18nMessageUtil {

    private static final Logger log = LoggerFactory.getLogger(I18nMessageUtil.class);

    public static String get(String code) {
        String message = get(code, "");
        // Because of the empty default, an unknown code yields an empty string, which is logged as
        // a warning rather than thrown.
        if (StringUtil.isEmpty(message)) {
            log.warn("i18n code -> message not exists {}", code);
        }
        return message;
    }

    public static String get(String code, String defaultMessage) {
        return get(code, defaultMessage, new String[0]);
    }

    public static String get(String code, String defaultMessage, String... args) {
        MessageSource messageSource = WebUtil.getBean(MessageSource.class);
        return messageSource.getMessage(code, args, defaultMessage, LocaleContextHolder.getLocale());
    }
}
