package matrix.boot.common.utils;

import matrix.boot.common.exception.BusinessException;

/**
 * 断言工具类
 */
public class AssertUtil {

    /**
     * expression 为 false 时抛出 message
     */
    public static void state(boolean expression, String message) {
        if (!expression) {
            throw new BusinessException(message);
        }
    }

    /**
     * object 为 null 时抛出, 提示 tip (e.g. 配置名)
     */
    public static void notNullTip(Object object, String tip) {
        state(object != null, String.format("%s can not be null", tip));
    }
}
