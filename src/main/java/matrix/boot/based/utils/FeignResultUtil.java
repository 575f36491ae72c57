/*
 * Unwraps a remote call's Result, returning its body on success and throwing ServiceException
 * otherwise.
 */
package matrix.boot.based.utils;

import matrix.boot.common.dto.Result;
import matrix.boot.common.exception.ServiceException;

public class FeignResultUtil {
    public static <T> T getData(Result<T> result) {
        if (result == null) {
            throw new ServiceException("System Error");
        }
        // A missing success flag counts as failure; the remote message and error code are carried
        // over.
        if (result.getSuccess() == null || !result.getSuccess()) {
            throw new ServiceException(result.getMsg()).setErrorCode(result.getErrorCode());
        }
        return result.getBody();
    }

}
