/*
 * Unchecked exception for failed service calls; the error code is set afterwards through a chained
 * setter and stays null until then.
 */
package matrix.boot.common.exception;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 服务调用异常, 携带错误码
 */
@Getter
@Setter
@Accessors(chain = true)
public class ServiceException extends RuntimeException {

    private Integer errorCode;

    public ServiceException(String message) {
        super(message);
    }
}
