package matrix.boot.based.annoation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * HTTP 接口签名
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.METHOD)
public @interface SignApi {

    /**
     * 密钥, 优先于 keyProp
     */
    String value() default "";

    /**
     * 密钥配置
     */
    String keyProp() default "";

    /**
     * 请求头参数名
     */
    String headerParamName() default "SIGN_KEY";

    /**
     * 接口超时时间(秒)
     */
    long timeout() default 300L;

    /**
     * Feign 调用
     */
    boolean feign() default false;
}
